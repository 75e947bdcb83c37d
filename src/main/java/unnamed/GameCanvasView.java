package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import jbase.core.GameBase;

/**
 * Canvas that hands painting and key events to the shared GameBase, and decides once, at
 * construction, which Graphics the game draws into.
 */
public final class GameCanvasView extends GameCanvas { // classe view gameCanvas
	public GameBase base = null;	
	
	public GameCanvasView(GameBase gameBase) {
		super(false);
		setFullScreenMode(true);

		base = gameBase;

		Graphics grap;
		
		// When double buffered, drawing goes to an off-screen image of canvas size; otherwise
		// straight to the canvas Graphics.
		if(base.doubleBuffered) {
			base.bufferImage = Image.createImage(base.canvasWidth, base.canvasHeight); // cria uma img na memória
			grap = base.bufferImage.getGraphics(); // pega o gráfico desta img
		}
		else
			grap = getGraphics(); // pega o gráfico direto do canvas
		
		base.screenGraphics = grap; // grava o gráfico
	}
	
	public final void paint(Graphics grap){
		base.paintScreen(grap);
	}
	
	public final void keyPressed(int keyCode) {
		base.handleKeyPressed(keyCode);
	}
	
	public final void keyReleased(int keyCode) {
		base.handleKeyReleased(keyCode);
	}
}
