package unnamed;

import javax.microedition.lcdui.Graphics;

import jbase.core.GameBase;

/**
 * Draws the health and special bars, each clipped to a percentage of its fill image width.
 */
public final class StatusBars {
	/** posição x e y base da imagem */
    private short originX,  originY;    /** posição x e y da barra preenchida */
    private short specialFillX,  specialFillY,   healthFillX,   healthFillY;
    /** porcentagens de tempo restante e altura restante */
    private int healthPercent, specialPercent;    /** último tempo e altura salvos */
    private int lastHealth,  lastSpecial;		/** imagem com bordas das barras */
	private ImageSprite frame;		/** imagem preenchida do tempo */
	private ImageSprite healthFill;		/** imagem preenchida da altura */
	private ImageSprite specialFill;

    public StatusBars(short x, short y) {
        // salva as posições base
		originX = x;
		originY = y;

        // começa com 100 por cento de barra
		healthPercent = 100;
		specialPercent = 100;

        // cria as imagens
		frame = new ImageSprite("80");

		healthFill = new ImageSprite("79");

		specialFill = new ImageSprite("81");

        // seta as posições estáticas na tela
		healthFillX = (short)(originX+7);
		healthFillY = (short)(originY+3);

		specialFillX = (short)(originX+7);
		specialFillY = (short)(originY+8);

		frame.setPosition(originX, originY);

        healthFill.setPosition(healthFillX, healthFillY);

        specialFill.setPosition(specialFillX, specialFillY);

        // ainda não rendeu o último tempo e altura
		lastHealth = -1;
		lastSpecial = -1;
	}  

    public final void dispose() {
		frame.unload(); // remove a imagem da memória
		frame = null; // anula para depois ser coletada pelo GC

		healthFill.unload();  
		healthFill = null;

		specialFill.unload();
		specialFill = null;
	}/** atualiza as barras */
    /**
     * Percentages are recomputed only when the value changed. A zero pl.maxHealth or pl.maxSpecial
     * throws ArithmeticException.
     */
    public final void update(Hero pl) {
        // note que a porcentagem só é recalculada se o tempo (ou altura) mudou

			// calcula porcentagem de tempo
            if(pl.health!=lastHealth) {
			lastHealth = pl.health;
			// Example: health 30 with maxHealth 120 gives 30*100/120 = 25 percent.
			healthPercent = (lastHealth*100) / pl.maxHealth; // percentual = valor * 100 / total

		}

			// calcula porcentagem de altura
            if(pl.special!=lastSpecial) {
			lastSpecial = pl.special;
			specialPercent = (lastSpecial*100) / pl.maxSpecial;
		}
	}

    public final void draw(Graphics grap, GameBase base) {
		frame.draw(grap); // desenha a caixa

        // At zero or below nothing is drawn, so an empty clip is never set.
        if(healthPercent>0) { // se ainda tem tempo, desenha o tempo restante

            // define o clipping para cortar o fim da barra de tempo, de acordo com a porcentagem
			base.setClipRect(grap, healthFillX, healthFillY, healthFill.imageWidth * healthPercent / 100, healthFill.imageHeight); // na prática, desenha apenas os pixels à esquerda de healthPercent / 100 da barra

            healthFill.draw(grap); // desenha a barra de tempo
			// The clip must be restored, or everything drawn later is cut to the bar area.
			base.resetClip(grap); // redefine o clipping
		}

        if(specialPercent>0) { // se ainda resta altura, desenha a altura restante

            // restringe a área de desenho
            base.setClipRect(grap, specialFillX, specialFillY, specialFill.imageWidth * specialPercent / 100, specialFill.imageHeight);

            specialFill.draw(grap); // desenha a barra de altura cortada de acordo com a porcentagem
			base.resetClip(grap); // redefine o clipping
  
		}  
 
	}
}
