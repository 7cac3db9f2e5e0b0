/*
 * Drives whole runs through Phone and checks what comes after them: the high-score table and name
 * entry, the shop, reloading saved state, and items that act during a run. Most tests start with
 * Phone.play, tick until the game screen reaches a given state, then tap or press to move on. They
 * read and set the game screen's private fields to place things in front of the runner. Settings,
 * Menu and SaveData are static and shared across tests, so each test sets the scores, coins or
 * profile it relies on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Scores, the name entry, the shop, the saves, the items a run uses and the coin spray.
 */
public class AfterRunTest {

    /**
     * Empties all five table rows so any score above 0 lands in the first row.
     */
    private static void clearTable() {
        for (int i = 0; i < 5; i++) {
            Menu.names[i] = "-";
            Menu.scores[i] = 0;
        }
    }

    /**
     * Play a run into the first gap, then tap the game-over menu's Top score button.
     */
    private static int runToTopScore() throws Exception {
        // Play starts with no items, so the run ends in the first gap and reaches state 2. The tap
        // at the bottom-left corner then leaves it.
        Phone.play();
        assertTrue(Phone.tickUntil(2, 300));
        Phone.tap(5, Screen.height - 5);
        // The score is read after the tap; the screen is still the game screen, which the later
        // tests depend on.
        return ((Integer) Phone.get("score")).intValue();
    }

    @Test
    public void savedStateComesBackAfterRestart() throws Exception {
        clearTable();
        Scores.setBest(0);
        int score = runToTopScore();
        // The right soft key is what closes the name entry in the name-entry test, leaving the
        // entered row in the table.
        Phone.canvas.keyPressed(-7);
        Phone.canvas.keyReleased(-7);
        Settings.coins = 100;
        // The shop is opened directly on profile 0, and FIRE buys item 0. At 30 coins, as the shop
        // test shows, this takes the wallet from 100 to 70.
        Screens.current = new SaveData(Phone.canvas, 0);
        Phone.press(Canvas.FIRE);

        // a restart: the state in memory is gone, and the start reads the stores back
        Scores.setBest(0);
        Settings.coins = 0;
        clearTable();
        SaveData.profiles[0] = new Profile();
        SaveData.load();
        Scores.load();
        assertEquals(score, Scores.getBest());
        assertEquals(70, Settings.coins);
        // The score goes into row 0 because clearTable left every row at 0.
        assertEquals(score, Menu.scores[0]);
        assertEquals(1, SaveData.profiles[0].getCount(0));
    }

    @Test
    public void scoreEnteringTableGoesThroughNameEntryByKeysAndTaps() throws Exception {
        clearTable();
        // Row 0 holds 10000 and the rest hold 0, so the run's score goes in at row 1.
        Menu.scores[0] = 10000;
        int score = runToTopScore();
        assertEquals(7, Phone.state());
        // The paint is needed first so the picker's row has its position, which the reads below
        // use.
        Phone.paint();
        int left = ((Integer) Phone.field(TextInput.class, "left").get(null)).intValue();
        int y = ((Integer) Phone.field(TextInput.class, "y").get(null)).intValue();
        int width = ((Integer) Phone.field(TextInput.class, "width").get(null)).intValue();
        // a key press and a tap on the right arrow, each let go before a tick, step one each
        Phone.press(Canvas.RIGHT);
        Phone.tap(left + width - 2, y + 2);
        Phone.tick(20);
        Phone.press(Canvas.FIRE);
        // The tap is two pixels into the first cell: (14 - 12) / 12 = 0. It selects the first
        // character in view, here A, without entering it. So the name becomes C plus seven A's.
        Phone.tap(left + 14, y + 2);
        for (int i = 0; i < 7; i++) {
            Phone.press(Canvas.FIRE);
        }
        Phone.canvas.keyPressed(-7);
        Phone.canvas.keyReleased(-7);
        assertTrue(Screens.current instanceof Menu);
        assertEquals("CAAAAAAA", Menu.names[1]);
        assertEquals(score, Menu.scores[1]);
    }

    @Test
    public void scoreOutOfTableGoesStraightToTable() throws Exception {
        for (int i = 0; i < 5; i++) {
            // With all five rows at 10000, a first-gap score doesn't reach the table, so the Top
            // score button goes straight to Menu with no name entry.
            Menu.scores[i] = 10000;
        }
        runToTopScore();
        assertTrue(Screens.current instanceof Menu);
    }

