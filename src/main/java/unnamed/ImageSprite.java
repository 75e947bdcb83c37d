/*
 * Draws an image at a fixed-point position and can carry a Trigger behaviour. setBehavior attaches
 * the trigger and points its listener back at this sprite. update ticks the trigger and then calls
 * advance, which subclasses override to animate. Positions are stored shifted left by
 * game.fixedShift and divided by game.fixedScale when drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite extends BaseScreen {
	public Image image;
	public int imageHeight;
	public int imageWidth;
	/**
	 * Fixed-point coordinates; setPosition takes whole pixels and shifts them in.
	 */
	public int fixedX;
	public int fixedY;
	public Trigger behavior = null;
	public int anchor;
	public int shiftX;
	public int shiftY;
	/**
	 * Source offset inside the image, set by subclasses that draw a single cell of a sheet.
	 */
	public int offsetX;
	public int offsetY;

	public ImageSprite() {
		this.setImage(null);
	}

	public ImageSprite(String name) {
		this.setImage(GameUtil.loadImage(name));
	}

	public void unload() {
		this.image = null;
		this.releaseBehavior();
		this.behavior = null;
	}

	public final void releaseBehavior() {
		if (this.behavior != null) {
			this.behavior.unload();
			this.behavior = null;
		}

	}

	public final void setBehavior(Trigger b) {
		if (this.behavior != null) {
			this.behavior.unload();
			this.behavior = null;
		}

		this.behavior = b;
		// b must not be null; its listener is set before resetBehavior calls clearDone on it.
		this.behavior.listener = this;
		this.resetBehavior();
	}

	public void draw(Graphics g, int x, int y) {
		g.drawImage(this.image, x, y, this.anchor);
	}

	public void draw(Graphics g) {
		this.draw(g, this.fixedX / game.fixedScale, this.fixedY / game.fixedScale);
	}

	public final void resetBehavior() {
		this.behavior.clearDone();
	}

	public final void setPosition(int x, int y) {
		this.fixedX = x << game.fixedShift;
		this.fixedY = y << game.fixedShift;
	}

	public final boolean update(int ticks) {
		if (this.behavior != null) {
			this.behavior.tick(ticks);
		}

		return this.advance(ticks);
	}

	public boolean advance(int dt) {
		return false;
	}

	/**
	 * Besides the image, this resets position, shifts, offsets and the top-left anchor; a null
	 * image leaves both sizes at 0.
	 */
	private void setImage(Image newImg) {
		this.imageWidth = 0;
		this.imageHeight = 0;
		this.image = newImg;
		if (newImg != null) {
			this.imageWidth = newImg.getWidth();
			this.imageHeight = newImg.getHeight();
		}

		this.offsetX = 0;
		this.offsetY = 0;
		this.anchor = Graphics.TOP | Graphics.LEFT;
		this.shiftX = 0;
		this.shiftY = 0;
		this.fixedX = 0;
		this.fixedY = 0;
	}
}
