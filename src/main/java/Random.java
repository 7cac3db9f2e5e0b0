import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Random numbers, the sine used for bobbing, and image loading.
 */
public final class Random {

    private static java.util.Random random = new java.util.Random();

    /**
     * In [0, n).
     */
    static int nextInt(int n) {
        // n must be positive, or nextInt throws.
        return random.nextInt(n);
    }

    /**
     * In [-n, n].
     */
    static int nextSigned(int n) {
        // This gives 2n+1 values; for example, n=2 gives -2 to 2.
        return random.nextInt(2 * n + 1) - n;
    }

    /**
     * The sine of an angle in degrees, scaled by 64.
     */
    static int sin(int degrees) {
        // The result lies in [-64, 64], and the cast truncates toward zero. For example, 30
        // degrees gives 31.
        return (int) (Math.sin(Math.toRadians(degrees % 360)) * 64);
    }

    /**
     * The image at a resource path, or null when it cannot be read.
     */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            Log.enter("! " + path + ": " + e);
            return null;
        }
    }
}
