/*
 * Loads a sprite-sheet image and a binary table that cuts it into columns × rows frames, each with
 * a source x, a destination x and a width, kept in three parallel arrays in row-major order. When
 * mirrored, the image arrives already flipped from GameUtil.loadImageMirrored, and the constructor
 * reorders and recomputes the table to match the flipped sheet.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class AnimationData extends BaseScreen {

    public AnimationData( String imageName, String dataName, boolean mirrored ) {
        this( GameUtil.loadImageMirrored( imageName, mirrored ), dataName, mirrored );
    }

    /**
     * Every int is four little-endian bytes, decoded by readInt. Any exception, including a
     * missing resource, is caught and printed, which leaves the arrays unset or partly filled;
     * image and imageHeight are set before the stream is opened.
     */
    private AnimationData( Image in_image, String in_filename, boolean mirrored ) {
        int row = 0 ;
        image = in_image;
        imageHeight = image.getHeight();
        int totalsize ;
        try {
            DataInputStream in = new DataInputStream( GameUtil.openResource( in_filename ) );
            byte[] intBytes = new byte[4];

            in.readFully( intBytes );
            columns = readInt(  intBytes  );

            in.readFully( intBytes );
            rows = readInt(  intBytes  )	;

            totalsize = rows * columns;

            dstX = new int[totalsize];
            width = new int[totalsize];
            srcX = new int[totalsize];

            for (  row = 0 ; row < rows ;
            row++ ) {
                for (  int i = 0 ; i < columns ;
                i++ ) {
                    // With 4 columns, row 1 column 2 is entry 6.
                    int index = columns * row + i;
                    in.readFully( intBytes );
                    srcX[index] = readInt(  intBytes  );

                    in.readFully( intBytes );
                    dstX[index] = readInt(intBytes);

                    in.readFully( intBytes );
                    width[index] = readInt(intBytes);
                }
            }

            if ( mirrored ) {
                int srcRight = in_image.getWidth();

                /* Swap width and dstX entries with their mirrored index */
                for ( int j = 0 ; j < totalsize / 2 ;
                j++ ) {
                    // Reversing width and dstX makes entry j describe the frame that sits j-th
                    // from the left in the flipped image; with an odd totalsize the middle entry
                    // stays put.
                    int index = totalsize - j - 1;
                    int swap_width = width[index];
                    width[index] = width[j];
                    width[j] = swap_width;

                    int swap_dst = dstX[index];
                    dstX[index] = dstX[j];
                    dstX[j] = swap_dst;
                }


                for ( int j = 0 ; j < totalsize ;
                j++ ) {
                    // srcX is rebuilt from the flipped image's right edge leftward, so the file's
                    // srcX values are discarded: width 100 with widths 20 then 30 gives srcX 80
                    // then 50. dstX becomes 66 - dstX - width, so 10 with width 20 gives 36.
                    srcRight -= width[j];
                    srcX[j] = srcRight;
                    dstX[j] = 66 - dstX[j] - width[j];
                }

                for ( int j = 0 ; j < totalsize ;
                j++ ) {
                    System.out.println( new StringBuffer( "srcx = " ).append( srcX[j] ).append( "  dstx = " ).append( dstX[j] ).append( "  width = " ).append( width[j] ).toString() );
                }

            }
            in.close();
        } catch ( Exception exception ) {
            System.out.println( "PalmsoftAnimationData ERROR!" );
        }
    }

    /**
     * Bytes {1, 2, 0, 0} give 513; masking with 0xFF stops negative bytes from sign-extending.
     */
    private static int readInt( byte[] bytes ) {
        return ( bytes[3] & 0xFF ) << 24 | ( bytes[2] & 0xFF ) << 16 | ( bytes[1] & 0xFF ) << 8 | bytes[0] & 0xFF;
    }

    /** drops the image and the tables; the ClippedSprites built from them keep their own references */
    public void release() {
        image = null;
        srcX = dstX = width = null;
    }

    public int[]srcX;
    public int[]width;
    public int[]dstX;
    public Image image;
    public int columns;
    public int rows;

    public int imageHeight;
}
