import javax.microedition.lcdui.Graphics;

/**
 * The character picker of the name entry: a row of A-Z and 0-9 with an arrow at each end.
 */
public final class TextInput {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    // the width of a character or an arrow
    private static final int CELL = 12;
    // a held arrow or key steps again after this many ticks, and then every REPEAT_TICKS ticks
    private static final int REPEAT_DELAY = 8;
    private static final int REPEAT_TICKS = 4;

    private static int left;
    private static int width;
    private static int y;
    private static int selected;
    // the first character in view, and how many fit between the arrows
    private static int first;
    private static int visible;
    // move() repeats steps only between an update() and a release()
    private static boolean held;
    // a tap whose arrow steps at the next move()
    private static boolean tapped;
    // the ticks since the last update()
    private static int ticks;

    static void init(int rowWidth) {
        width = rowWidth;
        // The row is centred on the canvas.
        left = (Screen.width - rowWidth) >> 1;
        // Two cells go to the arrows: a 120-pixel row shows 120 / 12 - 2 = 8 characters.
        visible = rowWidth / CELL - 2;
        selected = 0;
        first = 0;
    }

    static void setY(int top) {
        y = top;
    }

    static char getChar() {
        return CHARS.charAt(selected);
    }

    /**
     * Every tick: the one step of a tapped arrow, then, while the arrow or key stays down, a step
     * after a pause and on at a pace that can be stopped on a character.
     */
    static void move(boolean toLeft, boolean toRight) {
        if (tapped) {
            tapped = false;
            step(toLeft, toRight);
        } else if (held && ++ticks >= REPEAT_DELAY && ticks % REPEAT_TICKS == 0) {
            step(toLeft, toRight);
        }
    }

    /**
     * After a key or a tap: a press of left or right steps at once, a tap on an arrow at the next
     * move(), even when let go before it; and the selection stays in view.
     */
    static void update() {
        held = true;
        // The repeat pause counts again from this press.
        ticks = 0;
        // With neither key down, the call comes from a tap. The step below then only keeps the
        // selection in view, and the next move() steps once.
        tapped = !Input.left && !Input.right;
        step(Input.left, Input.right);
    }

    /**
     * The pressed arrow is let go: move() repeats no step until the next update().
     */
    static void release() {
        held = false;
    }

    /**
     * One step in the direction that is set, round the row's ends.
     */
    private static void step(boolean toLeft, boolean toRight) {
        if (toLeft) {
            // The length is added before the modulus so the index never goes negative: 0 steps
            // left to 35.
            selected = (selected + CHARS.length() - 1) % CHARS.length();
        }
        if (toRight) {
            selected = (selected + 1) % CHARS.length();
        }
        showSelected();
    }

    private static void showSelected() {
        if (selected < first) {
            first = selected;
        }
        // The row scrolls only as far as needed: with 8 in view, selecting 10 makes first 3.
        if (selected >= first + visible) {
            first = selected - visible + 1;
        }
    }

    static boolean isLeftHit(int x, int y) {
        return inRow(y) && x >= left && x < left + CELL;
    }

    static boolean isRightHit(int x, int y) {
        return inRow(y) && x >= left + width - CELL && x < left + width;
    }

    /**
     * A tap on a character in view selects it.
     */
    static boolean isCharHit(int x, int y) {
        // Cells count from the one after the left arrow. The x check below is needed because
        // division rounds toward zero: x = left + 5 also gives cell 0.
        int cell = (x - left - CELL) / CELL;
        if (!inRow(y) || x < left + CELL || cell >= visible) {
            return false;
        }
        selected = first + cell;
        return true;
    }

    private static boolean inRow(int tapY) {
        // The row is as tall as the bold font that paint() draws with.
        return tapY >= y && tapY < y + Fonts.bold.getHeight();
    }

    static void paint(Graphics g) {
        g.setFont(Fonts.bold);
        g.setColor(0xFFFFFF);
        g.drawString("<", left + (CELL >> 1), y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(">", left + width - (CELL >> 1), y, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < visible; i++) {
            int x = left + CELL + i * CELL;
            g.setColor(first + i == selected ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(CHARS.substring(first + i, first + i + 1), x + (CELL >> 1), y,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }
}
