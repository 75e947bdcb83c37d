/*
 * A TextPanel that shows a text inset 16 pixels left and right and 5 top and bottom, with image
 * "92", and plays music A while open. unload clears the image before the panel unloads, then stops
 * the music.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MenuScreen2 extends TextPanel {

    public MenuScreen2( String in_str, TextRenderer in_tr, Screen in_screen ) {
        super( in_str, in_tr, in_screen );
    }

    public final void load() {
        setBounds( 16, 5, screenWidth - 32, screenHeight - 10 );

        setScroll( 100, 10, -100 );
        setImage( GameUtil.loadImage( "92" ) );
        super.load();
        // mainGame is set only here, so unload relies on load having run.
        mainGame = (Game) game;
        mainGame.playMusicA();
    }

    public final void render( Graphics in_graphics ) {
        super.render( in_graphics );
    }

    public final void unload() {
        clearImage();
        super.unload();
        mainGame.stopMusic();
    }

    public final void update( int in_time ) {
        super.update( in_time );
    }

    private Game mainGame;
}
