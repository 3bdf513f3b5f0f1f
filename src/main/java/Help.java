import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The rules pages of a round (phase 1), drawn over the band for the game being played. Page 0 is
 * the game's rules and page 1 the controls; games 0 to 2 have a third page, a picture loaded when
 * the page is reached.
 */
public final class Help {
    public static int page;
    // the eight games' rules and the controls text, handed on by GameCanvas
    static String[] rules;
    static String controls;
    private static Image picture;

    public static void loadIntroViewHelp() {
        load(0);
    }

    public static void loadDiscViewHelp() {
        load(1);
    }

    public static void loadCursorHelp() {
        load(2);
    }

    public static void drawStage0(Graphics g) {
        draw(g, 0);
    }

    public static void drawStage1(Graphics g) {
        draw(g, 1);
    }

    public static void drawStage2(Graphics g) {
        draw(g, 2);
    }

    public static void drawStage3(Graphics g) {
        draw(g, 3);
    }

    public static void drawStage4(Graphics g) {
        draw(g, 4);
    }

    public static void drawStage5(Graphics g) {
        draw(g, 5);
    }

    public static void drawStage6(Graphics g) {
        draw(g, 6);
    }

    public static void drawStage7(Graphics g) {
        draw(g, 7);
    }

    private static void load(int game) {
        picture = null;
        if (page == 2) {
            try {
                picture = Image.createImage("/help/game" + game + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void draw(Graphics g, int game) {
        g.setClip(0, 0, 240, 320);
        if (page == 2 && picture != null) {
            g.drawImage(picture, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        TextRenderer.drawWrapped(g, page == 0 ? rules[game] : controls, 120, 80, 210, Graphics.HCENTER | Graphics.TOP, 0xFFB400, GameCanvas.font);
    }
}
