/*
 * Loads each resource through the same readers the game uses and asserts the sizes and counts the
 * rest of the code reads from it. The readers are GameUtil, AnimationData, Sprite.loadAnimSet,
 * TileMap, BitmapFont, TextLoader and TextWrapper. Each table pairs resource ids with the least
 * columns, rows, tracks or dialogues required. The id is passed as the assertion message, so a
 * failure names the resource. A host is started before every test, and the tests keep no state of
 * their own.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.sound.midi.MidiSystem;

import org.junit.Before;
import org.junit.Test;

import main.Game;

/** Every resource the game names loads through the game's own readers, with the sizes its users need. */
public class ResourceTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void imagesHaveTheSizesTheirUsersNeed() {
        // These three images must be exactly 176 by 204 pixels.
        String[] screens = {"0", "66", "92"};
        for (String id : screens) {
            Image image = GameUtil.loadImage(id);
            assertEquals(id, 176, image.getWidth());
            assertEquals(id, 204, image.getHeight());
        }
        // Only the width of image 20 is fixed. Image 19 must be 36 by 14, and the mirror test
        // below counts from that width of 36.
        assertEquals(118, GameUtil.loadImage("20").getWidth());
        Image boat = GameUtil.loadImage("19");
        assertEquals(36, boat.getWidth());
        assertEquals(14, boat.getHeight());
        // These ids only have to load.
        String[] others = {"21", "67", "79", "80", "81", "87", "88", "91"};
        for (String id : others) {
            assertNotNull(GameUtil.loadImage(id));
        }
    }

    @Test
    public void stripsCoverEveryCellTheirSpritesAsk() {
        // image, table, columns and rows the code reads
        String[][] strips = {
            {"15", "14", "4", "11"}, {"38", "37", "4", "11"},
            {"30", "29", "3", "12"}, {"12", "11", "3", "12"}, {"73", "72", "3", "12"}, {"62", "61", "3", "12"},
            {"70", "69", "3", "10"}, {"76", "75", "3", "10"}, {"41", "40", "3", "10"}, {"27", "26", "3", "10"},
            {"58", "57", "3", "10"}, {"18", "17", "4", "6"}, {"55", "54", "4", "6"},
            {"35", "34", "1", "2"}, {"24", "23", "1", "2"}, {"78", "77", "3", "1"}, {"32", "31", "2", "2"},
        };
        // In the first row, image 15 with table 14 needs at least 4 columns and 11 rows. The loop
        // then checks every one of the columns times rows cells, not only those needed.
        for (String[] strip : strips) {
            AnimationData data = new AnimationData(strip[0], strip[1], false);
            assertTrue(strip[1], data.columns >= Integer.parseInt(strip[2]));
            assertTrue(strip[1], data.rows >= Integer.parseInt(strip[3]));
            for (int i = 0; i < data.columns * data.rows; i++) {
                // Each cell must have a positive width and end within the image. srcX + width may
                // equal the image width but never exceed it.
                assertTrue(strip[1], data.width[i] > 0 && data.srcX[i] + data.width[i] <= data.image.getWidth());
            }
        }
    }

    @Test
    public void boxTablesHoldEveryTrackAndFrame() {
        // name, tracks, frames a track (BaseEnemy.inReach reads frames 0 to 3 of track 4)
        String[][] sets = {
            {"13", "14", "4"}, {"36", "14", "4"}, {"28", "12", "4"}, {"10", "12", "4"}, {"71", "12", "4"},
            {"60", "12", "4"}, {"68", "10", "4"}, {"74", "10", "4"}, {"39", "10", "4"}, {"16", "10", "4"},
            {"25", "10", "4"}, {"53", "10", "4"}, {"56", "10", "4"}, {"22", "2", "1"}, {"33", "2", "1"},
        };
        // Each set needs at least the listed tracks and frames, exactly 2 columns, a positive
        // size, and positive entries 2 and 3 in frames[0][0]. For example, set 13 needs 14 tracks
        // of 4 frames.
        for (String[] set : sets) {
            AnimSet boxes = Sprite.loadAnimSet(set[0]);
            assertTrue(set[0], boxes.count >= Integer.parseInt(set[1]));
            assertTrue(set[0], boxes.rows >= Integer.parseInt(set[2]));
            assertEquals(set[0], 2, boxes.columns);
            assertTrue(set[0], boxes.width > 0 && boxes.height > 0);
            assertTrue(set[0], boxes.frames[0][0][2] > 0 && boxes.frames[0][0][3] > 0);
        }
    }

    @Test
    public void mapsAreWideAndHighEnoughForTheirLevels() {
        String[][] maps = {{"2", "3", "67", "13"}, {"4", "5", "67", "13"}, {"6", "7", "67", "13"}, {"8", "9", "67", "13"},
            {"64", "65", "41", "6"}};
        for (String[] entry : maps) {
            // Each row gives the layout id, the tile image id, and the least width and height. The
            // tile image must be a whole number of 16-pixel columns wide.
            TileMap map = new TileMap("/" + entry[1], GameState.viewColumns, GameState.viewRows);
            assertEquals(0, map.image.getWidth() % 16);
            map.load("/" + entry[0]);
            // Layout 2, for example, must be at least 67 by 13 cells.
            assertTrue(entry[0], map.mapWidth >= Integer.parseInt(entry[2]));
            assertTrue(entry[0], map.mapHeight >= Integer.parseInt(entry[3]));
        }
    }

    @Test
    public void fontsDrawEveryGlyphTheyHold() {
        Image image = Image.createImage(16, 16);
        String[] fonts = {"51", "52"};
        for (String id : fonts) {
            BitmapFont font = new BitmapFont(id);
            // The glyph table of these fonts starts past the space. The loop runs from firstChar
            // to lastChar inclusive, and the test passes only if no draw throws.
            assertTrue(font.data.firstChar > ' ');
            for (char c = (char) font.data.firstChar; c <= font.data.lastChar; c++) {
                font.drawChar(image.getGraphics(), c, 0, 0);
            }
            assertTrue(font.getHeight() > 0);
        }
        // a glyph with no pixel set, such as a space
        BitmapFont spaced = new BitmapFont("font-with-space");
        spaced.drawChar(image.getGraphics(), ' ', 0, 0);
        spaced.drawChar(image.getGraphics(), '!', 0, 0);
    }

    @Test
    public void aMirroredStripTakesItsCellsInReverseFromTheRight() {
        // Table mirror-strip gives two cells, 10 and 26 wide, on the 36-pixel image 19. Mirroring
        // reverses their order.
        AnimationData plain = new AnimationData("19", "mirror-strip", false);
        assertArrayEquals(new int[] {10, 26}, plain.width);
        AnimationData mirrored = new AnimationData("19", "mirror-strip", true);
        assertArrayEquals(new int[] {26, 10}, mirrored.width);
        // Mirrored source x counts from the right edge: 36 - 26 = 10 for the first cell, then 10 -
        // 10 = 0 for the second.
        assertArrayEquals(new int[] {36 - 26, 36 - 26 - 10}, mirrored.srcX);
        // Destination x works out to 35 and 56: 66 less 5 and 26, and 66 less 0 and 10.
        assertArrayEquals(new int[] {66 - 5 - 26, 66 - 0 - 10}, mirrored.dstX);
    }

    @Test
    public void textsHoldTheDialoguesTheirLevelsCount() {
        String[] tables = {"42", "43", "44", "45", "46", "47", "48", "49", "50"};
        int[] least = {1, 1, 4, 1, 5, 1, 9, 1, 12};
        for (int i = 0; i < tables.length; i++) {
            // Each table is read for hero variant 0 with the line, block and two further marker
            // characters. Table 48, for example, must hold at least 9 dialogues, each with a
            // non-empty first line.
            Dialog[] dialogs = new TextLoader().loadTextTable((short) 0, tables[i], '\n', '^', '*', '&');
            assertTrue(tables[i], dialogs.length >= least[i]);
            for (Dialog dialog : dialogs) {
                assertTrue(tables[i], dialog.lines.length >= 1 && dialog.lines[0].length() > 0);
            }
        }
        String[] pages = {"1", "63"};
        for (String id : pages) {
            // The texts 1 and 63, wrapped at 144 pixels, must split at '^' into at least two
            // blocks, each block with a line.
            TextBlock[] blocks = TextWrapper.wrapText(GameUtil.readText(id), '\n', '^', Game.labelFont, 144);
            assertTrue(blocks.length >= 2 && blocks[0].lineCount >= 1 && blocks[1].lineCount >= 1);
        }
    }

    @Test
    public void bothTunesAreMidiSequences() throws Exception {
        // Both tunes must parse as MIDI sequences with a length of more than zero ticks.
        assertTrue(MidiSystem.getSequence(GameUtil.openResource("89")).getTickLength() > 0);
        assertTrue(MidiSystem.getSequence(GameUtil.openResource("90")).getTickLength() > 0);
    }
}
