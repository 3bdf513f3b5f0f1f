import java.util.Vector;

/**
 * Deals the shuffled deck (GameCanvas.deck) into the game of a round. A card is a number 0..51:
 * suit = card / 13 (0 spades, 1 clubs, 2 hearts, 3 diamonds; suits 0 and 1 are black, 2 and 3
 * red) and rank = card % 13 (0 Ace .. 12 King). Piles hold Integer cards, the last one on top.
 */
public final class LevelData {
    // the club Ace, which starts game 7's foundation
    public static final int CLUB_ACE = 13;
    // the next card of the deck to deal
    public static int step;

    public static void setup(int game) {
        switch (game) {
            case 0:
                setupIntroView();
                break;
            case 1:
                setupDiscView();
                break;
            case 2:
                setupCursor();
                break;
            case 3:
                setupDialog();
                break;
            case 4:
                setupField();
                break;
            case 5:
                setupCardPileMenu();
                break;
            case 6:
                setupBattle();
                break;
            case 7:
                setupInventory();
                break;
            default:
                break;
        }
    }

    // Seven columns of 1 to 7 cards, all but the top one face down; the other 24 are the stock.
    public static void setupIntroView() {
        IntroView game = GameCanvas.introView;
        dealColumns(game.columns, game.hidden, game.stock);
    }

    public static void setupDiscView() {
        DiscView game = GameCanvas.discView;
        dealColumns(game.columns, game.hidden, game.stock);
    }

    // Seven columns of six cards, all face up, and the last ten in the reserve column on the right.
    public static void setupCursor() {
        Cursor game = GameCanvas.cursorController;
        step = 0;
        for (int i = 0; i < 42; i++) {
            game.columns[i % 7].addElement(next());
        }
        while (step < 52) {
            game.columns[7].addElement(next());
        }
    }

    // The 52 cards in a row: the first 25 fill the 5x5 grid, the other 27 are the stock.
    public static void setupDialog() {
        Dialog game = GameCanvas.dialogScreen;
        step = 0;
        while (step < 52) {
            game.board[step] = GameCanvas.deck[step];
            step++;
        }
        game.cardsLeft = 27;
    }

    // A pyramid of 28 cards in seven rows; the other 24 are the stock.
    public static void setupField() {
        Field game = GameCanvas.fieldScreen;
        step = 0;
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                game.grid[row][col] = col <= row ? GameCanvas.deck[step++] : -1;
            }
        }
        while (step < 52) {
            game.stock.addElement(next());
        }
    }

    // Seven columns of five cards, one card on the foundation and the other 16 in the stock.
    public static void setupCardPileMenu() {
        CardPileMenu game = GameCanvas.cardPileMenu;
        step = 0;
        for (int i = 0; i < 35; i++) {
            game.columns[i % 7].addElement(next());
        }
        game.foundation.addElement(next());
        while (step < 52) {
            game.stock.addElement(next());
        }
    }

    // The first four cards, one on each pile, from the end of the deck; deckPos counts the rest.
    public static void setupBattle() {
        Battle game = GameCanvas.battleScreen;
        game.deckPos = 48;
        for (step = 48; step < 52; step++) {
            game.piles[step % 4].addElement(new Integer(GameCanvas.deck[step]));
        }
        game.refresh();
    }

    // The club Ace on the foundation and the other 51 cards, three to a column, in 17 columns.
    public static void setupInventory() {
        Inventory game = GameCanvas.inventoryScreen;
        for (int i = 0; i < 7; i++) {
            game.colA[i].removeAllElements();
        }
        for (int i = 0; i < 6; i++) {
            game.colB[i].removeAllElements();
        }
        for (int i = 0; i < 4; i++) {
            game.colC[i].removeAllElements();
        }
        game.foundation.removeAllElements();
        game.foundation.addElement(new Integer(CLUB_ACE));
        int dealt = 0;
        for (step = 0; step < 52; step++) {
            int card = GameCanvas.deck[step];
            if (card == CLUB_ACE) {
                continue;
            }
            if (dealt < 21) {
                game.colA[dealt % 7].addElement(new Integer(card));
            } else if (dealt < 39) {
                game.colB[(dealt - 21) % 6].addElement(new Integer(card));
            } else {
                game.colC[(dealt - 39) % 4].addElement(new Integer(card));
            }
            dealt++;
        }
    }

    private static void dealColumns(Vector[] columns, int[] hidden, Vector stock) {
        step = 0;
        for (int col = 0; col < 7; col++) {
            for (int i = 0; i <= col; i++) {
                columns[col].addElement(next());
            }
            hidden[col] = col;
        }
        while (step < 52) {
            stock.addElement(next());
        }
    }

    private static Integer next() {
        return new Integer(GameCanvas.deck[step++]);
    }
}
