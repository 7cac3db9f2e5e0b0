import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The coins that an enemy knocks loose, flying off the screen.
 */
public final class Hud {

    // each coin holds x, y, speed across, speed down, direction and size
    static Vector coins = new Vector();

    static void clear() {
        coins.removeAllElements();
    }

    static void spawnCoin(int x, int y, int speedX, int speedY, int direction, int size) {
        coins.addElement(new int[] {x, y, speedX, speedY, direction, size});
    }

    /**
     * Moves each coin one frame, falling faster each time, and drops those off the screen.
     */
    static void paint(Graphics g) {
        // This walks backwards, so removing a coin does not skip the one after it.
        for (int i = coins.size() - 1; i >= 0; i--) {
            int[] coin = (int[]) coins.elementAt(i);
            // direction multiplies the speed across, so its sign picks the side the coin flies to.
            coin[0] += coin[4] * coin[2];
            coin[1] += coin[3];
            // Gravity: the coin falls one px a frame faster on each frame.
            coin[3]++;
            // A coin is dropped only once it is a whole tile past the left edge, or past the right
            // edge or bottom.
            if (coin[0] < -Resources.tileWidth || coin[0] > Screen.width || coin[1] > Screen.height) {
                coins.removeElementAt(i);
            } else {
                g.drawImage(coin[5] > 0 ? Resources.bigCoinImage : Resources.coinImage, coin[0], coin[1], 0);
            }
        }
    }
}
