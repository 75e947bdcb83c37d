/*
 * A horizontal strip drawn from a three-tile image. Its position is kept in fixed point with 10
 * fractional bits, and screenX and screenY hold the whole-pixel part. move shifts only x, and draw
 * subtracts the camera x so the strip scrolls with the view.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileStrip {

    public TileStrip( String in_path, int in_x, int in_y ) {
        try {
            // A load failure is printed and leaves image null.
            image = Image.createImage( new StringBuffer( "/" ).append( in_path ).toString() );
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        fixedX = in_x;
        // 5120 >> 10 gives pixel 5. The shift floors, so -1 stays -1.
        screenX = fixedX >> 10;
        fixedY = in_y;
        screenY = fixedY >> 10;
    }

    public final void setPosition( int in_x, int in_y ) {
        fixedX = in_x;
        screenX = fixedX >> 10;
        fixedY = in_y;
        screenY = fixedY >> 10;
    }

    public final void move( int in_amountX ) {
        fixedX += in_amountX;
        screenX = fixedX >> 10;
    }

    public final void release() {
        image = null;
    }

    /**
     * Draws a strip 84 pixels wide from a 36x14 image of three 12-pixel tiles, anchored at the
     * top left.
     */
    public final void draw( Graphics in_graphics, int in_camX ) {

        int drawX = screenX - in_camX;
        int drawY = screenY;
        int anchor = Graphics.TOP | Graphics.LEFT;
        // left end, five middle tiles, right end
        in_graphics.drawRegion( image, 0, 0, 12, 14, 0, drawX, drawY, anchor );

        for (int i=1; i<6;i++){
            in_graphics.drawRegion( image, 12, 0, 12, 14, 0, drawX + 12*i, drawY, anchor );
        }
        // The right end sits at 72, so the strip covers pixels 0–83 from drawX.
        in_graphics.drawRegion( image, 24, 0, 12, 14, 0, drawX + 12*6, drawY, anchor );
    }

    private int fixedX;
    private int fixedY;
    public int screenX;
    public int screenY;
    private Image image;
}
