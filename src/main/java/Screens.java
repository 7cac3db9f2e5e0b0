/*
 * Runs the game's only canvas: start() launches a thread that calls update on the shared current
 * screen with the milliseconds since the previous tick, aiming at one tick every 50 ms. The canvas
 * callbacks hand paints, taps, key repeats and interruptions to that same screen. Key presses and
 * releases first record soft keys and game actions in Input's flags, then let the screen read them
 * through handleKeys. current must be set before start() or the first event, because every path
 * calls it directly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas of the game. Its loop ticks the current screen about every 50 ms, and it hands
 * the current screen its paints, keys, taps and interruptions.
 */
public final class Screens extends Canvas implements Runnable {

    static GameListener current;
    static Menu menu;

    private static Display display;
    private boolean running = false;

    Screens(Display display) {
        Screens.display = display;
    }

    static void vibrate() {
        display.vibrate(200);
    }

    void start() {
        // The flag is set before the thread starts so the loop's first check passes. stop() only
        // clears it, so the loop ends after its current update and sleep.
        running = true;
        new Thread(this).start();
    }

    void stop() {
        running = false;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            // The delta is measured between tick starts, so it includes the previous sleep and
            // comes to about 50 when update is quick.
            current.update(now - last);
            last = now;
            // The sleep is 50 ms minus the time update took. An update of 12 ms leaves 38. One of
            // 60 ms gives -10, so there is no sleep and the next delta is about 60.
            long wait = 50 - (System.currentTimeMillis() - now);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    protected void paint(Graphics graphics) {
        current.paint(graphics);
    }

    protected void keyPressed(int keyCode) {
        // The flag is written before handleKeys so the screen already sees this key down, or up on
        // release.
        setKey(keyCode, true);
        current.handleKeys();
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
        current.handleKeys();
    }

    protected void keyRepeated(int keyCode) {
        current.keyRepeated(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        current.onPointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        current.onPointerReleased(x, y);
    }

    /**
     * An interruption, such as a call, pauses the current screen.
     */
    protected void hideNotify() {
        current.pause();
        current.onSkip();
    }

    private void setKey(int keyCode, boolean down) {
        // The raw codes -6 and -7 return at once, so they only ever set the soft-key flags and
        // never reach getGameAction.
        if (keyCode == -6) {
            Input.leftSoft = down;
            return;
        }
        if (keyCode == -7) {
            Input.rightSoft = down;
            return;
        }
        switch (getGameAction(keyCode)) {
            case FIRE:
                Input.fire = down;
                break;
            case LEFT:
                Input.left = down;
                break;
            case RIGHT:
                Input.right = down;
                break;
            case UP:
                Input.up = down;
                break;
            case DOWN:
                Input.down = down;
                break;
            default:
                break;
        }
    }
}
