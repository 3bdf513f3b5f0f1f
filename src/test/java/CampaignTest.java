/*
 * JUnit tests that drive GameCanvas through Harness key presses and paints: moving on the city
 * map, entering a trial, the guardian text and rules pages, and winning. A win pays and unlocks,
 * and it is saved so that Harness.start loads it back over values the test overwrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignTest {
    /**
     * Resets progress so only city 0 is open, trials 0 and 1 of each city are unlocked and none is
     * completed, then fire leaves the menu for state 12.
     */
    private static Harness cityMap() throws Exception {
        Harness h = Harness.menu();
        for (int i = 0; i < 4; i++) {
            GameCanvas.cityUnlocked[i] = i == 0;
            GameCanvas.levelUnlocked[i] = new boolean[] {true, true, false, false};
            GameCanvas.levelCompleted[i] = new boolean[4];
        }
        h.keys(Harness.FIRE);
        assertEquals(12, h.state());
        return h;
    }

    /** From the city map into trial 0 of city 0, through the guardian's text to the choice. */
    private static Harness trial(int level) throws Exception {
        Harness h = cityMap();
        h.keys(Harness.FIRE);
        h.until(13, 30);
        // Each down press moves the trial selection one place, so level picks the trial entered.
        for (int i = 0; i < level; i++) {
            h.keys(Harness.DOWN);
        }
        h.keys(Harness.FIRE);
        h.until(15, 30);
        return h;
    }

    @Test
    public void cursorStepsToTheNextCityAndOnlyUnlockedCitiesOpen() throws Exception {
        Harness h = cityMap();
        h.keys(Harness.DOWN);
        assertEquals(1, h.num("selection"));
        assertTrue(h.flag("cityMoving"));
        h.paint(2);
        // Two paints finish the cursor's glide onto city 1's coordinates.
        assertEquals(((int[]) h.get("cityX"))[1], h.num("cityCursorX"));
        assertEquals(((int[]) h.get("cityY"))[1], h.num("cityCursorY"));
        assertFalse(h.flag("cityMoving"));
        // City 1 is still locked, so fire keeps the map in state 12.
        h.keys(Harness.FIRE);
        assertEquals(12, h.state());
        // Up goes back to city 0 and left opens it.
        h.keys(Harness.UP, Harness.LEFT);
        h.until(13, 30);
        h.keys(Harness.DOWN, Harness.DOWN, Harness.FIRE); // trial 2 is locked
        assertEquals(13, h.state());
        // Right leaves the trial list for the map, then the map for state 4.
        h.keys(Harness.RIGHT);
        h.until(12, 30);
        h.keys(Harness.RIGHT);
        assertEquals(4, h.state());
    }

    @Test
    public void aTrialPlaysItsGameAfterTheGuardianAndTheRules() throws Exception {
        Harness h = trial(0); // its guardian's text has five lines
        assertEquals(((int[]) h.get("levelGames"))[0], h.num("currentGame"));
        assertEquals(16, GameCanvas.targetScore);
        assertEquals(0, GameCanvas.phase);
        int y = h.num("introScroll");
        h.paint(400);
        assertEquals("the text stays until the left soft key", y, h.num("introScroll"));
        assertFalse(h.flag("showModeChoice"));
        h.keys(Harness.LEFT);
        // Left scrolls back by one scrollStep per line, five here, and brings up the mode choice.
        assertEquals(y - 5 * GameCanvas.scrollStep, h.num("introScroll"));
        assertTrue(h.flag("showModeChoice"));
        // Fire picks a mode and opens the rules in phase 1; each right turns a page, and past the
        // third page play starts in phase 2.
        h.keys(Harness.FIRE);
        assertEquals(1, GameCanvas.phase);
        h.keys(Harness.RIGHT, Harness.RIGHT);
        assertEquals(2, Help.page);
        h.keys(Harness.RIGHT); // game 0 has three pages
        assertEquals(2, GameCanvas.phase);
    }

    @Test
    public void winningPaysUnlocksAndIsLoadedBackAtTheNextStart() throws Exception {
        Harness h = null;
        for (int level = 0; level < 2; level++) {
            // Level 0 enters trial 0 from scratch; level 1 reuses the harness, which is back on
            // the trial list, and picks trial 1.
            h = level == 0 ? trial(0) : h;
            if (level == 1) {
                h.keys(Harness.DOWN, Harness.FIRE);
                h.until(15, 30);
            }
            GameCanvas.money = 5;
            // Reaching the target score makes one paint end the round in phase 4; left then
            // collects, raising money from 5 to 35.
            GameCanvas.score = GameCanvas.targetScore;
            h.paint(1);
            assertEquals(4, GameCanvas.phase);
            h.keys(Harness.LEFT);
            assertEquals(5, GameCanvas.phase);
            assertEquals(35, GameCanvas.money);
            assertTrue(GameCanvas.levelCompleted[0][level]);
            h.keys(Harness.RIGHT);
            h.until(13, 30);
        }
        // Winning both unlocked trials of city 0 opened city 1 and trial 2.
        assertTrue(GameCanvas.cityUnlocked[1]);
        assertTrue(GameCanvas.levelUnlocked[0][2]);
        // The in-memory values are overwritten so the asserts after Harness.start show the saved
        // values being loaded back.
        GameCanvas.cityUnlocked[1] = false;
        GameCanvas.money = 0;
        GameCanvas.levelCompleted[0][1] = false;
        Harness.start();
        assertTrue(GameCanvas.cityUnlocked[1]);
        assertTrue(GameCanvas.levelCompleted[0][1]);
        assertEquals(35, GameCanvas.money);
    }

    @Test
    public void aWinInTheLastCityOpensItsNextTrialAndIsSaved() throws Exception {
        Harness h = cityMap();
        GameCanvas.cityUnlocked[3] = true;
        GameCanvas.levelCompleted[3] = new boolean[] {true, true, false, false};
        // Up from city 0 wraps to city 3, opened just above with trials 0 and 1 completed.
        h.keys(Harness.UP); // round from city 0 to city 3
        h.paint(2);
        h.keys(Harness.FIRE);
        h.until(13, 30);
        h.keys(Harness.FIRE);
        h.until(15, 30);
        GameCanvas.score = GameCanvas.targetScore;
        h.paint(1);
        h.keys(Harness.LEFT, Harness.RIGHT);
        h.until(13, 30);
        // The win in trial 0 of city 3 unlocked its trial 2, and the check after the reset and
        // start shows it was saved.
        assertTrue(GameCanvas.levelUnlocked[3][2]);
        GameCanvas.levelUnlocked[3][2] = false;
        Harness.start();
        assertTrue(GameCanvas.levelUnlocked[3][2]);
    }
}
