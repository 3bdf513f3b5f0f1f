import java.util.Vector;

public final class Battle {
    public Vector[] piles = new Vector[4];
    public int deckPos;
    public int cursorPile;
    public int selectedPile = -1;
    public int emptyChecks;
    public boolean dealing;
    public int baseX;
    public int baseY;
    public int popupX;
    public int popupY;
    public int cursorX;
    public int cursorY;

    public Battle() {
        for (int i = 0; i < 4; i++) {
            piles[i] = new Vector();
        }
        // four piles 35 px apart, the deck to their right; a pile of 13 ends at y 230
        baseX = 29;
        baseY = 50;
        popupX = 184;
        popupY = 50;
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    // the cursor frame sits 15 px below the top of the cursor pile's top card
    public void refresh() {
        cursorX = baseX + cursorPile * 35;
        cursorY = baseY + (piles[cursorPile].size() - 1) * 12 + 15;
    }

    public boolean noMovesLeft() {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 4; i++) {
            if (piles[i].size() > 0) {
                int suit = cardValue(piles[i].lastElement()) / 13;
                if (seen[suit]) {
                    return false;
                }
                seen[suit] = true;
            }
        }
        return true;
    }
}
