package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jbase.core.GameBase;

// uma tela genérica
public abstract class Screen extends BaseScreen {
    public boolean loaded, finished;

    public Screen parent; // a tela que recebe um pedido de UP

    public boolean hasBackground; // se já foi definida uma cor ou imagem

    public boolean paused = false;

    public int backgroundColor;

    public Image image; // uma imagem para desenhar, caso seja necessário...

    public long startTime;

    public TextRenderer font = null;

    public Screen() {
        loaded = false;
        finished = false;
        parent = null;
        // hasBackground stays false until a color or image is set, so drawBackground draws nothing
        // before then.
        hasBackground = false;      // note que a cor padrão é zero, que equivale ao preto
        font = BaseScreen.game.defaultFont;
    }
    public abstract void load() throws Exception;
    public abstract void unload() throws Exception;

    // verifica o estado do joystick
    public final boolean checkInput() {

        // a tela está pausada?
        if(paused) {

            // só vai verificar se clicou numa tecla se a tela está pausada
            if(BaseScreen.game.pausePressed) {
                // despausa a tela
                paused = false;
                BaseScreen.game.pausePressed = false;
            }

            if(BaseScreen.game.backPressed) {
                // consome o pressionar do joystick
                BaseScreen.game.backPressed = false;
                return true;
            }

            // não está pausado
        } else {
            if(BaseScreen.game.pausePressed) {
                // pausa a tela
                paused = true;
                BaseScreen.game.pausePressed = false;
            }
        }

        return false;
    }

    // atualiza o estado do jogo
    public abstract void update(int deltaTimeInMilliSeconds) throws Exception;

    // desenha a tela atual
    public abstract void render(Graphics screen) throws Exception;

    /** desenha o background com a cor definida e a imagem, se houver */
    public final void drawBackground(Graphics grap) {

        if(hasBackground) {
            // The clip is widened to the whole canvas first, as an earlier clip would cut the
            // fill.
            setClip(grap); // desenha onde quiser

            grap.setColor(backgroundColor);

            grap.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);  

            if(image!=null) {
                int width = image.getWidth();
                int height = image.getHeight();

                // Centered: a 100-pixel image on a 240-pixel screen goes at x 70.
                grap.drawImage(image, (BaseScreen.screenWidth-width)/2, (BaseScreen.screenHeight-height)/2, Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    // limpa a imagem existente e força o GC
    public final void clearImage() {
        image=null;
        System.gc();
    }

    // define a cor de fundo
    public final void setBackgroundColor(int color) {
        // ativa o fundo e define a cor
        hasBackground = true;
        backgroundColor = color;
    }

    // define a imagem de fundo
    public final void setImage(Image img) {
        // primeiro limpa a imagem existente e força o GC
        clearImage();

        // ativa o fundo e salva a imagem
        hasBackground = true;
        image = img;
    }

    public final void reset() {
        image = null;

        loaded = false;
    }

    /**
     * Resets the clip to the full canvas size from GameBase, not the screen size.
     */
    public static void setClip(Graphics grap) {
        grap.setClip(0,0, BaseScreen.game.canvasWidth, BaseScreen.game.canvasHeight);
    }

    /** desenha a tela de carregando */
    public void drawLoading(Graphics grap) {

        setClip(grap);

        grap.setColor(GameUtil.COLOR_BLACK);
        grap.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        
        int barWidth = GameUtil.scaleWidth(800);
        int barHeight = GameUtil.scaleHeight(80);
        
        int barX = (BaseScreen.screenWidth - barWidth)>>1;
        int barY = (BaseScreen.screenHeight - barHeight)>>1;

        // Throws ArithmeticException if totalSteps is zero. Example: 3 of 9 steps gives 33
        // percent.
        int perc = (100*BaseScreen.game.loadedSteps)/BaseScreen.game.totalSteps;

        BaseScreen.game.drawProgressBar(grap, barX, barY, barWidth, barHeight, BaseScreen.game.loadedSteps,  BaseScreen.game.totalSteps, GameUtil.COLOR_BLACK, GameUtil.COLOR_WHITE, GameUtil.COLOR_LIGHT_GRAY, GameUtil.COLOR_DARK_GRAY);

        int textHeight = font.getHeight();

        font.setColor(GameUtil.COLOR_WHITE);

        StringBuffer sb = new StringBuffer();
        
        sb.append("Carregando... (").append(BaseScreen.game.loadedSteps).append("/").append(BaseScreen.game.totalSteps).append(")");

        font.drawCentered(grap, sb.toString(), (barY-textHeight-2));
        
        // The buffer is emptied and reused for the percentage line.
        sb.delete(0, sb.length());                
        sb.append(perc).append("%");

        font.drawCentered(grap, sb.toString(), barY+barHeight+2);

        if(BaseScreen.game.showMemory) {
            font.drawCentered(grap, GameBase.formatMemory(BaseScreen.game.usedMemory), (barY+barHeight)+textHeight+4);

		} 

       
	}
}
