/*
 * Tests text and map handling. It covers dialogue tables parsed per hero variant, wrapping into
 * blocks and lines, how a TileMap draws and where its scroll is clamped, and a TextPanel scrolled
 * by held keys or on its own. A host is started before each test, and the panel tests go through
 * it to reach the menu or pass keys. TextPanel positions are fixed point with 10 fraction bits, so
 * pixel values are shifted left by 10 before they are compared.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import main.Game;

public class TextTest {
    private Game game;

    @Before
    public void setUp() {
        game = Host.start();
    }

    private static String[] lines(Dialog dialog) {
        return dialog.lines;
    }

    @Test
    public void dialogueTablesSplitLinesAndDialoguesAndNameTheHero() {
        // Variant 0 reads five dialogues from table 44. Each is a speaker line followed by its
        // text, with the hero's name filled in.
        Dialog[] first = new TextLoader().loadTextTable((short) 0, "44", '\n', '^', '*', '&');
        assertEquals(5, first.length);
        assertArrayEquals(new String[] {"Ca", "Placeholder line 1, Andreas Lycaios."}, lines(first[0]));
        assertArrayEquals(new String[] {"Andreas", "Placeholder line 2, Andreas Lycaios."}, lines(first[1]));
        assertEquals(2, first[4].lines.length);
        // Variant 1 puts the other hero's name in the same places.
        Dialog[] second = new TextLoader().loadTextTable((short) 1, "44", '\n', '^', '*', '&');
        assertEquals("Dexius", second[1].lines[0]);
        assertEquals("Placeholder line 2, Dexius Primus.", second[1].lines[1]);
        // carriage returns are dropped
        Dialog[] crlf = new TextLoader().loadTextTable((short) 0, "crlf-dialogue", '\n', '^', '*', '&');
        assertArrayEquals(new String[] {"A", "B"}, lines(crlf[0]));
        assertArrayEquals(new String[] {"C", "D"}, lines(crlf[1]));
    }

    @Test
    public void wrappingBreaksAtTheWidthAndAtTheMarkers() {
        // 5 pixels a letter, 4 a space
        TextBlock[] blocks = TextWrapper.wrapText("TITLE^aaa bbb ccc\nddd", '\n', '^', Game.labelFont, 40);
        // '^' ends the title block. In the second block "aaa bbb" is 5*3 + 4 + 5*3 = 34 pixels,
        // and adding " ccc" would make 53, past 40, so ccc wraps. Then '\n' forces ddd onto a
        // third line.
        assertEquals(2, blocks.length);
        assertEquals(1, blocks[0].lineCount);
        assertEquals("TITLE", blocks[0].lines[0].text);
        assertEquals(3, blocks[1].lineCount);
        assertEquals("aaa bbb", blocks[1].lines[0].text);
        assertEquals("ccc", blocks[1].lines[1].text);
        // The offset 12 equals (40 - 15) / 2, rounded down, for the 15-pixel line.
        assertEquals(12, blocks[1].lines[1].offset);
        assertEquals("ddd", blocks[1].lines[2].text);
        // an empty text, and letters past the font's table
        assertEquals(0, TextWrapper.wrapText("", '\n', '^', Game.labelFont, 40)[0].lineCount);
        assertEquals("a\u2014b c", TextWrapper.wrapText("a\u2014b c", '\n', '^', Game.labelFont, 40)[0].lines[0].text);
    }

    private static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, and a newly created mutable image starts white.
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void aMapDrawsBothLayersFromTheGivenStart() {
        TileMap map = new TileMap("/0", 2, 2);
        map.load("/two-layer-map");
        Image image = Image.createImage(64, 64);
        map.draw(image.getGraphics(), 5, 20);
        // Drawn from 5, 20, both tile rows cover the column at x 6.
        assertNotEquals(0xFFFFFF, rgb(image, 6, 21));
        assertNotEquals(0xFFFFFF, rgb(image, 6, 40));
        // the second row and the overlay start where the first row did
        assertEquals(0xFFFFFF, rgb(image, 2, 40));
        assertEquals(0xFFFFFF, rgb(image, 2, 2));
    }

    @Test
    public void aMapLoadsItsLayoutAndKeepsTheViewInside() {
        // Layout 2 is 67 by 13 cells, with one base-layer entry per map row.
        TileMap map = new TileMap("/3", GameState.viewColumns, GameState.viewRows);
        map.load("/2");
        assertEquals(67, map.mapWidth);
        assertEquals(13, map.mapHeight);
        assertEquals(13, map.baseLayer.length);
        // The scroll is clamped to the map. Negatives become 0, 37 is kept as it is, and 2000
        // stops at (67 - 11) * 16 = 896. A y of 50 falls back to 0.
        map.setScroll(-8, -8);
        assertEquals(0, map.scrollX);
        assertEquals(0, map.scrollY);
        map.setScroll(37, 0);
        assertEquals(37, map.scrollX);
        map.setScroll(2000, 50);
        assertEquals((67 - 11) * 16, map.scrollX);
        assertEquals(0, map.scrollY);
    }

    @Test
    public void theMenuTextsScrollOnlyByHandAndStayWithinTheText() throws Exception {
        game = Host.menu();
        for (int i = 0; i < 3; i++) {
            Host.press(game, Host.UP, 30);
        }
        Host.press(game, Host.FIRE, 30);
        game.frame(30);
        TextPanel panel = (TextPanel) game.current;
        // last is the top scroll limit in fixed point: maxScroll less twice the view height, plus
        // one.
        int last = (panel.maxScroll - 2 * panel.viewHeight + 1) << 10;
        // Twenty frames with no key held leave this text unscrolled.
        Host.run(game, 20, 30);
        assertEquals(0, panel.scrollPos);
        // Down is pressed but not released, so the text keeps moving until it stops at last.
        game.handleKeyPressed(Host.DOWN);
        Host.run(game, 5, 30);
        assertTrue(panel.scrollPos > 0 && panel.scrollPos < last);
        Host.run(game, 200, 30);
        assertEquals(last, panel.scrollPos);
        game.handleKeyReleased(Host.DOWN);
        // Holding Up scrolls back to -1, one below zero, and the end is never marked as reached.
        game.handleKeyPressed(Host.UP);
        Host.run(game, 200, 30);
        assertEquals(-1, panel.scrollPos);
        assertFalse(panel.endReached);
    }

    @Test
    public void aSelfScrollingTextEndsAndThenFireLeaves() throws Exception {
        game.frame(0);
        // The panel is built by hand, with the loader screen as the screen it returns to.
        TextPanel panel = new TextPanel(GameUtil.readText("63"), Game.labelFont, game.current);
        panel.load();
        panel.update(30);
        // One update of 30 moves it 25 per unit of time, giving 750.
        assertEquals(25 * 30, panel.scrollPos);
        for (int i = 0; i < 1000 && !panel.endReached; i++) {
            panel.update(30);
        }
        assertTrue(panel.endReached);
        // The panel counts as ended only once it has scrolled past maxScroll, which is reached
        // within a thousand updates.
        assertTrue((panel.scrollPos >> 10) > panel.maxScroll);
        // Key 5 acts as Fire here, and on the next update the panel queues its return screen.
        game.handleKeyPressed(Canvas.KEY_NUM5);
        panel.update(30);
        assertSame(game.current, game.nextScreen);
    }
}
