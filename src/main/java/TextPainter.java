import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text in bitmap fonts. A font image is a strip of fixed-width glyphs for the ASCII
 * characters 32 to 126, in that order; the caller hands in the strip for each call.
 */
public class TextPainter {
    private int width;
    private String title = "";
    private String body = "";
    private int charsPerLine;

    public TextPainter(int width, int height) {
        this.width = width;
    }

    /**
     * Draws text centred on x, its bottom at y.
     */
    static void drawTitle(Graphics g, String text, int x, int y, Image font) {
        drawLabel(g, text, x, y - font.getHeight(), font);
    }

    /**
     * Draws text centred on x, its top at y.
     */
    static void drawLabel(Graphics g, String text, int x, int y, Image font) {
        int w = font.getWidth() / 95;
        drawText(g, text, x - (text.length() * w) / 2, y, font);
    }

    private static void drawText(Graphics g, String text, int x, int y, Image font) {
        int w = font.getWidth() / 95;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The strip is ASCII only: the Vietnamese d with a stroke is drawn as a plain d.
            if (c == '\u0111') {
                c = 'd';
            } else if (c == '\u0110') {
                c = 'D';
            }
            if (c > 32 && c < 127) {
                g.drawRegion(font, (c - 32) * w, 0, w, font.getHeight(), Sprite.TRANS_NONE, x + (i * w), y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Sets the text for draw(): a title line and a body wrapped at word boundaries to
     * charsPerLine characters. The body starts on the second line, also when the title is empty.
     */
    void setText(String title, String body, int charsPerLine) {
        this.title = title;
        this.body = body;
        this.charsPerLine = charsPerLine;
    }

    void draw(Graphics g, int y, int x, int lineHeight, Image titleFont, Image bodyFont) {
        if (this.title.length() > 0) {
            drawLabel(g, this.title, this.width / 2, y, titleFont);
        }
        y += lineHeight;
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start < this.body.length()) {
            int end = this.body.indexOf(' ', start);
            if (end < 0) {
                end = this.body.length();
            }
            String word = this.body.substring(start, end);
            start = end + 1;
            // A word that doesn't fit on the current line starts the next one.
            if (line.length() > 0 && line.length() + 1 + word.length() > this.charsPerLine) {
                drawText(g, line.toString(), x, y, bodyFont);
                y += lineHeight;
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            drawText(g, line.toString(), x, y, bodyFont);
        }
    }
}
