/*
 * Loads a tile map from a binary resource: a little-endian header, one or two layers of tile ids
 * in 1, 2 or 4 bytes each, then an extra data block. It draws the visible part from a tileset of
 * 16x16-px tiles. setScroll clamps a pixel scroll so the view stays inside the map. draw splits
 * the scroll into a first tile and a sub-tile offset, adds one column or row when the view is not
 * tile-aligned, and paints the base layer and then the non-zero overlay tiles.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	public Image image = null;
	public int scrollX;
	public int scrollY;
	public int viewTilesW;
	public int viewTilesH;
	/**
	 * Defaults apply only until load reads the real size from the header.
	 */
	public int mapWidth = 60;
	public int mapHeight = 50;
	public int tilesPerRow;
	public int extraLength;
	public int layerCount;
	public int[][] baseLayer;
	public int[][] overlayLayer;
	public byte[] extraData;

	public TileMap(String imagePath, int viewTilesW, int viewTilesH) {
		this.viewTilesW = viewTilesW;
		this.viewTilesH = viewTilesH;

		try {
			this.image = Image.createImage(imagePath);
		} catch (IOException t) {
			t.printStackTrace();
		}

		this.scrollX = this.scrollY = 0;
		// Tiles are 16 px wide, so a 256-px-wide tileset gives 16 tiles per row.
		this.tilesPerRow = this.image.getWidth() >> 4;
	}

	/*
	 * load tile map from stream
	 */
	public final void load(String path) {
		try {
			DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(path));
			// Skips a 4-byte big-endian header field; every other field here is little-endian
			// through readIntLE.
			in.readInt();
			this.mapWidth = readIntLE(in);
			this.mapHeight = readIntLE(in);
			// These two header values are read and discarded.
			readIntLE(in);
			readIntLE(in);
			byte[] nameBuffer = new byte[32];
			// Two 32-byte fields are read into the same buffer and not kept.
			in.readFully(nameBuffer, 0, 32);
			in.readFully(nameBuffer, 0, 32);
			new String(nameBuffer);
			this.layerCount = readIntLE(in);
			this.extraLength = readIntLE(in);
			// 1 means 2-byte tile ids, 2 means 4-byte ids, and any other value means 1-byte ids.
			int tileIdFormat = readIntLE(in);
			readIntLE(in);
			readIntLE(in);
			// Layers are indexed [row][column].
			this.baseLayer = new int[this.mapHeight][this.mapWidth];
			if (this.layerCount > 1) {
				// The overlay exists only for multi-layer maps; draw checks layerCount the same
				// way.
				this.overlayLayer = new int[this.mapHeight][this.mapWidth];
			}

			int i;
			int j;
			if (tileIdFormat == 1) {
				for (i = 0; i < this.mapHeight; ++i) {
					for (j = 0; j < this.mapWidth; ++j) {
						int tileId = in.readByte() & 0xFF;
						// Low byte first: the bytes 0x34, 0x12 give tile 0x1234.
						tileId |= (in.readByte() & 0xFF) << 8;
						this.baseLayer[i][j] = tileId;
					}
				}

				if (this.layerCount > 1) {
					for (i = 0; i < this.mapHeight; ++i) {
						for (j = 0; j < this.mapWidth; ++j) {
							int tileId = in.readByte() & 0xFF;
							tileId |= (in.readByte() & 0xFF) << 8;
							this.overlayLayer[i][j] = tileId;
						}
					}
				}
			} else if (tileIdFormat == 2) {
				for (i = 0; i < this.mapHeight; ++i) {
					for (j = 0; j < this.mapWidth; ++j) {
						int tileId = in.readByte() & 0xFF;
						tileId |= (in.readByte() & 0xFF) << 8;
						tileId |= (in.readByte() & 0xFF) << 16;
						tileId |= (in.readByte() & 0xFF) << 24;
						this.baseLayer[i][j] = tileId;
					}
				}

				if (this.layerCount > 1) {
					for (i = 0; i < this.mapHeight; ++i) {
						for (j = 0; j < this.mapWidth; ++j) {
							int tileId = in.readByte() & 0xFF;
							tileId |= (in.readByte() & 0xFF) << 8;
							tileId |= (in.readByte() & 0xFF) << 16;
							tileId |= (in.readByte() & 0xFF) << 24;
							this.overlayLayer[i][j] = tileId;
						}
					}
				}
			} else {
				for (i = 0; i < this.mapHeight; ++i) {
					for (j = 0; j < this.mapWidth; ++j) {
						int tileId = in.readByte() & 255;
						this.baseLayer[i][j] = tileId;
					}
				}

				if (this.layerCount > 1) {
					for (i = 0; i < this.mapHeight; ++i) {
						for (j = 0; j < this.mapWidth; ++j) {
							int tileId = in.readByte() & 255;
							this.overlayLayer[i][j] = tileId;
						}
					}
				}
			}

			// The trailing extra block has extraLength bytes.
			this.extraData = new byte[this.extraLength];
			in.readFully(this.extraData, 0, this.extraLength);
			in.close();
		} catch (Exception e) {
			// On any failure the map keeps whatever fields were set before the error.
			System.out.println(e.getMessage() + "  abreaMapaPau!!!");
			e.printStackTrace();
		}
	}

	/*
	 * paint tile map over viewport
	 */
	public final void draw(Graphics g, int startX, int startY) {
		// For scrollX 37: fineX 5, firstCol 2 and extraCol 1, and drawing starts 5 px left of
		// startX.
		int fineX = this.scrollX & 0xF;
		int fineY = this.scrollY & 0xF;
		int firstCol = this.scrollX >> 4;
		int firstRow = this.scrollY >> 4;
		int extraCol = fineX > 0 ? 1 : 0;
		int extraRow = fineY > 0 ? 1 : 0;
		startX = -fineX + startX;
		startY = -fineY + startY;
		int row = firstRow;
		int col = firstCol;
		int colsToDraw = this.viewTilesW + extraCol;
		int rowsToDraw = this.viewTilesH + extraRow;

		for (int r = 0; r < rowsToDraw; ++r) {
			for (int c = 0; c < colsToDraw; ++c) {
				int tile = this.baseLayer[row][col];
				// With 16 tiles per row, tile 17 is taken from source (16, 16).
				int srcX = tile % this.tilesPerRow << 4;
				int srcY = tile / this.tilesPerRow << 4;
				g.drawRegion(this.image, srcX, srcY, 16, 16, 0, startX, startY, 0);
				startX += 16;
				++col;
			}

			startY += 16;
			// Each row restarts at the caller's start, less fineX.
			startX -= colsToDraw << 4;
			++row;
			col = firstCol;
		}

		// second layer, tile 0 is empty
		if (this.layerCount > 1) {
			// The overlay starts where the base layer started.
			int drawX = startX;
			// After the base pass startY has moved down by rowsToDraw * 16, so subtracting that
			// returns to the first row.
			int drawY = startY - (rowsToDraw << 4);
			int overRow = firstRow;
			int overCol = firstCol;

			for (int r = 0; r < rowsToDraw; ++r) {
				for (int c = 0; c < colsToDraw; ++c) {
					int tile;
					if ((tile = this.overlayLayer[overRow][overCol]) != 0) {
						int srcX = tile % this.tilesPerRow << 4;
						int srcY = tile / this.tilesPerRow << 4;
						g.drawRegion(this.image, srcX, srcY, 16, 16, 0, drawX, drawY, 0);
					}

					drawX += 16;
					++overCol;
				}

				drawY += 16;
				drawX = startX;
				++overRow;
				overCol = firstCol;
			}
		}

	}

	/*
	 * update tile map viewport position
	 */
	public final void setScroll(int newX, int newY) {
		int tileX = newX >> 4;
		int tileY = newY >> 4;
		// With mapWidth 60 and viewTilesW 15, any newX whose tile is 45 or more becomes 720, and a
		// negative tile becomes 0.
		this.scrollX = tileX < 0 ? 0
				: (tileX >= this.mapWidth - this.viewTilesW ? this.mapWidth - this.viewTilesW << 4 : newX);
		this.scrollY = tileY < 0 ? 0
				: (tileY >= this.mapHeight - this.viewTilesH ? this.mapHeight - this.viewTilesH << 4 : newY);
	}

	private static int readIntLE(DataInputStream in) throws IOException {
		// Assembles four bytes low byte first, so 01 00 00 00 reads as 1.
		int ret = in.readByte() & 0xFF;
		ret |= (in.readByte() & 0xFF) << 8;
		ret |= (in.readByte() & 0xFF) << 16;
		ret |= (in.readByte() & 0xFF) << 24;
		return ret;
	}

	public final void release() {
		this.image = null;
		this.baseLayer = null;
		this.overlayLayer = null;
		this.extraData = null;
		System.gc();
	}
}