    @Test
    public void shopSellsOnlyWhenCoinsSufficeAndNextRunHasTheItem() throws Exception {
        Phone.play();
        assertTrue(Phone.tickUntil(2, 300));
        Phone.tap(Screen.width - 5, Screen.height - 5);
        assertTrue(Screens.current instanceof SaveData);
        // Item 0 costs 30: 29 buys nothing and leaves the wallet as it was, while 30 buys one and
        // leaves 0.
        Settings.coins = 29;
        Phone.press(Canvas.FIRE);
        assertEquals(29, Settings.coins);
        assertEquals(0, SaveData.profiles[0].getCount(0));
        Settings.coins = 30;
        Phone.press(Canvas.FIRE);
        assertEquals(0, Settings.coins);
        assertEquals(1, SaveData.profiles[0].getCount(0));
        Phone.canvas.keyPressed(-7);
        Phone.canvas.keyReleased(-7);
        assertTrue(Screens.current instanceof Menu);
        Phone.replay();
        // The bought item is read into Settings when the next run loads, and shields rises from 1
        // to 2.
        assertEquals(2, Settings.shields);
    }

    @Test
    public void hookRescuesBackIntoPlayBeforeBalloonWhichRescuesTheRetry() throws Exception {
        // The profile holds items 1 and 3. The hook's rescue brings state 4 and then state 1, and
        // it uses up item 1. Item 3 stays for the retry.
        Phone.play(1, 3);
        assertTrue(Phone.tickUntil(4, 300));
        // the banner out of the rising runner's reach
        Phone.set("bannerX", Integer.valueOf(-100));
        assertTrue(Phone.tickUntil(1, 500));
        for (int i = 0; i < 100 && !Player.isRunning(); i++) {
            Phone.tick(1);
        }
        assertTrue(Player.isRunning());
        assertEquals(0, SaveData.profiles[0].getCount(1));

        // the one revive is spent; the next fall ends the run, and a retry has the balloon
        assertTrue(Phone.tickUntil(2, 1000));
        // The tap at the bottom centre after the game over starts the retry.
        Phone.tap(Screen.width >> 1, Screen.height - 5);
        assertTrue(Phone.tickUntil(4, 300));
        assertEquals(Integer.valueOf(0), Phone.get("rescueKind"));
    }

    @Test
    public void balloonRidesUntilSpringAndIsKept() throws Exception {
        Phone.play(3);
        assertTrue(Phone.tickUntil(4, 300));
        assertTrue(Phone.tickUntil(2, 1000));
        assertEquals(Boolean.TRUE, Phone.get("springActive"));
        assertTrue(((Integer) Phone.get("columnsPassed")).intValue() > 0);
        // The balloon's count is still 1 after the run, so the balloon is not spent.
        assertEquals(1, SaveData.profiles[0].getCount(3));
    }

    @Test
    public void flyingCoinInRunnersReachIsCollected() throws Exception {
        Phone.play();
        // With distance 0 the flyer's position lines up with the runner, and the entry sits four
        // pixels below the runner's top. One tick collects it from an empty wallet, and the
        // entry's first field is set to -9999 after collection.
        Phone.set("distance", Integer.valueOf(0));
        int[][] flyers = (int[][]) Phone.get("flyers");
        flyers[0] = new int[] {6, 20, Player.getTop() + 4, 2, 0, 0, 0};
        Phone.tick(1);
        assertEquals(2, Settings.coins);
        assertEquals(-9999, flyers[0][0]);
    }

    @Test
    public void enemyTouchTakesCoinsAndSpraysThem() throws Exception {
        Phone.play();
        Settings.coins = 50;
        Phone.set("distance", Integer.valueOf(0));
        Phone.set("enemyHits", Integer.valueOf(0));
        int[][] enemies = (int[][]) Phone.get("enemies");
        // The enemy is placed four pixels before the runner's x, standing at its feet, so one tick
        // touches it.
        enemies[0][0] = 0;
        enemies[0][1] = Player.getX() - 4;
        enemies[0][2] = Player.getY() - Resources.enemyHeight;
        Phone.tick(1);
        // The touch takes between 1 and 9 of the 50 coins and adds three coins to the Hud's spray.
        assertTrue(Settings.coins < 50 && Settings.coins >= 41);
        assertEquals(3, Hud.coins.size());
        // The spray is advanced by paints, not ticks; 40 paints are enough to empty it.
        for (int i = 0; i < 40; i++) {
            Phone.paint();
        }
        assertEquals(0, Hud.coins.size());
    }
}
