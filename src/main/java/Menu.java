import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Mode 0 is the main menu: Play, Top scores, Sound on/off and Exit. Mode 2 shows the top-score
 * table, and any key or tap goes back to the main menu. The table, best first, is kept here.
 */
public final class Menu implements GameListener {

    /**
     * The table holds five entries, best first, and "-" marks an empty place.
     */
    static String[] names = {"-", "-", "-", "-", "-"};
    static int[] scores = new int[5];

    private Canvas canvas;
    private int mode;
    private int selection = 0;

    Menu(Canvas canvas, int mode) {
        this.canvas = canvas;
        this.mode = mode;
    }

    /**
     * The score would enter the table.
     */
    static boolean isHighScore(int score) {
        // The test is strictly above the fifth, so a score tying the last entry does not enter.
        return score > scores[4];
    }

    /**
     * Puts a score that enters the table in its place; the last entry drops out.
     */
    static void addScore(int score, String name) {
        int i = 4;
        // Lower entries shift down until the place is found, and an equal score stays above the
        // new one. For example, 50,40,30,20,10 with 35 added gives 50,40,35,30,20.
        while (i > 0 && scores[i - 1] < score) {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
            i--;
        }
        scores[i] = score;
        names[i] = name;
    }

    public void update(long delta) {
        canvas.repaint();
    }

    public void handleKeys() {
        if (mode == 2) {
            if (Input.fire || Input.left || Input.right || Input.up || Input.down || Input.leftSoft
                    || Input.rightSoft) {
                // The table keeps no state, so a fresh main menu replaces it.
                Screens.current = Screens.menu = new Menu(canvas, 0);
            }
            return;
        }
        if (Input.up) {
            // Adding 3 is minus 1 mod 4, so pressing up on Play wraps to Exit.
            selection = (selection + 3) % 4;
        }
        if (Input.down) {
            selection = (selection + 1) % 4;
        }
        if (Input.fire) {
            choose(selection);
        }
    }

    private void choose(int item) {
        switch (item) {
            case 0:
                Screens.current = new ScreenGame(canvas, 0);
                break;
            case 1:
                Screens.current = Screens.menu = new Menu(canvas, 2);
                break;
            case 2:
                Options.soundOn = !Options.soundOn;
                if (!Options.soundOn) {
                    Game.sound.stop();
                }
                break;
            // This is item 3, Exit.
            default:
                Game.quit();
                break;
        }
    }

    public void pause() {
    }

    public void onSkip() {
    }

    public void paint(Graphics graphics) {
        String[] lines;
        if (mode == 0) {
            lines = new String[] {Game.texts.get("PLAY"), Game.texts.get("SCORES"),
                    Game.texts.get(Options.soundOn ? "SOUND_ON" : "SOUND_OFF"), Game.texts.get("EXIT")};
        } else {
            lines = new String[6];
            lines[0] = Game.texts.get("SCORES");
            for (int i = 0; i < 5; i++) {
                lines[i + 1] = (i + 1) + ". " + names[i] + "  " + scores[i] + "m";
            }
        }
        Resources.drawBackground(graphics);
        int top = top(lines.length);
        Resources.drawPanel(top, Screen.width - 20, lines.length * lineHeight() + 20, graphics);
        graphics.setFont(Fonts.bold);
        for (int i = 0; i < lines.length; i++) {
            // Only the main menu highlights a line.
            graphics.setColor(mode == 0 && i == selection ? 0xFFFF00 : 0xFFFFFF);
            // Shifting by 1 halves the spare width, which centres the line across the screen.
            graphics.drawString(lines[i], (Screen.width - Fonts.bold.stringWidth(lines[i])) >> 1,
                    top + 10 + i * lineHeight(), 0);
        }
    }

    /**
     * A line of the menus' lists.
     */
    static int lineHeight() {
        // The 4 px gap separates lines. Taps and the shop rows use the same step.
        return Fonts.bold.getHeight() + 4;
    }

    private static int top(int lines) {
        // This centres the panel: the lines plus 10 px of padding above and below. For example,
        // 320 px high with 4 lines of 16 px gives (320-64-20)/2 = 118.
        return (Screen.height - lines * lineHeight() - 20) >> 1;
    }

    /**
     * A tap on an item of the main menu takes it; in the table, a tap goes back.
     */
    public void onPointerPressed(int x, int y) {
        if (mode == 2) {
            Screens.current = Screens.menu = new Menu(canvas, 0);
            return;
        }
        // The offset is measured from the first line's top, which matches paint's top + 10.
        int item = y - top(4) - 10;
        // Only taps on the four lines count. Taps on the padding or outside the panel do nothing.
        if (item >= 0 && item < 4 * lineHeight()) {
            selection = item / lineHeight();
            choose(selection);
        }
    }

    public void onPointerReleased(int x, int y) {
    }

    public void keyRepeated(int keyCode) {
    }
}
