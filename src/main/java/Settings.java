/**
 * The run's switches, counters and item state.
 */
public final class Settings {

    // the wallet
    static int coins = 0;
    static int gamesPlayed = 0;
    static int lastScore = 0;

    // item state, set by Resources.load() from the save profile; shields is 1 without a shield
    // item and 2 with one
    static int shields = 1;
    static boolean hasHook = false;
    static boolean hasBalloon = false;
    static boolean rescueEnabled = false;
    static boolean autoPlayItem = false;

    // world switches
    static boolean bannerEnabled = true;
    static boolean boostEnabled = true;
    static boolean planeEnabled = true;
    static boolean rainEnabled = true;
    static boolean rocksEnabled = true;
    static boolean extraDecor = true;
    static boolean blockDecorEnabled = true;

    // lengths in columns; autoPlayDistance in metres
    static int boostDuration = 40;
    static int bannerDuration = 30;
    static int springDelay = 20;
    static int autoPlayDistance = 150;

    /**
     * The tests see boostStarted once the glide begins, and boostActive cleared when the glide
     * ends.
     */
    static boolean boostActive = false;
    static boolean boostPlaced = false;
    static boolean boostStarted = false;
}
