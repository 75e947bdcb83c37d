/*
 * Static helpers shared by screens and sprites: opaque color packing and blending, RGB image
 * creation, resource loading from the resource root, text reading, and scaling from a 0–1000 range
 * to screen pixels. loadImage and loadImageMirrored throw a RuntimeException instead of returning
 * null. readText opens its resource twice, once to count the bytes and once to read them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public abstract class GameUtil {

    public static int rgb( int in_r, int in_g, int in_b ) {
        // Alpha is forced to 0xff. Components are not masked, so each must be 0–255 or it spills
        // into the neighbouring field.
        return 0xff000000 | in_r << 16 | in_g << 8 | in_b;
    }

    public static Image createImageFromPixels( int[] in_pixels, int in_width, int in_height ) {
        return createImageFromPixelsAlpha( in_pixels, in_width, in_height, true );
    }

    public static Image createImageFromPixelsAlpha( int[] in_pixels, int in_width, int in_height, boolean in_alpha ) {
        return Image.createRGBImage( in_pixels, in_width, in_height, in_alpha);
    }

    /**
     * Per channel, mixes weightA/weightD of endColor with the rest of startColor. Weights 1 of 4
     * with red 0 and 200 give (3·0 + 1·200)/4 = 50. weightD must be nonzero, and the input alpha
     * is dropped.
     */
    public static int blendColor( int startColor, int endColor, int weightA, int weightD ){
        int weightB = weightD - weightA;
        return rgb(  ( weightB * ( startColor >> 16 & 0xff )+ weightA * ( endColor >> 16 & 0xff ) ) / weightD, ( weightB * ( startColor >> 8 & 0xff ) + weightA * ( endColor >> 8 & 0xff ) ) / weightD, ( weightB *( startColor & 0xff ) + weightA * ( endColor & 0xff ) ) / weightD );

    }

    /**
     * Reads one byte at a time until any IOException, including the EOFException at the end of the
     * stream.
     */
    public static int countBytes( String in_path ) {
        int bytes = 0;
        DataInputStream dataInputStream = new DataInputStream( GameUtil.openResource( in_path ) );
        boolean finished = false;
        while ( !finished ) {
            try {
                dataInputStream.readByte();
                bytes++;
            } catch ( IOException ex ) {
                finished = true;
            }
        }
        try {
            dataInputStream.close();
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        return bytes;
    }

    public static InputStream openResource( String in_path ) {
        // The leading '/' makes getResourceAsStream resolve from the resource root instead of the
        // class's package.
        if ( in_path.charAt(  0  ) != '/') in_path = "/" + in_path;
        return BaseScreen.game.getClass().getResourceAsStream(in_path);
    }

    public static Image loadImage( String in_path ) {
        Image image = null;
        if ( in_path.charAt(  0  ) != '/' ) in_path = "/" + in_path;
        try {
            image = Image.createImage( in_path );
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        // A failed load surfaces as a RuntimeException, so callers never receive null.
        if ( image == null ) throw new RuntimeException( "LoadImage error" );
        return image;
    }

    public static Image loadImageMirrored( String in_path, boolean mirror ) {
        Image image = null;
        if ( in_path.charAt(  0  ) != '/' ) in_path = "/" + in_path;
        try {
            image = Image.createImage( in_path );
            // Sprite.TRANS_MIRROR makes a horizontally flipped copy of the whole image.
            if ( mirror == true ) {
                // The unflipped copy is dropped before gc so both are not kept.
                Image flipped = Image.createImage( image, 0, 0, image.getWidth(), image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR );
                image = null;
                System.gc();
                image = flipped;
            }
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        if ( image == null ) throw new RuntimeException( "LoadImage error" );
        return image;
    }

    public static String readText( String in_path ) {
        // The slash is added here, so countBytes and openResource see it and add none.
        in_path = "/"+in_path;
        int bytes = countBytes( in_path );
        byte[] rawBytes = new byte[bytes];
        DataInputStream in = new DataInputStream( GameUtil.openResource( in_path ) );
        try {
            in.readFully( rawBytes, 0, bytes );
            in.close();
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        // Bytes are decoded with the platform default charset.
        return new String( rawBytes );
    }

    public static int scaleWidth( int in_width ) {
        // Scales in parts per thousand: 500 on a 240-pixel width gives 120. Multiplying before
        // dividing keeps precision.
        return BaseScreen.screenWidth * in_width / 1000;
    }

    public static int scaleHeight( int in_height ) {
        return BaseScreen.screenHeight * in_height / 1000;
    }

    public static Random random = null;
    public static final int COLOR_MAGENTA = rgb( 255, 0, 255 );
    public static final int COLOR_ORANGE = rgb( 250, 150, 10 );
    public static final int COLOR_GREEN = rgb( 0, 180, 0 );
    public static final int COLOR_BLACK = rgb( 0, 0, 0 );
    public static final int COLOR_WHITE = rgb( 255, 255, 255 );
    public static final int COLOR_LIGHT_GRAY = rgb( 190, 190, 190 );
    public static final int COLOR_DARK_GRAY = rgb( 64, 64, 64 );
    public static final int COLOR_RED = rgb( 255, 0, 0 );

}
