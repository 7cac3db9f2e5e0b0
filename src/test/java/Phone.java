import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet once, in a headless MicroEmulator that shares this JVM's classes, stops its
 * loop, and then drives its screens by hand: ticks, keys and taps go where Screens sends them.
 */
final class Phone {

    static Screens canvas;
    // the screen that the start showed
    static GameListener first;

    static void boot() throws Exception {
        if (canvas != null) {
            return;
        }
        // --usesystemclassloader makes the MIDlet share this JVM's classes, so the tests see its
        // statics such as Screens.current.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Game"});
        // The MIDlet gets up to 10 seconds (200 × 50 ms) to show its main menu.
        for (int i = 0; i < 200 && !(Screens.current instanceof Menu); i++) {
            Thread.sleep(50);
        }
        first = Screens.current;
        canvas = (Screens) field(Game.class, "canvas").get(field(Game.class, "midlet").get(null));
        // Only the tests tick from here on; the sleep lets the loop's last tick finish.
        canvas.stop();
        Thread.sleep(200);
    }

    /**
     * A fresh profile holding the items and an empty wallet, then Play from the main menu, up to
     * the first tick of play.
     */
    static ScreenGame play(int... items) throws Exception {
        boot();
        Settings.coins = 0;
        SaveData.profiles[0] = new Profile();
        for (int item : items) {
            SaveData.profiles[0].addItem(item);
        }
        return replay();
    }

    /**
     * Play from the main menu with the profile as it is.
     */
    static ScreenGame replay() throws Exception {
        // A new main menu each time, so nothing is left from an earlier one.
        Screens.current = Screens.menu = new Menu(canvas, 0);
        press(Canvas.FIRE);
        // The one tick takes the run into play, as the callers expect.
        tick(1);
        return (ScreenGame) Screens.current;
    }

    /**
     * Keys and taps come after the paints already asked for, as on the phone's one event thread.
     */
    static void press(int gameAction) {
        canvas.serviceRepaints();
        int keyCode = canvas.getKeyCode(gameAction);
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void tap(int x, int y) {
        canvas.serviceRepaints();
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /**
     * Ticks of the loop, each after the paint that the one before asked for.
     */
    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            canvas.serviceRepaints();
            // Each tick passes 50 ms, the real loop's pace.
            Screens.current.update(50);
        }
    }

    /**
     * Ticks until the game screen is in the state, at most the given number of ticks.
     */
    static boolean tickUntil(int state, int ticks) throws Exception {
        for (int i = 0; i < ticks && Screens.current instanceof ScreenGame; i++) {
            if (state() == state) {
                return true;
            }
            tick(1);
        }
        // The state is checked once more after the last tick; false once the game screen is left.
        return Screens.current instanceof ScreenGame && state() == state;
    }

    static int state() throws Exception {
        return ((Integer) get("state")).intValue();
    }

    static void paint() {
        canvas.serviceRepaints();
        // A new off-screen image the size of the canvas, so paints run without a display.
        Screens.current.paint(Image.createImage(Screen.width, Screen.height).getGraphics());
    }

    /**
     * A field of the game screen, static or of the current one.
     */
    static Object get(String name) throws Exception {
        return field(ScreenGame.class, name).get(Screens.current);
    }

    static void set(String name, Object value) throws Exception {
        field(ScreenGame.class, name).set(Screens.current, value);
    }

    static Field field(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The tests read and set the game's private fields.
        field.setAccessible(true);
        return field;
    }
}
