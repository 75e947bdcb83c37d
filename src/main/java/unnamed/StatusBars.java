package unnamed;

import javax.microedition.lcdui.Graphics;

import jbase.core.GameBase;

/**
 * Draws the timer and height bars, each clipped to a percentage of its fill image width.
 */
public final class StatusBars {
	/** posição x e y base da imagem */
    private short originX,  originY;    /** posição x e y da barra preenchida */
    private short heightFillX,  heightFillY,   timerFillX,   timerFillY;
    /** porcentagens de tempo restante e altura restante */
    private int timerPercent, heightPercent;    /** último tempo e altura salvos */
    private int lastTimer,  lastHeight;		/** imagem com bordas das barras */
	private Sprite2 frame;		/** imagem preenchida do tempo */
	private Sprite2 timerFill;		/** imagem preenchida da altura */
	private Sprite2 heightFill;

    public StatusBars(short x, short y) {
        // salva as posições base
		originX = x;
		originY = y;

        // começa com 100 por cento de barra
		timerPercent = 100;
		heightPercent = 100;

        // cria as imagens
		frame = new Sprite2("80");

		timerFill = new Sprite2("79");

		heightFill = new Sprite2("81");

        // seta as posições estáticas na tela
		timerFillX = (short)(originX+7);
		timerFillY = (short)(originY+3);

		heightFillX = (short)(originX+7);
		heightFillY = (short)(originY+8);

		frame.setPosition(originX, originY);

        timerFill.setPosition(timerFillX, timerFillY);

        heightFill.setPosition(heightFillX, heightFillY);

        // ainda não rendeu o último tempo e altura
		lastTimer = -1;
		lastHeight = -1;
	}  

    public final void dispose() {
		frame.unload(); // remove a imagem da memória
		frame = null; // anula para depois ser coletada pelo GC

		timerFill.unload();  
		timerFill = null;

		heightFill.unload();
		heightFill = null;
	}/** atualiza as barras */
    /**
     * Percentages are recomputed only when the value changed. A zero pl.width or pl.maxHeight
     * throws ArithmeticException.
     */
    public final void update(Player2 pl) {
        // note que a porcentagem só é recalculada se o tempo (ou altura) mudou

			// calcula porcentagem de tempo
            if(pl.timer!=lastTimer) {
			lastTimer = pl.timer;
			// Example: timer 30 with width 120 gives 30*100/120 = 25 percent.
			timerPercent = (lastTimer*100) / pl.width; // percentual = valor * 100 / total

		}

			// calcula porcentagem de altura
            if(pl.height3!=lastHeight) {
			lastHeight = pl.height3;
			heightPercent = (lastHeight*100) / pl.maxHeight;
		}
	}

    public final void draw(Graphics grap, GameBase base) {
		frame.draw(grap); // desenha a caixa

        // At zero or below nothing is drawn, so an empty clip is never set.
        if(timerPercent>0) { // se ainda tem tempo, desenha o tempo restante

            // define o clipping para cortar o fim da barra de tempo, de acordo com a porcentagem
			base.setClipRect(grap, timerFillX, timerFillY, timerFill.imageWidth * timerPercent / 100, timerFill.imageHeight); // na prática, desenha apenas os pixels à esquerda de timerPercent / 100 da barra

            timerFill.draw(grap); // desenha a barra de tempo
			// The clip must be restored, or everything drawn later is cut to the bar area.
			base.resetClip(grap); // redefine o clipping
		}

        if(heightPercent>0) { // se ainda resta altura, desenha a altura restante

            // restringe a área de desenho
            base.setClipRect(grap, heightFillX, heightFillY, heightFill.imageWidth * heightPercent / 100, heightFill.imageHeight);

            heightFill.draw(grap); // desenha a barra de altura cortada de acordo com a porcentagem
			base.resetClip(grap); // redefine o clipping
  
		}  
 
	}
}
