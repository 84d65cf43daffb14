package am.ate.android.olmahjong;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's side of a test: plays the engine's calls into Java through NdkLib's private static
 * methods (what JNI does), and reads what reached the engine stand-in from the file that
 * APPLIMOD_LOG names.
 */
final class Engine {
    private static final Path LOG = Paths.get(System.getenv("APPLIMOD_LOG"));
    private int mMark = lines(0).size();

    /** Calls NdkLib's private static method of that name, as the engine does. */
    static Object call(String name, Object... args) {
        for (Method m : NdkLib.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no NdkLib." + name);
    }

    /** The lines that reached the engine since this Engine was made or last marked. */
    List<String> seen() {
        return lines(mMark);
    }

    void mark() {
        mMark = lines(0).size();
    }

    /** Waits up to five seconds for a line starting with "engine: " + start, since the mark. */
    String await(String start) {
        long end = System.currentTimeMillis() + 5000;
        do {
            for (String line : seen()) {
                if (line.startsWith("engine: " + start)) {
                    return line;
                }
            }
            sleep(10);
        } while (System.currentTimeMillis() < end);
        fail("engine did not see \"" + start + "\" in " + seen());
        return null;
    }

    boolean saw(String start) {
        for (String line : seen()) {
            if (line.startsWith("engine: " + start)) {
                return true;
            }
        }
        return false;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> lines(int from) {
        try {
            List<String> all = Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8) : new ArrayList<>();
            return new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
