/**
 * Player options; the main menu toggles the sound.
 */
public final class Options {

    /**
     * Menu item 2 flips this, and turning it off stops the sound at once.
     */
    static boolean soundOn = true;
}
