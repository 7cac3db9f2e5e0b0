/**
 * Trace lines on the console.
 */
public final class Log {

    /**
     * enter and exit print alike, one line each.
     */
    static void enter(String line) {
        System.out.println(line);
    }

    static void exit(String line) {
        System.out.println(line);
    }
}
