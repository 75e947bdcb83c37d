package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class AnimationData extends BaseScreen {

    public AnimationData( String in_str1, String in_str2, boolean ismask ) {
        this( GameUtil.loadImageCopy( in_str1, ismask ), in_str2, ismask );
    }

    /**
     * The file holds two little-endian ints, columns then rows, followed by rows*columns records
     * of srcX, dstX and width, each a 4-byte int.
     */
    private AnimationData( Image in_image, String in_filename, boolean ismask ) {
        int cur = 0 ;
        image = in_image;
        imageHeight = image.getHeight();
        int totalsize ;
        try {
            DataInputStream in = new DataInputStream( GameUtil.openResource( in_filename ) );
            byte[] unused = new byte[4];

            in.readFully( unused );
            columns = readInt(  unused  );

            in.readFully( unused );
            rows = readInt(  unused  )	;

            totalsize = rows * columns;

            dstX = new int[totalsize];
            width = new int[totalsize];
            srcX = new int[totalsize];

            for (  cur = 0 ; cur < rows ;
            cur++ ) {
                for (  int i = 0 ; i < columns ;
                i++ ) {
                    int uni = columns * cur + i;
                    in.readFully( unused );
                    srcX[uni] = readInt(  unused  );

                    in.readFully( unused );
                    dstX[uni] = readInt(unused);

                    in.readFully( unused );
                    width[uni] = readInt(unused);
                }
            }

            // For a mirrored image, the entry order is reversed and source and destination x are
            // recomputed to match.
            if ( ismask ) {
                int srcRight = in_image.getWidth();

                /* Swap width and dstX entries with their mirrored index */
                for ( int j = 0 ; j < totalsize / 2 ;
                j++ ) {
                    int uni = totalsize - j - 1;
                    int swap_width = width[uni];
                    width[uni] = width[j];
                    width[j] = swap_width;

                    int swap_dst = dstX[uni];
                    dstX[uni] = dstX[j];
                    dstX[j] = swap_dst;
                }


                for ( int j = 0 ; j < totalsize ;
                j++ ) {
                    // Source slices are laid out from the right edge of the flipped image, each
                    // ending where the previous one began.
                    srcRight -= width[j];
                    srcX[j] = srcRight;
                    // Mirrors the destination about a 66-pixel frame; for example dstX 10 with
                    // width 20 becomes 66-10-20 = 36.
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
     * Assembles a little-endian int; for example bytes 01 00 00 00 give 1.
     */
    private static int readInt( byte[] ano ) {
        return ( ano[3] & 0xFF ) << 24 | ( ano[2] & 0xFF ) << 16 | ( ano[1] & 0xFF ) << 8 | ano[0] & 0xFF;
    }

    /** drops the image and the tables; the Sprite3s built from them keep their own references */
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
