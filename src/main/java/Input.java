/**
 * Keys held down, set and cleared by Screens.
 */
public final class Input {

    /**
     * Each flag stays true while its key is held. Screens read them in handleKeys.
     */
    static boolean fire;
    static boolean left;
    static boolean right;
    static boolean up;
    static boolean down;
    static boolean leftSoft;
    static boolean rightSoft;
}
