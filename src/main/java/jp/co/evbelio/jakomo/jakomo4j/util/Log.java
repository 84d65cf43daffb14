/*
 * Prints a line to standard output only when Configuration reports debug mode as on.
 */
package jp.co.evbelio.jakomo.jakomo4j.util;

import jp.co.evbelio.jakomo.jakomo4j.Configuration;

public class Log {
    public static void println(String text) {
        if (Configuration.getInstance().isDebugable()) {
            System.out.println(text);
        }
    }
}
