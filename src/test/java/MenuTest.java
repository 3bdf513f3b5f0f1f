/*
 * Checks the main menu and the screens it leads to, each case from a fresh Harness start: keys or
 * pointer presses go to the canvas, frames are painted, and the canvas's private fields are read
 * by reflection to see the state reached (4 is the menu).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MenuTest {
    @Test
    public void upAndDownRollTheSevenEntriesAndFireChoosesTheTopOne() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.DOWN);
        assertEquals(1, h.num("menuSlot"));
        assertEquals(3, h.num("menuSlotAfterNext"));
        h.keys(Harness.UP, Harness.UP);
        assertEquals(6, h.num("menuSlot"));
        assertEquals(0, h.num("menuSlotNext"));
        assertEquals(6, h.num("menuChoice"));
        int[] screens = {12, 17, 4, 8, 9, 10};
        // Each entry starts from a fresh menu and needs that many DOWNs to reach the top; only
        // entry 2 leaves the state at 4, and only it flips the sound.
        for (int entry = 0; entry < 6; entry++) {
            h = Harness.menu();
            boolean sound = h.flag("soundOn");
            for (int i = 0; i < entry; i++) {
                h.keys(Harness.DOWN);
            }
            h.keys(Harness.FIRE);
            assertEquals(screens[entry], h.state());
            assertEquals(entry == 2, sound != h.flag("soundOn"));
        }
    }

    @Test
    public void helpHasThreeTabsPagesTheGamesAndScrollsOnlyWhereAllowed() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.FIRE);
        assertEquals(8, h.state());
        // The first page fits its box; the flag is worked out while painting, which is why a frame
        // is painted after the text is made longer.
        assertFalse(h.flag("canScrollDown"));
        h.keys(Harness.DOWN);
        assertEquals(110, h.num("helpScroll"));
        // The array is the canvas's own, so the doubled page is what it lays out next.
        String[] pages = (String[]) h.get("helpTexts");
        pages[0] = pages[0] + pages[0]; // a page longer than the box
        h.paint(1);
        assertTrue(h.flag("canScrollDown"));
        h.keys(Harness.DOWN);
        assertEquals(110 - GameCanvas.scrollStep, h.num("helpScroll"));
        assertTrue(h.flag("canScrollUp"));
        h.keys(Harness.UP);
        assertEquals(110, h.num("helpScroll"));
        // Tab 0 wraps left to the last of the three tabs, where UP wraps the game list from 0 to
        // 7.
        h.keys(Harness.LEFT_ARROW);
        assertEquals(2, h.num("helpTab"));
        h.keys(Harness.UP);
        assertEquals(7, h.num("helpGame"));
        h.paint(200); // the game's rules scroll by themselves and start again
        h.keys(Harness.RIGHT_ARROW, Harness.RIGHT);
        assertEquals(4, h.state());
        assertEquals(0, h.num("helpTab"));
    }

    @Test
    public void aboutExitAndMoreGamesLeadBackOrOut() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.FIRE);
        assertEquals(9, h.state());
        h.keys(Harness.RIGHT);
        assertEquals(4, h.state());
        h.keys(Harness.DOWN, Harness.FIRE, Harness.RIGHT);
        assertEquals(4, h.state());
        h.keys(Harness.FIRE);
        assertEquals(10, h.state());
        h.keys(Harness.RIGHT, Harness.FIRE, Harness.LEFT);
        assertEquals(18, h.state());
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final StringBuffer calls = new StringBuffer(); // what the host is asked, handed on to it
        // Each host call is recorded by name, with its first argument when that is a String, then
        // passed on to the real host so the emulator still acts.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(host.getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    calls.append(method.getName()).append(args != null && args[0] instanceof String ? " " + args[0] : "").append(';');
                    return method.invoke(host, args);
                }));
        try {
            h.keys(Harness.RIGHT);
            assertTrue(calls.toString(), calls.toString().startsWith("notifyDestroyed;"));
            calls.setLength(0);
            Harness.menu().keys(Harness.DOWN, Harness.FIRE, Harness.LEFT); // the prompt (17) opens the page
            // The prompt must request the page before ending the MIDlet, in that order.
            assertTrue(calls.toString(), calls.toString().contains("platformRequest http://portal.example/go/more;notifyDestroyed;"));
        } finally {
            // Put back even on failure, as the bridge is shared with later tests.
            MIDletBridge.setMicroEmulator(host);
        }
    }

    @Test
    public void hidingShowsThePressFireScreenAndFireGoesBackWithoutTheHiddenTime() throws Exception {
        Harness h = Harness.round(3);
        h.canvas.hideNotify();
        h.paint(1);
        assertEquals(16, h.state());
        h.canvas.hideNotify();
        // With the pause start 5 s back, FIRE must add at least 5000 ms to pausedTime; DOWN alone
        // leaves screen 16 showing.
        h.set("pauseStartTime", new Long(System.currentTimeMillis() - 5000));
        h.keys(Harness.DOWN);
        assertEquals(16, h.state());
        h.keys(Harness.FIRE);
        assertEquals(15, h.state());
        assertTrue(((Long) h.get("pausedTime")).longValue() >= 5000);
    }

    @Test
    public void hidingWithSoundOnAsTheFirstLoadingStartsGoesBackToTheLoading() throws Exception {
        Harness h = Harness.start();
        h.key(Harness.LEFT);
        h.until(11, 100); // the intro's music plays; the menu's is not loaded yet
        // Here the press-fire screen shows without a paint, and FIRE lets the loading run on to
        // the menu.
        h.canvas.hideNotify();
        assertEquals(16, h.state());
        h.keys(Harness.FIRE);
        h.until(4, 30);
    }

    @Test
    public void bottomCornersActAsTheSoftKeys() throws Exception {
        Harness h = Harness.start();
        // On the 240 by 320 canvas a bottom-centre press is ignored and the bottom right acts as
        // the RIGHT soft key; on the about screen (9) the bottom left changes nothing.
        h.canvas.pointerPressed(120, 310);
        assertEquals(2, h.state());
        h.canvas.pointerPressed(230, 310);
        assertEquals(3, h.state());
        assertFalse(h.flag("soundOn"));
        h.until(4, 200);
        h.keys(Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.FIRE);
        h.canvas.pointerPressed(10, 300);
        assertEquals(9, h.state());
        h.canvas.pointerPressed(215, 300);
        assertEquals(4, h.state());
    }
}
