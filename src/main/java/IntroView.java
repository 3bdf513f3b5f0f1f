import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Game 0: columns built down in alternating colours, only a King to an empty column, cards home by
 * suit from Ace to King for good. Game 1 (DiscView) plays the same with a King-headed run to an
 * empty column and home cards that may come back.
 */
public class IntroView {
    // y of the stock, waste and homes row, and of the columns' first card
    private static final int TOP = 24;
    private static final int BASE = 66;
    public Vector[] columns = new Vector[7];
    public int[] hidden = new int[7];
    public Vector stock = new Vector();
    public Vector waste = new Vector();
    public Vector[] homes = new Vector[4];
    // the lifted cards, drawn at the cursor
    public Vector cards = new Vector();
    public int originX;
    public int originY;
    public boolean keyDown;
    // the place under the cursor: 0 stock, 1 waste, 2..5 homes (by suit), 6..12 columns
    private int cursor;
    // the place the lifted cards came from; cards holds them in the order lifted
    private int from;
    private int holdFrames;
    // game 1's rules: home cards may come back, a King-headed run fills an empty column
    private final boolean homeCardsReturn;

    public IntroView() {
        this(false);
    }

    protected IntroView(boolean homeCardsReturn) {
        this.homeCardsReturn = homeCardsReturn;
        for (int i = 0; i < 7; i++) {
            columns[i] = new Vector();
        }
        for (int i = 0; i < 4; i++) {
            homes[i] = new Vector();
        }
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                if (cards.size() > 1 && cursor == from) {
                    columns[from - 6].addElement(cards.lastElement());
                    cards.removeElementAt(cards.size() - 1);
                } else if (cursor >= 6) {
                    cursor = cursor < 8 ? cursor - 6 : cursor == 8 ? 1 : cursor - 7;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if ((cursor != from || !liftMore()) && cursor < 6) {
                    cursor = cursor < 2 ? cursor + 6 : cursor + 7;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                cursor = cursor < 6 ? (cursor + 5) % 6 : 6 + cursor % 7;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                cursor = cursor < 6 ? (cursor + 1) % 6 : 6 + (cursor - 5) % 7;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                if (!cards.isEmpty()) {
                    put(cursor);
                } else if (cursor == 0) {
                    if (!stock.isEmpty()) {
                        waste.addElement(stock.lastElement());
                        stock.removeElementAt(stock.size() - 1);
                    } else {
                        while (!waste.isEmpty()) {
                            stock.addElement(waste.lastElement());
                            waste.removeElementAt(waste.size() - 1);
                        }
                    }
                } else if ((cursor == 1 || cursor >= 6 || homeCardsReturn) && pile(cursor).size() > (cursor >= 6 ? hidden[cursor - 6] : 0)) {
                    from = cursor;
                    lift();
                    keyDown = true;
                    holdFrames = 0;
                }
                break;
            case Canvas.KEY_NUM0:
                if (cards.size() == 1) {
                    put(2 + cardValue(cards.firstElement()) / 13);
                }
                break;
            default:
                break;
        }
    }

    private Vector pile(int place) {
        return place == 0 ? stock : place == 1 ? waste : place < 6 ? homes[place - 2] : columns[place - 6];
    }

    private void lift() {
        Vector p = pile(from);
        cards.addElement(p.lastElement());
        p.removeElementAt(p.size() - 1);
    }

    // Lifts the next face-up card of the source column if it continues the run.
    private boolean liftMore() {
        if (from < 6 || cards.isEmpty() || columns[from - 6].size() <= hidden[from - 6]) {
            return false;
        }
        if (!onto(cardValue(cards.lastElement()), cardValue(columns[from - 6].lastElement()))) {
            return false;
        }
        lift();
        return true;
    }

    private static boolean onto(int card, int under) {
        return under % 13 == card % 13 + 1 && under / 26 != card / 26;
    }

    // Puts the lifted cards down on a place; an illegal place leaves them in hand.
    private void put(int place) {
        Vector target = pile(place);
        int head = cardValue(cards.lastElement());
        if (place != from) {
            if (place < 2) {
                return;
            }
            if (place < 6) {
                if (cards.size() > 1 || head / 13 != place - 2 || head % 13 != target.size()) {
                    return;
                }
                GameCanvas.score++;
            } else if (target.isEmpty() ? head % 13 != 12 || cards.size() > 1 && !homeCardsReturn : !onto(head, cardValue(target.lastElement()))) {
                return;
            } else if (from >= 2 && from < 6) {
                // a card played back from home counts no more
                GameCanvas.score--;
            }
            if (from >= 6 && hidden[from - 6] > 0 && hidden[from - 6] == columns[from - 6].size()) {
                hidden[from - 6]--;
            }
        }
        while (!cards.isEmpty()) {
            target.addElement(cards.lastElement());
            cards.removeElementAt(cards.size() - 1);
        }
    }

    private static int x(int place) {
        return 3 + 33 * (place >= 6 ? place - 6 : place < 2 ? place : place + 1);
    }

    // y of the k-th card of column c
    private int y(int c, int k) {
        return BASE + 6 * Math.min(k, hidden[c]) + 12 * Math.max(0, k - hidden[c]);
    }

    public void drawFrame(Graphics g) {
        // holding 5 lifts one more card every third frame
        if (keyDown && ++holdFrames % 3 == 0) {
            liftMore();
        }
        g.setClip(0, 0, 240, 320);
        if (!stock.isEmpty()) {
            g.drawImage(GameCanvas.cardImage, x(0), TOP, 0);
        }
        if (!waste.isEmpty()) {
            GameCanvas.drawCard(g, x(1), TOP, cardValue(waste.lastElement()), false);
        }
        for (int i = 0; i < 4; i++) {
            if (homes[i].isEmpty()) {
                GameCanvas.drawCardFace(g, x(2 + i), TOP, i);
            } else {
                GameCanvas.drawCard(g, x(2 + i), TOP, cardValue(homes[i].lastElement()), false);
            }
        }
        for (int c = 0; c < 7; c++) {
            for (int k = 0; k < columns[c].size(); k++) {
                if (k < hidden[c]) {
                    g.drawImage(GameCanvas.cardImage, x(6 + c), y(c, k), 0);
                } else {
                    GameCanvas.drawCard(g, x(6 + c), y(c, k), cardValue(columns[c].elementAt(k)), false);
                }
            }
        }
        // on a column the cursor sits on the top card; the hand goes where it would be put down
        originX = x(cursor);
        originY = cursor < 6 ? TOP : y(cursor - 6, Math.max(0, columns[cursor - 6].size() - (cards.isEmpty() ? 1 : 0)));
    }

    public void drawOverlay(Graphics g) {
        g.setClip(0, 0, 240, 320);
        if (cards.isEmpty()) {
            g.drawImage(GameCanvas.cardSelectImage, originX, originY, 0);
            return;
        }
        int top = cardValue(cards.lastElement());
        if (cards.size() > 1) {
            GameCanvas.drawCard(g, originX + 2, originY + 3, top, false);
        }
        GameCanvas.drawCard(g, originX + 2, originY, top, false);
        g.drawImage(GameCanvas.cardSelectingImage, originX + 18, originY + 13, 0);
    }
}
