/*
 * Checks the real start and loop and the play controls. The first test boots the game and starts
 * the canvas thread, waiting in real time. The second drives ticks and input by hand through
 * Phone. Jumps, the pause button, the soft key and an interruption are each checked through the
 * game screen's state field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The start, the canvas loop and the controls.
 */
public class GameTest {

    @Test
    public void startShowsMainMenuAndPlayStartsARunThatScrolls() throws Exception {
        Phone.boot();
        assertTrue(Phone.first instanceof Menu);
        Screens.current = Phone.first;
        // This starts the real loop thread, so the score below rises in real time rather than
        // through Phone.tick.
        Phone.canvas.start();
        try {
            Phone.press(Canvas.FIRE);
            assertTrue(Screens.current instanceof ScreenGame);
            for (int i = 0; i < 100 && ((Integer) Phone.get("score")).intValue() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, Phone.state());
            assertTrue(((Integer) Phone.get("score")).intValue() >= 2);
        } finally {
            Phone.canvas.stop();
            // stop() only clears the flag. The wait lets the thread's last 50 ms tick end before
            // later tests drive screens by hand.
            Thread.sleep(200);
        }
    }

    @Test
    public void fireAndTapJumpAndSoftKeyPauseButtonAndInterruptionPause() throws Exception {
        Phone.play();
        // In a run, FIRE starts a jump.
        Phone.press(Canvas.FIRE);
        assertTrue(Player.isJumping());
        Phone.replay();
        // A tap at the screen's centre also starts a jump.
        Phone.tap(Screen.width >> 1, Screen.height >> 1);
        assertTrue(Player.isJumping());

        // The right soft key moves from state 1 to 3, FIRE returns to 1, and the bottom-right tap
        // moves to 3 again.
        Phone.canvas.keyPressed(-7);
        Phone.canvas.keyReleased(-7);
        assertEquals(3, Phone.state());
        Phone.press(Canvas.FIRE);
        assertEquals(1, Phone.state());
        Phone.tap(Screen.width - 5, Screen.height - 5);
        assertEquals(3, Phone.state());
        Phone.press(Canvas.FIRE);
        // The interruption pauses the screen, so state 3 is reached from play as well.
        Phone.canvas.hideNotify();
        assertEquals(3, Phone.state());
    }
}
