/*
 * Stand-in for the offer-wall SDK's Util, which is not part of this project: join only.
 */
package jp.seltetra.sdk;

import java.util.List;

class Util {
    static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
