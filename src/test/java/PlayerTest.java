/*
 * Tests the runner through whole runs driven by Phone. Most tests reshape the world first by
 * setting the game screen's private fields or its columns, then tick and check the runner's flags
 * and the state field. A shared profile in SaveData supplies items, and replay starts a new run
 * with that profile unchanged. Screen y grows downward, so a smaller top is higher.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The runner as the game screen drives it.
 */
public class PlayerTest {

    /**
     * Ticks through the rise of a jump; the highest top it reached.
     */
    private static int apex() {
        // The lowest top seen is the peak, because y grows downward.
        int top = Player.getTop();
        // The loop stops when the rise ends or at 100 ticks, whichever comes first.
        for (int i = 0; i < 100 && Player.isJumping(); i++) {
            Phone.tick(1);
            top = Math.min(top, Player.getTop());
        }
        return top;
    }

    @Test
    public void bareTapJumpsLowerThanHeldTap() throws Exception {
        Phone.play();
        Phone.tap(Screen.width >> 1, Screen.height >> 1);
        int tapped = apex();
        Phone.replay();
        int ground = Player.getTop();
        // Pressing without releasing holds the jump across the ticks of apex, unlike tap, which
        // releases at once.
        Phone.canvas.pointerPressed(Screen.width >> 1, Screen.height >> 1);
        int held = apex();
        Phone.canvas.pointerReleased(Screen.width >> 1, Screen.height >> 1);
        assertTrue(tapped < ground);
        // A held jump has to peak more than 20 pixels above a bare tap, not just higher.
        assertTrue(held < tapped - 20);
    }

    /**
     * Columns 4 to 10 a gap, the widest there is, with ground of the start's height on each side
     * and the ground going on.
     */
    private static void widestGapAhead() throws Exception {
        Vector columns = (Vector) Phone.get("columns");
        for (int i = 0; i < columns.size(); i++) {
            // i >= 4 and i < 11 selects columns 4 to 10, seven in all. Each gap column's top is
            // set to the screen's bottom; the others are 7 tiles high.
            boolean gap = i >= 4 && i < 11;
            ((Column) columns.elementAt(i)).set(gap ? 0 : 7, gap ? 0 : 1,
                    gap ? Screen.height : Screen.height - 7 * Resources.tileHeight, 8);
        }
        // The generator's fields are set so new columns continue at height 7 and none are made at
        // once. This keeps the ground past the gap.
        Phone.set("needNewColumn", Boolean.FALSE);
        Phone.set("columnKind", Integer.valueOf(1));
        Phone.set("columnLength", Integer.valueOf(30));
        Phone.set("columnHeight", Integer.valueOf(7));
    }

    @Test
    public void heldJumpClearsWidestGapAndBareTapFallsIn() throws Exception {
        Phone.play();
        widestGapAhead();
        Phone.tick(4);
        Phone.canvas.pointerPressed(Screen.width >> 1, Screen.height >> 1);
        // Fifty ticks with the press held: the runner lands beyond the gap, still in state 1 and
        // running.
        Phone.tick(50);
        Phone.canvas.pointerReleased(Screen.width >> 1, Screen.height >> 1);
        assertEquals(1, Phone.state());
        assertTrue(Player.isRunning());

        Phone.replay();
        widestGapAhead();
        Phone.tick(4);
        // A bare tap from the same spot falls short and ends the run, reaching state 2 within 100
        // ticks.
        Phone.tap(Screen.width >> 1, Screen.height >> 1);
        assertTrue(Phone.tickUntil(2, 100));
    }

    @Test
    public void runnerOverGapFallsAndRunEndsInGameOverMenu() throws Exception {
        Phone.play();
        for (int i = 0; i < 100 && !Player.isFalling(); i++) {
            Phone.tick(1);
        }
        assertTrue(Player.isFalling());
        assertTrue(Phone.tickUntil(2, 200));
        // When the run ends, the runner's y is past the screen's bottom edge.
        assertTrue(Player.getY() > Screen.height);
    }

    @Test
    public void wallFreezesWorldAndEndsRun() throws Exception {
        Phone.play();
        Vector columns = (Vector) Phone.get("columns");
        ((Column) columns.elementAt(3)).set(9, 1, Screen.height - 9 * Resources.tileHeight, 8);
        Phone.set("distance", Integer.valueOf(9));
        Phone.tick(1);
        assertEquals(Boolean.TRUE, Phone.get("worldFrozen"));
        Phone.tick(5);
        // While the world is frozen, five ticks leave distance at 9.
        assertEquals(Integer.valueOf(9), Phone.get("distance"));
        assertTrue(Phone.tickUntil(2, 100));
    }

