/*
 * Title screen and main menu. It starts collapsed, showing a blinking prompt once a second has
 * passed, and expands on any key. Once expanded, it draws a background, a framed highlight, and
 * the two halves of a cursor image clipped at either side of the selected row. update moves the
 * selection through six rows with wraparound and acts on the action key. It always clears the
 * game's one-shot key flags, so each press counts once. load must run before render or update
 * because it creates the sprites and sets mainGame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MainMenu extends Screen {

    /**
     * Starts expanded, so the prompt is skipped.
     */
    public MainMenu() {
        expanded = true;
        blinkOn = false;
        blinkElapsed = 0;
    }

    /**
     * When showPrompt is true, the menu starts collapsed and waits for a key; blinkOn and
     * blinkElapsed keep their field defaults of false and 0.
     */
    public MainMenu( boolean showPrompt ) {
        expanded = !showPrompt;
    }

    public final void load() throws Exception {
        prompt = "Press any key...";
        mainGame = (Game) game;
        // Three loading steps, matched by the three advanceLoading calls below.
        game.beginLoading( 3 );
        elapsed = 0;
        selected = 0;
        highlightY = 0;
        // Three quarters of the height minus 10: on a 320-pixel screen, 960 >> 2 = 240, then 230.
        promptY = ( 3 * game.getHeight() >> 2 ) - 10;

        titleItem = new ImageSprite( "0" );
        game.advanceLoading();
        menuBackground = new ImageSprite( "66" );
        muteItem = new ImageSprite( "67" );
        muteItem.setPosition( 100, 93 );
        game.advanceLoading();
        cursorItem = new ImageSprite( "87" );
        // Each side of the highlight shows one half of the cursor image through a clip of this
        // width.
        halfCursorWidth = cursorItem.imageWidth >> 1;
        itemHeight = cursorItem.imageHeight;
        // Row 0 is at y 62, and row n is at 62 + n × itemHeight, as update recomputes.
        highlightY = 62;
        cursorItem.setPosition( 45 - halfCursorWidth + 1, 62 );
        game.advanceLoading();
        // The mute item is shown only while the music is muted.
        showMute = !mainGame.muted ? false : true;
        mainGame.playMusicA();
    }

    /**
     * Releases the four sprites, stops the music started in load, and drops references before gc;
     * load must run again before reuse.
     */
    public final void unload() throws Exception {
        titleItem.unload();
        menuBackground.unload();
        cursorItem.unload();
        muteItem.unload();
        muteItem = null;
        cursorItem = null;
        menuBackground = null;
        titleItem = null;
        mainGame.stopMusic();
        mainGame = null;
        prompt = null;
        System.gc();
    }

    public final void render( Graphics in_graphics ) throws Exception {

        titleItem.draw( in_graphics );

        // During the first second only the title is drawn, unless the menu was built expanded.
        if ( elapsed > 1000 || expanded == true ) {
            if ( !expanded ) {
                if ( blinkOn ) {
                    Game.labelFont.setColor( GameUtil.COLOR_WHITE );
                    Game.labelFont.drawCentered(in_graphics, prompt, promptY );
                }
            } else {
                menuBackground.draw( in_graphics );
                if ( showMute ) {
                    muteItem.draw( in_graphics );
                }

                in_graphics.setColor( -5210312 );
                in_graphics.drawRect( 45, highlightY, 83, itemHeight - 1);

                // The left clip starts at x with the image drawn at x, so only its left half
                // shows. The right image is drawn halfCursorWidth before the clip at 128, so only
                // its right half shows.
                int x = 45 - halfCursorWidth + 1;
                // Each setClipRect is paired with a resetClip after the label is drawn.
                game.setClipRect( in_graphics, x, highlightY, halfCursorWidth, itemHeight );
                cursorItem.draw( in_graphics, x, highlightY );
                game.resetClip( in_graphics );
                game.setClipRect( in_graphics, 120 + 8, highlightY, halfCursorWidth, itemHeight);
                cursorItem.draw(in_graphics, 120 + 8 - halfCursorWidth, highlightY);
                game.resetClip(in_graphics);
            }
        }
    }

    public final void update( int in_time ) throws Exception {

        elapsed += in_time;
        blinkElapsed += in_time;
        // Toggles the prompt after more than 1000 ms; time beyond 1000 is discarded instead of
        // carried over.
        if ( blinkElapsed > 1000 ) {
            blinkElapsed = 0;
            blinkOn = !blinkOn;
        }

        if ( !expanded ) {
            /* iterate through all keys */
            boolean anyKeyDown = false;
            int i = 0;
            while ( i < game.keyDown.length ) {
                if ( game.keyDown[i] ) {
                    anyKeyDown = true;
                }
                ++i;
            }


            // Keys pressed in the first second are ignored, matching the delay before the prompt
            // appears.
            if ( elapsed > 1000 && ( game.actionPressed == true || anyKeyDown == true || game.starPressed == true || game.poundPressed == true ) ) {
                expanded = true;
            }

        } else {


            /*******************************************************************************
            Clợp lệnh switch chọn các mục trong menu, cập nhật các sự kiện cho menu
            *******************************************************************************/
            if ( game.dirKey == -1 ) {
                // dirKey -1 moves the highlight up and 1 moves it down; the six rows 0–5 wrap at
                // both ends.
                if ( selected == 0 ) {
                    selected = 5;
                } else {
                    selected--;
                }
            } else if ( game.dirKey == 1 ) {
                if ( selected == 5 ) {
                    selected = 0;
                } else {
                    selected++;
                }
            } else if ( game.actionPressed ) {

                switch ( selected ) {
                    case 0:
                        game.setScreen( new ModeSelectScreen() );
                        break;
                    case 1:
                        // The level screen is entered only if GameState.load leaves a level set;
                        // otherwise the menu stays.
                        GameState.load();
                        if ( GameState.level != null ) {
                            game.setScreen( GameState.level );
                        }
                        break;
                    case 2:
                        // Flipping showMute together with the music keeps the icon in step with
                        // the muted state.
                        showMute = !showMute;

                        mainGame.toggleMusic();
                        break;
                    case 3:
                        // Rows 3 and 4 push a text panel over this menu, passing this screen to
                        // it.
                        game.pushScreen( new MenuScreen( GameUtil.readText( "1" ), Game.labelFont, this ) );
                        break;
                    case 4:
                        game.pushScreen( new MenuScreen( GameUtil.readText( "63" ), Game.labelFont, this ) );
                        break;
                    case 5:
                        // Case 5 falls through to default, which only breaks.
                        game.exitGame();
                    default:
                        break;
                }
            }
            highlightY = 62 + selected * itemHeight;

        }

        // Clearing these flags every frame, collapsed or expanded, keeps a held key from
        // repeating.
        game.lastKey = 0;
        game.dirKey = 0;
        game.actionPressed = false;
    }

    public final void drawLoading( Graphics in_graphics ) {
        mainGame.paintLoading( in_graphics );
    }

    private String prompt;
    private int halfCursorWidth;
    private int itemHeight;
    private int highlightY;
    private int promptY;
    private int elapsed;
    private boolean expanded;
    private int selected;
    private int blinkElapsed;
    private boolean blinkOn;
    private ImageSprite titleItem;
    private ImageSprite menuBackground;
    private ImageSprite muteItem;
    private ImageSprite cursorItem;
    private boolean showMute;
    private Game mainGame;
}
