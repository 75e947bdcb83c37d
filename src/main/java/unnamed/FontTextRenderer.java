package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws with the device system font rather than glyph images.
 */
public final class FontTextRenderer extends TextRenderer {
    
    /** a fonte padrão */
    public Font font = null;

    public FontTextRenderer() {
        // Small plain system font; height and widths come from it.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        setColor(GameUtil.COLOR_WHITE);// define a cor branca
    }

    public final int charWidth(char c){
        return font.charWidth(c);
    }
    public final void drawChar(Graphics grap, char c, int x, int y){
        // define a fonte, define a cor e desenha o caractere na coordenada desejada

		grap.setFont(font);

        grap.setColor(textColor);

        grap.drawChar(c, x, y, Graphics.TOP|Graphics.LEFT);

	}

    /**
     * Draws the whole string in one call instead of looping over drawChar, so widths come from the
     * font's own layout.
     */
    public final void drawText(Graphics grap, String text, int x, int y) {
        // desenha o texto inteiro de uma vez
        
        grap.setFont(font);
        grap.setColor(textColor);

        grap.drawString(text, x, y, Graphics.TOP|Graphics.LEFT);
    }

    public final int getHeight(){
        return font.getHeight();
    }

    /**
     * Uses stringWidth, so centering matches how drawString places the text, kerning included.
     */
    public final int getTextWidth(String text) {
        // usa a largura calculada pela própria Font
        return font.stringWidth(text);
    }

    public final void unload(){

	}
}
