/*
 * Checks the quick game from the card-slot screen (14) through a round (15): choosing the game and
 * the timed option, the round clock and time-out, the pause menu and the end-of-round phases. The
 * round's phase is the static GameCanvas.phase: 2 in play, 3 paused, 6 for no more moves or a
 * time-out, 4 and 5 after the target score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class QuickGameTest {
    @Test
    public void cardSlotsChooseTheGameAndTheTimedOption() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.UP, Harness.FIRE);
        h.until(14, 30);
        // RIGHT leaves the slots for the menu, which stays on the quick-game entry, so FIRE
        // reopens them.
        h.keys(Harness.RIGHT);
        h.until(4, 30);
        h.keys(Harness.FIRE);
        h.until(14, 30);
        // Slots wrap: LEFT_ARROW from 0 reaches 7, in column 3, and three RIGHT_ARROWs run 7, 0,
        // 1, 2.
        h.keys(Harness.LEFT_ARROW);
        assertEquals(7, h.num("selection"));
        assertEquals(3, h.num("selectionColumn"));
        h.keys(Harness.RIGHT_ARROW, Harness.RIGHT_ARROW, Harness.RIGHT_ARROW);
        assertEquals(2, h.num("selection"));
        h.keys(Canvas.KEY_POUND);
        assertTrue(h.flag("timedOption"));
        h.keys(Harness.FIRE);
        h.until(15, 30);
        assertTrue(h.flag("timedRound"));
        assertEquals(2, h.num("currentGame"));
        assertEquals(52, GameCanvas.targetScore);
    }

    @Test
    public void aTimedRoundCountsDownToTheTimeOutAndAnUntimedOneCountsUp() throws Exception {
        Harness h = Harness.round(6);
        h.set("gameStartTime", new Long(System.currentTimeMillis() - 65500));
        h.paint(1);
        // Untimed, 65.5 s elapsed reads 1:05, counting up in whole seconds.
        assertEquals(1, GameCanvas.clockMinutes);
        assertEquals(5, GameCanvas.clockSeconds);
        h.set("timedRound", Boolean.TRUE); // the timed option: 90 seconds for game 6
        h.set("gameStartTime", new Long(System.currentTimeMillis() - 30500));
        h.paint(1);
        // Timed, 90 minus 30.5 s reads 1:00; at 90.5 s the round ends in phase 6.
        assertEquals(1, GameCanvas.clockMinutes);
        assertEquals(0, GameCanvas.clockSeconds);
        h.set("gameStartTime", new Long(System.currentTimeMillis() - 90500));
        h.paint(1);
        assertEquals(6, GameCanvas.phase);
        assertTrue(h.flag("roundEnded"));
    }

    @Test
    public void aRepeatedPoundCountsAsAPressOtherRepeatsDoNothing() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.UP, Harness.FIRE);
        h.until(14, 30);
        // Each repeat of KEY_POUND toggles the option as a press would; a repeated RIGHT_ARROW
        // leaves the slot at 0.
        h.canvas.keyRepeated(Canvas.KEY_POUND);
        assertTrue(h.flag("timedOption"));
        h.canvas.keyRepeated(Canvas.KEY_POUND);
        assertFalse(h.flag("timedOption"));
        h.canvas.keyRepeated(Harness.RIGHT_ARROW);
        assertEquals(0, h.num("selection"));
    }

    @Test
    public void leavingATimeOutForgetsIt() throws Exception {
        Harness h = Harness.round(6);
        h.set("timedRound", Boolean.TRUE);
        h.set("gameStartTime", new Long(System.currentTimeMillis() - 90500));
        h.paint(1);
        assertTrue(h.flag("roundEnded"));
        h.keys(Harness.RIGHT); // the no-moves message of a later round is its own again
        assertFalse(h.flag("roundEnded"));
    }

    @Test
    public void aNewPauseMenuForgetsTheLastQuitConfirmation() throws Exception {
        Harness h = Harness.round(3);
        h.keys(Harness.LEFT, Harness.UP, Harness.FIRE, Harness.FIRE); // entry 5: quit, confirmed
        h.until(4, 30);
        h.keys(Harness.DOWN); // the menu is still on the quick game
        h.play(3).keys(Harness.LEFT);
        assertEquals(0, h.num("confirmQuit"));
    }

    @Test
    public void pauseMenuResumesRestartsAndQuitsWithConfirmation() throws Exception {
        Harness h = Harness.round(3);
        // Kept to check that a restart deals a new dialog rather than reusing this one.
        Dialog deal = GameCanvas.dialogScreen;
        GameCanvas.score = 6;
        h.keys(Harness.LEFT);
        assertEquals(3, GameCanvas.phase);
        // The pause start set 10 s back must reach pausedTime on resume.
        h.set("pauseStartTime", new Long(System.currentTimeMillis() - 10000));
        h.keys(Harness.RIGHT);
        assertEquals(2, GameCanvas.phase);
        assertTrue(((Long) h.get("pausedTime")).longValue() >= 10000);
        // Restart clears the score and pausedTime and deals afresh, with 27 cards left.
        h.keys(Harness.LEFT, Harness.DOWN, Harness.FIRE); // restart
        assertEquals(2, GameCanvas.phase);
        assertEquals(0, GameCanvas.score);
        assertEquals(0L, ((Long) h.get("pausedTime")).longValue());
        assertNotSame(deal, GameCanvas.dialogScreen);
        assertEquals(27, GameCanvas.dialogScreen.cardsLeft);
        boolean sound = h.flag("soundOn");
        // The pause menu keeps its place: entry 2 flips the sound, entry 3 opens help (8), and
        // RIGHT from help returns to the round.
        h.keys(Harness.LEFT, Harness.DOWN, Harness.DOWN, Harness.FIRE);
        assertFalse(sound == h.flag("soundOn"));
        h.keys(Harness.DOWN, Harness.FIRE);
        assertEquals(8, h.state());
        h.keys(Harness.RIGHT);
        assertEquals(15, h.state());
        // Two more DOWNs reach quit, whose first FIRE only asks for confirmation; RIGHT keeps the
        // pause menu, and FIRE twice confirms and leaves.
        h.keys(Harness.DOWN, Harness.DOWN, Harness.FIRE);
        assertEquals(1, h.num("confirmQuit"));
        h.keys(Harness.RIGHT);
        assertEquals(3, GameCanvas.phase);
        h.keys(Harness.FIRE, Harness.FIRE);
        h.until(4, 30);
    }

    @Test
    public void noMoreMovesRestartsOrLeavesAndResultsLeadBackToTheSlots() throws Exception {
        Harness h = Harness.round(3);
        // With phase 6 forced, LEFT restarts the round and RIGHT leaves for the slots.
        GameCanvas.phase = 6;
        h.keys(Harness.LEFT);
        assertEquals(2, GameCanvas.phase);
        GameCanvas.phase = 6;
        h.keys(Harness.RIGHT);
        h.until(14, 30);
        h.keys(Harness.FIRE);
        h.until(15, 30);
        // Reaching the target score is noticed on the next paint, giving phase 4; LEFT then shows
        // phase 5 and RIGHT leads to the slots.
        GameCanvas.score = GameCanvas.targetScore;
        h.paint(1);
        assertEquals(4, GameCanvas.phase);
        h.keys(Harness.LEFT);
        assertEquals(5, GameCanvas.phase);
        h.keys(Harness.RIGHT);
        h.until(14, 30);
    }
}
