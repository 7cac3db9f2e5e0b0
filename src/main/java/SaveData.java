/*
 * Stores the item counts of the save profiles and runs the shop screen. save writes each profile's
 * four counts as ints into the single record of the "save" store through Scores.store, and load
 * reads them back in the same order, rebuilding each Profile by repeated addItem. In the shop,
 * keys or taps move the selection over the four items. A purchase takes the price from
 * Settings.coins, adds the item to the slot's profile and at once saves both the profiles and the
 * wallet. The right soft key or the back button returns to a new main menu.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The save profiles, kept in a record store, and the shop screen that sells the items a run uses:
 * 0 shield, 1 hook, 2 autoplay, 3 balloon.
 */
public final class SaveData implements GameListener {

    // profile 0 is the one played
    static Profile[] profiles = {new Profile()};

    /**
     * Indexed by item number. Its length also sets how many counts each profile stores, so one
     * profile takes 4 ints, 16 bytes.
     */
    private static final int[] PRICES = {30, 50, 40, 60};

    private Canvas canvas;
    private int slot;
    private int selection = 0;

    SaveData(Canvas canvas, int slot) {
        this.canvas = canvas;
        this.slot = slot;
    }

    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Written profile by profile, items 0 to 3, the order load reads them in.
            for (int p = 0; p < profiles.length; p++) {
                for (int i = 0; i < PRICES.length; i++) {
                    out.writeInt(profiles[p].getCount(i));
                }
            }
            Scores.store("save", bytes);
        } catch (Exception e) {
            Log.enter("! save: " + e);
        }
    }

    static void load() {
        try {
            DataInputStream in = Scores.read("save");
            // An empty store leaves the profiles as they are. A short record throws part-way, the
            // error is logged, and the profile being read keeps the items read so far.
            for (int p = 0; in != null && p < profiles.length; p++) {
                profiles[p] = new Profile();
                for (int i = 0; i < PRICES.length; i++) {
                    // A stored count of 0 or less adds nothing, so a negative count loads as zero.
                    for (int n = in.readInt(); n > 0; n--) {
                        profiles[p].addItem(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.enter("! save: " + e);
        }
    }

    /**
     * Buys the item when the coins suffice.
     */
    private void buy(int item) {
        // Nothing changes when coins fall short: with 45 coins the 50-coin hook is refused, and
        // the 40-coin autoplay leaves 5.
        if (Settings.coins < PRICES[item]) {
            return;
        }
        Settings.coins -= PRICES[item];
        profiles[slot].addItem(item);
        // Both stores are written on every purchase: this one for the item count, Scores.save for
        // the lower coin total.
        save();
        Scores.save();
    }

    private void back() {
        Screens.current = Screens.menu = new Menu(canvas, 0);
    }

    public void update(long delta) {
        canvas.repaint();
    }

    public void handleKeys() {
        if (Input.up) {
            // Adding length - 1 before the modulo steps back without going negative: from 0 it
            // wraps to 3.
            selection = (selection + PRICES.length - 1) % PRICES.length;
        }
        if (Input.down) {
            selection = (selection + 1) % PRICES.length;
        }
        if (Input.fire) {
            buy(selection);
        }
        if (Input.rightSoft) {
            back();
        }
    }

    public void pause() {
    }

    public void onSkip() {
    }

    // the first item's row
    private static int itemsTop() {
        // Below the title at 15 and the coins line, one line height further down.
        return 15 + 2 * Menu.lineHeight();
    }

    public void paint(Graphics graphics) {
        Resources.drawBackground(graphics);
        // The panel reaches from y = 5 to the end of the four item rows.
        Resources.drawPanel(5, Screen.width - 20, itemsTop() + 4 * Menu.lineHeight(), graphics);
        graphics.setFont(Fonts.bold);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(Game.texts.get("SHOP"), Screen.width >> 1, 15, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(Game.texts.get("COINS") + " " + Settings.coins, Screen.width >> 1, 15 + Menu.lineHeight(),
                Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < PRICES.length; i++) {
            int y = itemsTop() + i * Menu.lineHeight();
            graphics.setColor(i == selection ? 0xFFFF00 : 0xFFFFFF);
            graphics.drawString(Game.texts.get("ITEM" + i) + " x" + profiles[slot].getCount(i), 15, y, 0);
            graphics.drawString(PRICES[i] + "", Screen.width - 15, y, Graphics.TOP | Graphics.RIGHT);
        }
        graphics.drawImage(Resources.backButtonImage, Screen.width - 5 - Resources.buttonImage.getWidth(),
                Screen.height - 5 - Resources.buttonImage.getHeight(), 0);
    }

    /**
     * A tap on an item buys it; a tap on the back button goes back to the main menu.
     */
    public void onPointerPressed(int x, int y) {
        // Back is checked first, so a tap on that button is never read as an item row.
        if (Resources.isRightSoftKey(x, y)) {
            back();
            return;
        }
        // Offset from the first row. Dividing by the line height gives the row: with 16 px lines,
        // a tap 40 px down selects item 2 and buys it at once.
        int item = y - itemsTop();
        if (item >= 0 && item < PRICES.length * Menu.lineHeight()) {
            selection = item / Menu.lineHeight();
            buy(selection);
        }
    }

    public void onPointerReleased(int x, int y) {
    }

    public void keyRepeated(int keyCode) {
    }
}
