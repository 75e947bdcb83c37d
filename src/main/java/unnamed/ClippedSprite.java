package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Uma versão ligeiramente modificada de <tt>AnimatedSprite</tt> que
 * permite desenhar quadros de animação de um arquivo de imagem
 * sem "recortá-lo" na memória. Em vez disso, as regiões de
 * interesse são obtidas por recorte (clip) quando as folhas de sprite
 * são desenhadas na tela.
 */
public final class ClippedSprite extends AnimatedSprite {

	public int[] srcX;
	public int[] widths;
	public int[] dstX;
	public int cellHeight;
	
	public ClippedSprite(AnimationData ad) {
		this.image = ad.image;
		// These arrays are shared with the AnimationData, so every track built from it reads the
		// same tables.
		this.srcX = ad.srcX;
		this.dstX = ad.dstX;
		this.widths = ad.width;
		this.rows = ad.rows;
		this.cols = ad.columns;
		this.cellHeight = ad.imageHeight;
		buildFrames();
	}
	
	/**
	 * frameIndex chooses the cell (col, row); each cell is looked up at col + row * cols in the
	 * width and offset arrays.
	 */
	public final void draw(Graphics graphics, int screenX, int screenY) {
		screenX += offsetX;
		screenY += offsetY;
		Point p = (Point) frames.elementAt(frameIndex);
		drawCell(graphics, screenX, screenY, p.x, p.y);
	}
	
	private void drawCell(Graphics graphics, int screenX, int screenY, int col, int row) {
		// Example: with 4 columns, cell (1, 2) is entry 1 + 2 * 4 = 9.
		int idx = col + row * cols;
		// The clip is only as wide as the one cell, so the whole sheet can be drawn and only that
		// cell shows; resetClip must follow every setClipRect.
		BaseScreen.game.setClipRect(graphics, screenX + dstX[idx], screenY, widths[idx], cellHeight);
		// The whole sheet is shifted so that the cell's srcX lands at screenX + dstX, inside the
		// clip.
		graphics.drawImage(image, screenX + dstX[idx] - srcX[idx], screenY, Graphics.TOP|Graphics.LEFT);
		BaseScreen.game.resetClip(graphics);
	}
	
}
