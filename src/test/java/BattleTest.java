import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {
    static final int F = Harness.FIRE, L = Harness.LEFT_ARROW, R = Harness.RIGHT_ARROW, D = Harness.DOWN;

    // deck = first, then the rest; the last four cards go to piles 0..3
    static Battle deal(int[] last, int... first) {
        Harness.order(first);
        for (int i = 0; i < 4; i++) {
            int at = 0;
            while (GameCanvas.deck[at] != last[i]) {
                at++;
            }
            GameCanvas.deck[at] = GameCanvas.deck[48 + i];
            GameCanvas.deck[48 + i] = last[i];
        }
        GameCanvas.battleScreen = new Battle();
        LevelData.setupBattle();
        return GameCanvas.battleScreen;
    }

    @Test
    public void sameSuitTopsGoOthersAreRefusedAndEmptyPilesTurnToTheDeck() throws Exception {
        Harness h = Harness.round(6);
        // piles: A-spades, A-clubs, 2-spades, 2-clubs
        Battle b = deal(new int[] {0, 13, 1, 14});
        int score = GameCanvas.score;
        h.keys(F, R, F);
        assertEquals(1, b.selectedPile);
        h.keys(R, F);
        assertEquals(2, b.selectedPile);
        assertEquals(score, GameCanvas.score);
        h.keys(L, L, F);
        assertEquals(score + 2, GameCanvas.score);
        assertEquals(0, b.piles[0].size());
        assertEquals(0, b.piles[2].size());
        // the cursor steps left off the empty pile, onto pile 3
        assertEquals(3, b.cursorPile);
        assertEquals(b.baseX + 3 * 35, b.cursorX);
        assertEquals(b.baseY + 15, b.cursorY);
        // left skips empty pile 2; right skips it back to pile 3
        h.keys(L, F, R, F);
        assertEquals(score + 4, GameCanvas.score);
        assertTrue(b.dealing);
        // left and right find no card on the four empty piles and leave the cursor
        h.keys(R, L, F);
        assertFalse(b.dealing);
        assertEquals(44, b.deckPos);
        // down, fire: four more cards, one on each pile
        h.keys(D, F);
        assertEquals(40, b.deckPos);
        for (int i = 0; i < 4; i++) {
            assertEquals(2, b.piles[i].size());
        }
        assertEquals(b.baseY + 12 + 15, b.cursorY);
        assertEquals(2, GameCanvas.phase);
    }

    @Test
    public void withTheDeckUsedUpTheRoundEndsWhenNoSuitPairIsLeft() throws Exception {
        Harness h = Harness.round(6);
        // last deal: A-spades 2-spades A-clubs 2-clubs over A-diamonds 3-spades 2-hearts 3-clubs
        Battle b = deal(new int[] {48, 49, 50, 51}, 0, 1, 13, 14, 39, 2, 27, 15);
        for (int i = 0; i < 12; i++) {
            h.keys(D, F);
        }
        assertEquals(0, b.deckPos);
        assertEquals(13, b.piles[3].size());
        h.keys(D);
        assertFalse(b.dealing);
        // spades go; the clubs still pair, so play goes on
        h.keys(F, R, F);
        assertEquals(2, GameCanvas.phase);
        h.keys(R, F, R, F);
        assertEquals(6, GameCanvas.phase);
        h.paint(2);
    }
}
