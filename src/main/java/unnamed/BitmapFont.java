/*
 * Draws text from a bitmap font table. The first time a character is drawn, its 1-bit-per-pixel
 * rows become a colored, trimmed Image, which is then reused. The table for each path is shared
 * through a static Hashtable, while each instance keeps its own glyph images and offsets. setColor
 * empties that cache so glyphs are rebuilt in the new color.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends TextRenderer {
	/**
	 * Keyed by path, so fonts built with the same path read one DataTable.
	 */
	public static Hashtable tables;
	public DataTable data;
	public Image[] glyphs;
	/**
	 * When set, each glyph gets a one-pixel margin on every side, and shadowColor fills the margin
	 * pixels next to text pixels.
	 */
	public boolean outline = false;
	public int[] glyphX;
	public int[] glyphY;
	/**
	 * Grows by 4 bytes per pixel of each untrimmed buffer, e.g. 320 for an 8 by 10 glyph;
	 * clearGlyphs does not lower it.
	 */
	public int cacheBytes;

	public BitmapFont(String path) {
		if(tables == null)
			tables = new Hashtable();
		
		data = (DataTable) tables.get(path);
		if(data == null) {
			data = new DataTable(path);
			tables.put(path, data);
		}

		glyphs = new Image[data.charCount];
		glyphY = new int[data.charCount];
		glyphX = new int[data.charCount];
	}

	private boolean isInRange(char c) {
		if (c >= data.firstChar && c <= data.lastChar)
			return true;
		return false;
	}

	public final int charWidth(char c) {
		int glyphIndex = c - data.firstChar;
		// Characters outside firstChar..lastChar advance by halfStride, and the others get one
		// extra pixel of spacing.
		if (isInRange(c))
			return data.charWidths[glyphIndex] + 1;
		else
			return data.halfStride;
	}

	private void clearGlyphs() {
		for (int i = 0; i < data.charCount; i++)
			if (glyphs[i] != null) {
				glyphs[i] = null;		
			}
		
		System.gc();
	}

	public final void drawChar(Graphics screen, char c, int posX, int posY) {
		if (!isInRange(c))
			return;

		Image image = buildGlyph(c);

		int glyphIndex = c - data.firstChar;
		// glyphX and glyphY add back the margin cut off by trimming, so the glyph lands where its
		// full cell would.
		screen.drawImage(image, posX + glyphX[glyphIndex], posY + glyphY[glyphIndex], Graphics.TOP | Graphics.LEFT);
	}

	public final int getHeight() {
		return data.rowCount;
	}

	public final void setColor(int rgb) {
		if (rgb != textColor) {
			textColor = rgb;
			clearGlyphs();
		}
	}

	private Image buildGlyph(char c) {
		int glyphIndex = c - data.firstChar;

		if (glyphs[glyphIndex] == null) {

			final int TRANSPARENT_COLOR = 0x00ff00ff;
			int width = data.charWidths[glyphIndex] + (outline ? 2 : 0);
			int height = data.rowStride + (outline ? 2 : 0);

			int[] pixels = new int[width * height];
			cacheBytes += width * height * 4;

			// Bits are read most significant first as one continuous stream, with rowCount bytes
			// per glyph.
			int bitIndex = glyphIndex * data.rowCount * 8;
			int bitMask;
			int byteIndex;

			for (int row = 0; row < data.rowStride; row++) {
				for (int col = 0; col < data.rowStride; col++) {
					byteIndex = bitIndex / 8;
					bitMask = 1 << (7 - bitIndex % 8);
					boolean value = (data.glyphBits[byteIndex] & bitMask) > 0;

					// Bits past the glyph width are still consumed, so bitIndex stays aligned with
					// the next row.
					if (col < width) {
						pixels[(col + (outline ? 1 : 0)) + (row + (outline ? 1 : 0)) * width] = value ? textColor : TRANSPARENT_COLOR;
					}
					bitIndex++;
				}
			}

			if (outline) {
				int px = 0;
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {

						boolean visible = false;
						// Only textColor pixels count as ink, so shadow written in this pass does
						// not spread further.
						if (pixels[x + y * width] != textColor) {
							for (int outlineY = -1; outlineY <= 1; outlineY++) {
								for (int outlineX = -1; outlineX <= 1; outlineX++) {
									px = x + outlineX;
									int py = y + outlineY;

									if (px < 0 || px >= width || py < 0 || py >= height)
										continue;

									if (pixels[px + py * width] == textColor)
										visible = true;

								}
							}
							if (visible)
								pixels[x + y * width] = (shadowColor);
						}
					}
				}
			}

			// calculates the max size of the image after trimming
			// transparent lines and cols on sides.
			int left = width;
			int right = 0;
			int top = height;
			int bottom = 0;

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// TRANSPARENT_COLOR is positive, so it never widens the box.
					if (pixels[x + y * width] <= 0) {
						if (x < left)
							left = x;
						if (x > right)
							right = x;
						if (y > bottom)
							bottom = y;
						if (y < top)
							top = y;
					}
				}
			}

			// A glyph with no drawn pixel, such as a space, keeps one transparent pixel.
			if (right < left)
				left = right = top = bottom = 0;
			int trimmedWidth = 1 + right - left;
			int trimmedHeight = 1 + bottom - top;

			// trim the image
			for (int y = 0; y < trimmedHeight; y++) {
				for (int x = 0; x < trimmedWidth; x++) {
					// Copying in place works because each destination index is no larger than its
					// source index.
					pixels[x + y * trimmedWidth] = pixels[left + x + (top + y) * width];
				}
			}

			// create the trimmed image.
			glyphY[glyphIndex] = top;
			glyphX[glyphIndex] = left;
			glyphs[glyphIndex] = GameUtil.createImageFromPixels(pixels, trimmedWidth, trimmedHeight);
		}

		return glyphs[glyphIndex];
	}
}
