import javax.microedition.lcdui.Graphics;

/**
 * The runner. x and y are its top-left corner; getX() gives its right edge and getY() its feet.
 * States: 0 jumping, 1 running, 2 falling, 3 gliding, 4 hooked, 5 knocked out.
 */
public final class Player {

    static final int JUMPING = 0;
    static final int RUNNING = 1;
    static final int FALLING = 2;
    static final int GLIDING = 3;
    static final int HOOKED = 4;
    static final int KNOCKED_OUT = 5;

    private static int x = 0;
    private static int y = 0;
    private static int state = RUNNING;
    // the top when the jump started, and how far above it the jump goes
    private static int jumpStart = 0;
    private static int jumpPower = 20;
    // the fall moves fallSpeed / 2 px a tick
    private static int fallSpeed = 0;
    private static int shields = 1;
    private static boolean autoPlay = false;

    /**
     * One tick: a jump rises, slowing, until its top is jumpPower above its start and then falls;
     * a fall speeds up to just under a tile a tick. Other states stay where they are put.
     */
    static void update() {
        if (state == JUMPING) {
            // y shrinks as the player rises, so the apex is jumpPower px above jumpStart.
            int apex = jumpStart - jumpPower;
            if (y > apex) {
                // Each step is a quarter of the distance left plus one, so the jump slows but
                // always arrives. With 20 px left the steps are 6, 4, 3, 2, 2, 1, 1, 1.
                y -= ((y - apex) >> 2) + 1;
            }
            // This is checked again after the step, so the tick that reaches the apex starts the
            // fall. A jumpPower of 0 falls at once.
            if (y <= apex) {
                state = FALLING;
                fallSpeed = 0;
            }
        } else if (state == FALLING || state == KNOCKED_OUT) {
            // Halving the speed makes it build slowly: the moves go 0, 0, 1, 1, 2, 2 px and so on.
            y += fallSpeed >> 1;
            // The cap is 2*tileHeight-2, so the fastest move is 15 px a tick with 16 px tiles.
            if (fallSpeed < (Resources.tileHeight << 1) - 2) {
                fallSpeed++;
            }
        }
    }

    static boolean canJump() {
        return state == RUNNING;
    }

    static void jump() {
        if (canJump()) {
            state = JUMPING;
            // The apex is measured from where this jump begins.
            jumpStart = y;
        }
    }

    static void setJumpPower(int power) {
        jumpPower = power;
    }

    static void setJumpStart(int top) {
        jumpStart = top;
    }

    /**
     * A running player starts falling; in autoplay the player never falls.
     */
    static void fall() {
        if (state == RUNNING && !autoPlay) {
            state = FALLING;
            fallSpeed = 0;
        }
    }

    static void setAutoPlay(boolean on) {
        autoPlay = on;
    }

    /**
     * Puts the player standing at the given top-left corner.
     */
    static void setPosition(int left, int top) {
        x = left;
        y = top;
        // Any jump, fall, glide or knock-out ends here.
        state = RUNNING;
        fallSpeed = 0;
    }

    static void setX(int left) {
        x = left;
    }

    static void setY(int top) {
        y = top;
    }

    static int getX() {
        return x + Resources.playerWidth;
    }

    static int getY() {
        return y + Resources.playerHeight;
    }

    static int getTop() {
        return y;
    }

    static int getState() {
        return state;
    }

    static void setShields(int count) {
        shields = count;
    }

    /**
     * Takes a shield; without one left the player is knocked out.
     */
    static void hit() {
        // The count can go below zero, and isDead treats that as dead too.
        shields--;
        if (isDead()) {
            knockOut();
        }
    }

    static boolean isDead() {
        return shields <= 0;
    }

    /**
     * A wall knocks the player out whatever shields are left.
     */
    static void hitWall() {
        knockOut();
    }

    private static void knockOut() {
        state = KNOCKED_OUT;
    }

    /**
     * Hanging from the banner, or a boost glide.
     */
    static void startHanging() {
        state = GLIDING;
    }

    /**
     * Carried in a rescue.
     */
    static void startRescue() {
        state = HOOKED;
    }

    /**
     * Lets go of whatever holds the player, so that fall() makes it fall. Ends a boost glide and
     * gives the speed level from before it back.
     */
    static void release() {
        state = RUNNING;
        // Only a boost that started gives the speed level back. Letting go of the banner leaves it
        // as it is.
        if (Settings.boostStarted) {
            Settings.boostActive = false;
            Settings.boostStarted = false;
            ScreenGame.speedLevel = ScreenGame.savedSpeedLevel;
        }
    }

    static boolean isRunning() {
        return state == RUNNING;
    }

    static boolean isOnGround() {
        return state == RUNNING;
    }

    static boolean isJumping() {
        return state == JUMPING;
    }

    static boolean isFalling() {
        return state == FALLING;
    }

    static boolean isGliding() {
        return state == GLIDING;
    }

    static boolean isHooked() {
        return state == HOOKED;
    }

    /**
     * Running and at rest; shields and autoplay stay as set.
     */
    static void reset() {
        state = RUNNING;
        fallSpeed = 0;
    }

    static void paint(int offsetY, Graphics g) {
        // The frame index is the state number, 0 to 5.
        Resources.playerSprite.setFrame(state);
        // offsetY moves only the drawn sprite; y stays as set.
        Resources.playerSprite.setPosition(x, y + offsetY);
        Resources.playerSprite.paint(g);
    }
}
