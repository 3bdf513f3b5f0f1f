/*
 * Wraps one MMAPI Player that is created, realized and prefetched up front, so play only has to
 * stop, rewind and start it. A start that throws parks the instance in a single static slot, which
 * hasPending and flushPending use to retry it later; stop and close cancel that retry. The static
 * saveProgress and loadProgress copy GameCanvas progress to and from record 1 of the "progress"
 * store. They write and read the same fixed sequence of flags followed by the money, so the two
 * must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Plays one MIDI resource of the game, once or in a loop. On a phone without a sound device the
 * player is never made and every call does nothing. Also keeps the player's progress in the record
 * store.
 */
public final class MidiPlayer {
    /**
     * Record store name; only record 1 inside it is ever written or read.
     */
    private static final String STORE = "progress";
    // A player whose start failed; flushPending tries it again.
    private static MidiPlayer pending;
    private Player player;

    public MidiPlayer(String resource, String type, boolean loop) {
        try {
            // Any failure here, from a missing resource to no sound device, is caught below and
            // leaves player null, which makes every later call return early.
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), type);
            player.realize();
            player.prefetch();
            if (loop) {
                // A loop count of -1 repeats the track without end.
                player.setLoopCount(-1);
            }
        } catch (Exception e) {
            player = null;
        }
    }

    // Starts the track from its beginning.
    public void play() {
        if (player == null) {
            return;
        }
        try {
            // Stopping and rewinding first makes play restart a track that is already running
            // instead of resuming it.
            player.stop();
            player.setMediaTime(0);
            player.start();
            if (pending == this) {
                pending = null;
            }
        } catch (Exception e) {
            // The failed instance waits here until flushPending calls play again; a later failing
            // player replaces it in the slot.
            pending = this;
        }
    }

    public void stop() {
        // Clearing the slot first means a stopped track is not restarted by a later flushPending,
        // even when player is null.
        if (pending == this) {
            pending = null;
        }
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // stop runs first so the slot no longer points at a player about to be closed; setting
        // player to null afterwards makes later calls return early.
        stop();
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public static boolean hasPending() {
        return pending != null;
    }

    public static void flushPending() {
        MidiPlayer player = pending;
        // The slot is cleared before the call, so a retry that fails again re-parks itself through
        // play's catch; the precondition is that hasPending returns true.
        pending = null;
        player.play();
    }

    // Stores the unlocked and completed trials, the owned items and the money.
    public static void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeFlags(out, GameCanvas.cityUnlocked);
            for (int i = 0; i < 4; i++) {
                writeFlags(out, GameCanvas.levelUnlocked[i]);
                writeFlags(out, GameCanvas.levelCompleted[i]);
            }
            writeFlags(out, GameCanvas.cityOwned);
            writeFlags(out, GameCanvas.cardOwned);
            out.writeInt(GameCanvas.money);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save adds the record, which gets ID 1 in a new store; later saves
            // overwrite ID 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    // Loads what saveProgress stored; a first start finds nothing and keeps the defaults.
    public static void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                readFlags(in, GameCanvas.cityUnlocked);
                for (int i = 0; i < 4; i++) {
                    readFlags(in, GameCanvas.levelUnlocked[i]);
                    readFlags(in, GameCanvas.levelCompleted[i]);
                }
                readFlags(in, GameCanvas.cityOwned);
                readFlags(in, GameCanvas.cardOwned);
                GameCanvas.money = in.readInt();
            }
            store.closeRecordStore();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * One byte per flag and no length prefix, so loadProgress only lines up when each array has
     * the same length it had when saved.
     */
    private static void writeFlags(DataOutputStream out, boolean[] flags) throws IOException {
        for (int i = 0; i < flags.length; i++) {
            out.writeBoolean(flags[i]);
        }
    }

    private static void readFlags(DataInputStream in, boolean[] flags) throws IOException {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = in.readBoolean();
        }
    }
}
