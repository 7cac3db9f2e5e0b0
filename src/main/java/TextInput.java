import javax.microedition.lcdui.Graphics;

/**
 * The character picker of the name entry: a row of A-Z and 0-9 with an arrow at each end.
 */
public final class TextInput {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    // the width of a character or an arrow
    private static final int CELL = 12;

    private static int left;
    private static int width;
    private static int y;
    private static int selected;
    // the first character in view, and how many fit between the arrows
    private static int first;
    private static int visible;
    // move() steps only between an update() and a release()
    private static boolean held;

    static void init(int rowWidth) {
        width = rowWidth;
        left = (Screen.width - rowWidth) >> 1;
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
     * One step in the direction that is set, round the row's ends.
     */
    static void move(boolean toLeft, boolean toRight) {
        if (!held) {
            return;
        }
        if (toLeft) {
            selected = (selected + CHARS.length() - 1) % CHARS.length();
        }
        if (toRight) {
            selected = (selected + 1) % CHARS.length();
        }
        showSelected();
    }

    /**
     * After a key or a tap: keeps the selection in view, and lets move() step while its direction
     * stays set.
     */
    static void update() {
        held = true;
        showSelected();
    }

    /**
     * The pressed arrow is let go: move() stops stepping until the next update().
     */
    static void release() {
        held = false;
    }

    private static void showSelected() {
        if (selected < first) {
            first = selected;
        }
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
        int cell = (x - left - CELL) / CELL;
        if (!inRow(y) || x < left + CELL || cell >= visible) {
            return false;
        }
        selected = first + cell;
        return true;
    }

    private static boolean inRow(int tapY) {
        return tapY >= y && tapY < y + Fonts.bold.getHeight();
    }

    static void paint(Graphics g) {
        g.setFont(Fonts.bold);
        g.setColor(16777215);
        g.drawString("<", left + (CELL >> 1), y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(">", left + width - (CELL >> 1), y, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < visible; i++) {
            int x = left + CELL + i * CELL;
            g.setColor(first + i == selected ? 16776960 : 16777215);
            g.drawString(CHARS.substring(first + i, first + i + 1), x + (CELL >> 1), y,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }
}