    static void dropShipOnRunner() throws Exception {
        // The ship is set 10 pixels ahead and 20 above, landing at the runner's feet. shipGone and
        // platformSeen are cleared so the next tick treats it as a new drop.
        Phone.set("shipX", Integer.valueOf(((Integer) Phone.get("distance")).intValue() + 10));
        Phone.set("shipY", Integer.valueOf(Player.getY() - 20));
        Phone.set("shipLandY", Integer.valueOf(Player.getY()));
        Phone.set("shipGone", Boolean.FALSE);
        Phone.set("platformSeen", Boolean.FALSE);
    }

    @Test
    public void shipHitEndsRunWithoutShieldAndShieldIsUsedUpSurvivingIt() throws Exception {
        Phone.play();
        dropShipOnRunner();
        Phone.tick(1);
        assertEquals(2, Phone.state());

        // With one shield item the hit is survived. The run later ends as usual, and the item is
        // spent, so the count is 0 and shields is back at 1.
        SaveData.profiles[0].addItem(0);
        Phone.replay();
        dropShipOnRunner();
        Phone.tick(1);
        assertEquals(1, Phone.state());
        assertFalse(Player.isDead());
        assertTrue(Phone.tickUntil(2, 300));
        assertEquals(0, SaveData.profiles[0].getCount(0));
        assertEquals(1, Settings.shields);
    }

    @Test
    public void boostGlideEndsOverLandingWithSpeedLevelGivenBack() throws Exception {
        Phone.play();
        // Placing the boost 30 ahead starts it within a few ticks. During the glide speedLevel is
        // 15.
        Phone.set("boostX", Integer.valueOf(30));
        for (int i = 0; i < 10 && !Settings.boostStarted; i++) {
            Phone.tick(1);
        }
        assertTrue(Player.isGliding());
        assertEquals(15, ScreenGame.speedLevel);

        // the glide has lasted, and two gaps lead to ground below the runner's feet
        Vector columns = (Vector) Phone.get("columns");
        for (int i = 0; i < columns.size(); i++) {
            ((Column) columns.elementAt(i)).set(i < 2 ? 0 : 6, i < 2 ? 0 : 1,
                    i < 2 ? Screen.height : Screen.height - 6 * Resources.tileHeight, 8);
        }
        Phone.set("airTime", Integer.valueOf(Settings.boostDuration + 1));
        Phone.set("distance", Integer.valueOf(0));
        Phone.tick(1);
        // When the glide ends, speedLevel drops back from 15 to 10, and the runner falls and lands
        // within 30 ticks.
        assertEquals(10, ScreenGame.speedLevel);
        assertFalse(Settings.boostActive);
        assertTrue(Player.isFalling());
        for (int i = 0; i < 30 && !Player.isRunning(); i++) {
            Phone.tick(1);
        }
        assertTrue(Player.isRunning());
    }

    @Test
    public void autoplayRunsOverGapsToItsDistanceUsingOneItemAGame() throws Exception {
        // Two autoplay items are in the profile. Each tick is checked to stay in state 1 with the
        // runner on the ground until autoplay turns itself off.
        Phone.play(2, 2);
        assertTrue(ScreenGame.autoPlay);
        for (int i = 0; i < 500 && ScreenGame.autoPlay; i++) {
            Phone.tick(1);
            assertEquals(1, Phone.state());
            assertTrue(Player.isRunning());
        }
        assertFalse(ScreenGame.autoPlay);
        // Autoplay turns off only once the score passes autoPlayDistance. Afterwards the run ends
        // normally, leaving one item.
        assertTrue(((Integer) Phone.get("score")).intValue() > Settings.autoPlayDistance);
        assertTrue(Phone.tickUntil(2, 1000));
        assertEquals(1, SaveData.profiles[0].getCount(2));

        // a ship ends the last item's run before its distance; the retry has the normal speed and
        // falls into gaps
        Phone.tap(Screen.width >> 1, Screen.height - 5);
        assertTrue(ScreenGame.autoPlay);
        dropShipOnRunner();
        Phone.tick(1);
        assertEquals(2, Phone.state());
        assertEquals(0, SaveData.profiles[0].getCount(2));
        Phone.tap(Screen.width >> 1, Screen.height - 5);
        assertFalse(ScreenGame.autoPlay);
        // Without an item the retry runs at speedDivisor equal to baseSpeed and falls into the
        // first gap.
        assertEquals(Phone.get("baseSpeed"), Phone.get("speedDivisor"));
        for (int i = 0; i < 100 && !Player.isFalling(); i++) {
            Phone.tick(1);
        }
        assertTrue(Player.isFalling());
    }
}
