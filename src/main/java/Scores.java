/*
 * Saves and loads two record stores. "scores" holds the best distance, the coins, the games played
 * and the last score as four ints, and "table" holds Menu's five name and score pairs. Each store
 * keeps a single record, which store overwrites and read returns as a stream. SaveData uses the
 * same two helpers. save, saveRecords and load catch every exception and only log it, so a failed
 * read leaves the fields it had not reached unchanged.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the best distance, the wallet and counters, and the top-score table in record stores.
 */
public final class Scores {

    private static int best = 0;

    static int getBest() {
        return best;
    }

    static void setBest(int distance) {
        best = distance;
    }

    /**
     * Stores the best distance, the coins, the games played and the last score.
     */
    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The fields are written in the order load reads them; changing one side alone shifts
            // every later value.
            out.writeInt(best);
            out.writeInt(Settings.coins);
            out.writeInt(Settings.gamesPlayed);
            out.writeInt(Settings.lastScore);
            store("scores", bytes);
        } catch (Exception e) {
            Log.enter("! scores: " + e);
        }
    }

    /**
     * Stores the top-score table.
     */
    static void saveRecords() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // All five entries are written, name before score, in the order load reads them.
            for (int i = 0; i < 5; i++) {
                out.writeUTF(Menu.names[i]);
                out.writeInt(Menu.scores[i]);
            }
            store("table", bytes);
        } catch (Exception e) {
            Log.enter("! table: " + e);
        }
    }

    static void load() {
        try {
            DataInputStream in = read("scores");
            if (in != null) {
                best = in.readInt();
                Settings.coins = in.readInt();
                Settings.gamesPlayed = in.readInt();
                Settings.lastScore = in.readInt();
            }
            in = read("table");
            if (in != null) {
                // Exactly five entries are read, matching what saveRecords writes.
                for (int i = 0; i < 5; i++) {
                    Menu.names[i] = in.readUTF();
                    Menu.scores[i] = in.readInt();
                }
            }
        } catch (Exception e) {
            Log.enter("! scores: " + e);
        }
    }

    /**
     * Writes the bytes as the one record of the named store.
     */
    static void store(String name, ByteArrayOutputStream bytes) throws RecordStoreException {
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(name, true);
        // A new store gets its record through addRecord, and the first record takes ID 1. Later
        // saves overwrite ID 1 in place, so the store keeps one record.
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    /**
     * The one record of the named store, or null when it holds none.
     */
    static DataInputStream read(String name) throws RecordStoreException {
        // Opening with create set to true means a first run finds an empty store and gets null
        // rather than an exception.
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                return null;
            }
            // getRecord returns the record's bytes in a new array, so the stream can still be read
            // after finally closes the store.
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        } finally {
            store.closeRecordStore();
        }
    }
}
