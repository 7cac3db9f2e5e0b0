/*
 * Paints each screen and game state a run goes through, and checks which drawn buttons react to
 * taps. The first test steers one run through several states by setting the game screen's fields,
 * painting at each step. Apart from the states it waits for, it passes if no paint throws. The
 * second taps inside and outside the buttons and checks the state or screen after each tap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The art as the screens draw it, and the drawn buttons' taps.
 */
public class ResourcesTest {

    @Test
    public void runPaintsEachStateItEnters() throws Exception {
        // a hook in the profile, then from the main menu: loading and play
        Phone.play(1);
        Screens.current = Screens.menu = new Menu(Phone.canvas, 0);
        Phone.paint();
        Phone.press(Canvas.FIRE);
        Phone.paint();
        Phone.tick(1);
        Phone.paint();
        // The right soft key and FIRE paint the state in between, then resume play.
        Phone.canvas.keyPressed(-7);
        Phone.canvas.keyReleased(-7);
        Phone.paint();
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.tickUntil(4, 300));
        Phone.paint();
        // the banner out of the runner's reach
        Phone.set("bannerX", Integer.valueOf(-100));
        assertTrue(Phone.tickUntil(1, 500));

        // a spring under the runner's jump
        for (int i = 0; i < 100 && !Player.isRunning(); i++) {
            Phone.tick(1);
        }
        Phone.canvas.pointerPressed(Screen.width >> 1, Screen.height >> 1);
        // The press is held until the runner's top reaches 60 or less. The spring is then set 20
        // ahead at the height of 7 tiles, and one tick gives state 5.
        for (int i = 0; i < 100 && Player.getTop() > 60; i++) {
            Phone.tick(1);
        }
        Phone.canvas.pointerReleased(Screen.width >> 1, Screen.height >> 1);
        Phone.set("springActive", Boolean.TRUE);
        Phone.set("springX", Integer.valueOf(((Integer) Phone.get("distance")).intValue() + 20));
        Phone.set("springY", Integer.valueOf(Screen.height - 7 * Resources.tileHeight));
        Phone.tick(1);
        assertEquals(5, Phone.state());
        Phone.paint();
        assertTrue(Phone.tickUntil(2, 100));
        Phone.paint();
        // Zeroing the last row lets any score into the table, so the bottom-left tap leads to
        // state 7 to be painted.
        Menu.scores[4] = 0;
        Phone.tap(5, Screen.height - 5);
        assertEquals(7, Phone.state());
        Phone.paint();
        Phone.tap(Screen.width - 5, Screen.height - 5);
        assertTrue(Screens.current instanceof Menu);
        Phone.paint();
        // The shop is opened directly, since it is painted nowhere else in this run.
        Screens.current = new SaveData(Phone.canvas, 0);
        Phone.paint();
    }

    @Test
    public void tapsOnDrawnButtonsActAndTapsElsewhereDoNot() throws Exception {
        Phone.play();
        // The bottom-right button moves from state 1 to 3. Taps at the bottom centre and at the
        // screen's middle leave state 3 unchanged.
        Phone.tap(Screen.width - 5, Screen.height - 5);
        assertEquals(3, Phone.state());
        Phone.tap(Screen.width >> 1, Screen.height - 5);
        Phone.tap(Screen.width >> 1, Screen.height >> 1);
        assertEquals(3, Phone.state());
        Phone.tap(Screen.width - 5, Screen.height - 5);
        assertEquals(1, Phone.state());
        // From state 1 the bottom-right tap gives state 3 again, and the bottom-left button there
        // returns to Menu.
        Phone.tap(Screen.width - 5, Screen.height - 5);
        Phone.tap(5, Screen.height - 5);
        assertTrue(Screens.current instanceof Menu);
    }
}
