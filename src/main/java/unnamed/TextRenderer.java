package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawn char by char through subclass glyphs, with centering based on the summed char widths.
 */
public abstract class TextRenderer extends BaseScreen {
	
    /** armazena a cor atual da fonte */
    public int textColor, shadowColor;

    /** seta a cor padrão */
    public TextRenderer() {
        textColor = GameUtil.COLOR_WHITE;
        // -1 appears to stand for no shadow; BitmapFont reads it for its outline.
        shadowColor=-1;
    }
    public abstract int charWidth(char c);
    public abstract void drawChar(Graphics grap, char c, int x, int y);

    /** desenha o texto caractere a caractere */
    public void drawText(Graphics grap, String text, int x, int y) {
        int charX = x;

        for(int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            drawChar(grap, c, charX, y);
            // Each char advances x by its own width, so proportional fonts line up.
            charX += charWidth(c);
        }
    }
    public abstract int getHeight();

    /** exibe o texto centralizado na tela a uma distância do topo */
    public final void drawCentered(Graphics grap, String text, int topMargin) {
        // Centering is on screen width. Text wider than the screen gets a negative x.
        drawText(grap, text, (BaseScreen.screenWidth - getTextWidth(text))/2, topMargin);
    }

    /** retorna a largura de um texto */
    public int getTextWidth(String text) {

        int width=0;  

        for(int i=0; i<text.length(); i++) {
            // soma as larguras de todos os caracteres que compõem o texto

			width += charWidth(text.charAt(i));
		}

        return width;
    }


    /** muda a cor da fonte */
    public void setColor(int color) {
        // note que não faz validações

        textColor = color;
    }

    /** muda a cor da fonte utilizando valores R,G e B */
    public final void setColorRgb(int red, int green, int blue) {
        // converte para um inteiro de cor e chama o setColor() da própria classe
        setColor(GameUtil.rgb(red, green, blue));
    }
}
