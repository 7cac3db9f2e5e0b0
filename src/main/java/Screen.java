/**
 * The canvas size, set once at start.
 */
public final class Screen {

    /**
     * Set once at start; TextInput centres its row on this width.
     */
    static int width;
    static int height;
}
