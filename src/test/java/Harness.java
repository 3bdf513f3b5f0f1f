import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Starts the real Midlet in a headless MicroEmulator and drives its GameCanvas by keys and paints. */
final class Harness {
    static final int LEFT = -6, RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT_ARROW = -3, RIGHT_ARROW = -4;
    private static boolean hostReady;
    final Midlet midlet;
    final GameCanvas canvas;
    private final Graphics g = Image.createImage(240, 320).getGraphics();

    private Harness() throws Exception {
        midlet = new Midlet();
        midlet.startApp();
        Field f = Midlet.class.getDeclaredField("canvas");
        f.setAccessible(true);
        canvas = (GameCanvas) f.get(midlet);
        set("running", 0); // the test paints; the canvas thread stops after its frame
        Thread.sleep(150);
    }

    /** A new start of the game: at the sound prompt (state 2). */
    static Harness start() throws Exception {
        if (!hostReady) {
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            Common emulator = (Common) f.get(new Headless());
            emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--resizableDevice", "240", "320"})),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            hostReady = true;
        }
        return new Harness();
    }

    /** Sound off, through the intro and the loading bar to the main menu (state 4). */
    static Harness menu() throws Exception {
        Harness h = start();
        h.key(RIGHT);
        h.until(4, 200);
        return h;
    }

    /** A quick game of the given game (0..7), untimed, dealt and in play (state 15, phase 2). */
    static Harness round(int game) throws Exception {
        return menu().play(game);
    }

    /** From the main menu on its first entry: a quick game of the given game, as round() gives it. */
    Harness play(int game) {
        keys(UP, FIRE); // entry 6, the quick game
        until(14, 30);
        for (int i = 0; i < game; i++) {
            keys(RIGHT_ARROW);
        }
        key(FIRE);
        until(15, 30);
        for (int i = 0; i < 100 && !flag("showModeChoice"); i++) {
            keys(LEFT); // speeds the guardian's text
        }
        keys(DOWN, FIRE); // play at once
        if (GameCanvas.phase != 2) {
            throw new AssertionError("phase " + GameCanvas.phase);
        }
        return this;
    }

    /** Orders the deck: the given cards first, then the rest from 0 up. A setup deals from it. */
    static void order(int... first) {
        boolean[] used = new boolean[52];
        int n = 0;
        for (int card : first) {
            GameCanvas.deck[n++] = card;
            used[card] = true;
        }
        for (int card = 0; card < 52; card++) {
            if (!used[card]) {
                GameCanvas.deck[n++] = card;
            }
        }
    }

    void key(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    void keys(int... codes) {
        for (int code : codes) {
            key(code);
            paint(1);
        }
    }

    void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            g.setClip(0, 0, 240, 320);
            canvas.paint(g);
        }
    }

    /** Paints until the screen is the given state; fails after max frames. */
    void until(int screen, int max) {
        for (int i = 0; i < max && state() != screen; i++) {
            paint(1);
        }
        if (state() != screen) {
            throw new AssertionError("state " + state() + ", not " + screen);
        }
    }

    int state() {
        return ((Integer) get("state")).intValue();
    }

    Object get(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    int num(String name) {
        return ((Number) get(name)).intValue();
    }

    boolean flag(String name) {
        return ((Boolean) get(name)).booleanValue();
    }

    void set(String name, Object value) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(canvas, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
