package unnamed;

import javax.microedition.lcdui.Graphics;

import jbase.core.GameBase;

/**
 * Boss energy bar: a background sprite with a fill sprite clipped to the current percent.
 */
public final class HealthBar {

    private ImageSprite barBack;
    private ImageSprite barFill;
    /** posicoes da barra de energia no painel */
    private short x;
    private short y;
    /** posicoes da barra ativada */
    private short fillX;
    private short fillY;
    
    private int percent;
    private int lastValue;

    public HealthBar(short x, short y) {
        this.x = x;
        this.y = y;
        percent = 100;

        barBack = new ImageSprite("20");
        barFill = new ImageSprite("21");
        fillX = (short) (this.x + 12);
        fillY = (short) (this.y + 8);
        barBack.setPosition(this.x, this.y);
        barFill.setPosition(fillX, fillY);
        lastValue = -1;
    }

    public void dispose() {
        barBack.unload();
        barBack = null;
        barFill.unload();
        barFill = null;
    }
    
    public void update(Sprite s) {
        if (s.health != lastValue) {
            lastValue = s.health;
            // Recomputed only when the value changes; maxHealth must be nonzero. E.g. 30 of 120
            // gives 25.
            percent = (lastValue * 100) / s.maxHealth;
        }
    }

    public void render(Graphics g, GameBase game) {
        barBack.draw(g);
        if (percent > 0) {
            // desenha a parte que representa o nivel de energia
            game.setClipRect(g, fillX, fillY, barFill.imageWidth * percent / 100,
                    barFill.imageHeight);
            barFill.draw(g);
            game.resetClip(g);
        }
    }

}
