import javax.microedition.media.Manager;

/**
 * Plays a bundled tune. Media errors, such as a phone without audio, are logged and never thrown.
 */
public final class Sound {

    private javax.microedition.media.Player player;
    private String playing;

    /**
     * Starts the tune at a resource path; a loop count of -1 loops for ever.
     */
    void play(String resource, int loopCount) {
        try {
            // The open player is reused only for the same tune; another tune closes it first, so
            // only one player is open at a time.
            if (player == null || !resource.equals(playing)) {
                stop();
                open(resource);
            }
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            Log.enter("! sound: " + e);
        }
    }

    void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            Log.enter("! sound: " + e);
        }
        // The player is closed even when stop() failed, and cleared so the next play() opens a new
        // one.
        player.close();
        player = null;
    }

    /**
     * With true, readies the in-game tune so that play() starts it at once.
     */
    void prepare(boolean prefetch) {
        // An open player is left as it is, whatever tune it holds.
        if (!prefetch || player != null) {
            return;
        }
        try {
            open(Game.gameMusic);
            player.prefetch();
        } catch (Exception e) {
            Log.enter("! sound: " + e);
        }
    }

    private void open(String resource) throws Exception {
        playing = resource;
        player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
    }
}
