import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Cursor {
    // columns 0..6 are played on, column 7 is the reserve
    public Vector[] columns = new Vector[8];
    public Vector[] homes = new Vector[4];
    // the lifted cards, drawn at the cursor
    public Vector cards = new Vector();
    public int originX;
    public int originY;
    public boolean keyDown;
    // cursor place: 0..7 the columns, 8..11 the homes (home i holds suit i)
    private int at;
    // the column the lifted cards came from
    private int source;
    private int frames;

    public Cursor() {
        for (int i = 0; i < 8; i++) {
            columns[i] = new Vector();
        }
        for (int i = 0; i < 4; i++) {
            homes[i] = new Vector();
        }
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    private static int top(Vector pile) {
        return cardValue(pile.lastElement());
    }

    public void handleKey(int keyCode) {
        boolean holding = cards.size() > 0;
        switch (keyCode) {
            case -3:
            case Canvas.KEY_NUM4:
                at = at < 8 ? (at + 7) % 8 : 8 + (at - 5) % 4;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                at = at < 8 ? (at + 1) % 8 : 8 + (at - 7) % 4;
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (cards.size() > 1 && at == source) {
                    columns[source].addElement(cards.elementAt(0));
                    cards.removeElementAt(0);
                } else if (at < 8) {
                    at = 8 + Math.min(3, Math.max(0, at - 2));
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (holding && at == source) {
                    liftMore();
                } else if (at >= 8) {
                    at -= 6;
                }
                break;
            case -5:
            case Canvas.KEY_NUM5:
                if (!holding) {
                    if (at < 8 && columns[at].size() > 0) {
                        source = at;
                        cards.addElement(columns[at].lastElement());
                        columns[at].removeElementAt(columns[at].size() - 1);
                        keyDown = true;
                        frames = 0;
                    }
                } else if (at == source || at < 7 && fits(columns[at])) {
                    for (int i = 0; i < cards.size(); i++) {
                        columns[at].addElement(cards.elementAt(i));
                    }
                    cards.removeAllElements();
                } else if (at >= 8 && cardValue(cards.elementAt(0)) / 13 == at - 8) {
                    sendHome();
                }
                break;
            case Canvas.KEY_NUM0:
                if (holding) {
                    sendHome();
                }
                break;
            default:
                break;
        }
    }

    // a run goes on an empty column or on a card one rank higher than its first card
    private boolean fits(Vector column) {
        return column.size() == 0 || top(column) % 13 == cardValue(cards.elementAt(0)) % 13 + 1;
    }

    // only a single card goes home, on the card one rank lower of its suit
    private void sendHome() {
        int card = cardValue(cards.elementAt(0));
        Vector home = homes[card / 13];
        if (cards.size() == 1 && home.size() == card % 13) {
            home.addElement(cards.elementAt(0));
            cards.removeAllElements();
            GameCanvas.score++;
        }
    }

    // lifts the next card of the source column while the lifted cards stay a descending run
    private void liftMore() {
        Vector column = columns[source];
        if (source < 7 && column.size() > 0 && top(column) % 13 == cardValue(cards.elementAt(0)) % 13 + 1) {
            cards.insertElementAt(column.lastElement(), 0);
            column.removeElementAt(column.size() - 1);
        }
    }

    private static int step(Vector column) {
        return column.size() > 17 ? 193 / (column.size() - 1) : 12;
    }

    public void draw(Graphics g) {
        if (keyDown && cards.size() > 0 && ++frames % 5 == 0) {
            liftMore();
        }
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < 4; i++) {
            if (homes[i].size() == 0) {
                GameCanvas.drawCardFace(g, 61 + i * 29, 26, i);
            } else {
                GameCanvas.drawCard(g, 61 + i * 29, 26, top(homes[i]), false);
            }
        }
        for (int c = 0; c < 8; c++) {
            Vector column = columns[c];
            for (int i = 0; i < column.size(); i++) {
                GameCanvas.drawCard(g, 3 + c * 29, 68 + i * step(column), cardValue(column.elementAt(i)), false);
            }
        }
        if (at >= 8) {
            originX = 61 + (at - 8) * 29;
            originY = 26;
        } else {
            // on the top card; with cards lifted, one place lower, where they would go
            int n = columns[at].size();
            originX = 3 + at * 29;
            originY = 68 + Math.max(0, cards.size() > 0 ? n : n - 1) * step(columns[at]);
        }
    }
}
