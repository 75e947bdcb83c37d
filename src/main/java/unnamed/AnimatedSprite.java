/*
 * Plays a frame sequence from a sprite sheet. Each frame is a (column, row) cell kept in frames,
 * and drawFrame clips to one cell-sized rectangle and shifts the whole sheet so that cell lands at
 * the draw position. advance turns elapsed time into whole frame steps. It then either wraps
 * inside the range set by loopFrom or stops on the last frame and sets finished. reset clears
 * finished and returns to frame 0 but leaves elapsed as it is.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends ImageSprite {
	public int frameDuration = 0;
	public int frameIndex = 0;
	/**
	 * Mirrors frames.size(); addFrame and clearFrames keep the two in step.
	 */
	public int frameCount;
	public boolean finished = false;
	public int elapsed = 0;
	public int loopStart = 0;
	public Vector frames = new Vector();
	public boolean looping;
	public int cols = 0;
	public int rows = 0;

	public final void unload() {
		super.unload();
		this.frames.removeAllElements();
		this.frames = null;
	}

	public final void addFrame(int cellX, int cellY) {
		this.frames.addElement(new Point(cellX, cellY));
		this.frameCount = this.frames.size();
	}

	public final void clearFrames() {
		this.frameCount = 0;
		this.frames.removeAllElements();
	}

	public final void buildFrames() {
		this.clearFrames();
		for (int row = 0; row < this.rows; ++row) {
			for (int col = 0; col < this.cols; ++col) {
				// Cells are added row by row: with cols 3 and rows 2, frame 4 is cell (1, 1).
				this.addFrame(col, row);
			}
		}
	}

	public final void draw(Graphics g) {
		this.draw(g, this.fixedX / game.fixedScale, this.fixedY / game.fixedScale);
	}

	public void draw(Graphics g, int x, int y) {
		this.drawFrame(g, x, y, this.frameIndex);
	}

	/*
	 * draw AnimatedSprite frame, clipped to one cell of the sheet
	 */
	public final void drawFrame(Graphics g, int x, int y, int frame) {
		// shiftX and shiftY act here as extra pixel offsets added to the draw position.
		x += this.shiftX;
		y += this.shiftY;
		Point cell = (Point) this.frames.elementAt(frame);
		// Cell (2, 1) of 16x16 cells gives offsets 32 and 16, so the sheet is drawn 32 px left and
		// 16 px up and only that cell shows inside the clip.
		this.offsetX = cell.x * this.imageWidth;
		this.offsetY = cell.y * this.imageHeight;
		game.setClipRect(g, x, y, this.imageWidth, this.imageHeight);
		g.drawImage(this.image, x - this.offsetX, y - this.offsetY, Graphics.TOP | Graphics.LEFT);
		game.resetClip(g);
	}

	public final void reset() {
		this.finished = false;
		this.frameIndex = 0;
	}

	public final void loopFrom(int start) {
		// A start at or past frameCount is ignored, so frames must be added before calling this;
		// it also keeps the wrap divisor in advance above zero.
		if (start >= this.frameCount) {
			return;
		}
		this.looping = true;
		this.loopStart = start;
	}

	public final boolean advance(int dt) {
		this.elapsed += dt;
		int steps = 0;
		// With frameDuration 0 or less the frame never changes, though elapsed still grows.
		if (this.frameDuration > 0) {
			// Strict comparison: with duration 100, elapsed 250 gives 2 steps and leaves 50, while
			// elapsed exactly 100 gives no step yet.
			while (this.elapsed > this.frameDuration) {
				++steps;
				this.elapsed -= this.frameDuration;
			}
			int next;
			if ((next = this.frameIndex + steps) >= this.frameCount) {
				if (this.looping) {
					// Wraps within loopStart..frameCount-1: with 5 frames, loopStart 2 and next 6:
					// 2 + (6 - 5) % 3 = 3.
					next = this.loopStart + (next - this.frameCount) % (this.frameCount - this.loopStart);
				} else {
					// A non-looping sprite clamps to its last frame and stays there until reset.
					next = this.frameCount - 1;
					this.finished = true;
				}
			}
			this.frameIndex = next;
		}
		return this.finished;
	}
}
