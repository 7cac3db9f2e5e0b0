import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. Screens, the canvas, hands its ticks, keys, taps and paints to the
 * current one.
 */
public interface GameListener {

    void update(long delta);

    /**
     * Called after every key press and release, with the Input flags already set.
     */
    void handleKeys();

    /**
     * Game.pauseApp calls this on the current screen only.
     */
    void pause();

    void onSkip();

    void paint(Graphics graphics);

    void onPointerPressed(int x, int y);

    void onPointerReleased(int x, int y);

    /**
     * keyCode is the raw Canvas key code.
     */
    void keyRepeated(int keyCode);
}
