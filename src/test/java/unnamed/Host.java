package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import main.Game;

/**
 * Test host: sets up MicroEmulator's default device once, as its headless launcher does, so that
 * Image and RecordStore work; then builds the game as the MIDlet starts it, with a fresh game state,
 * and runs frames and keys through the framework.
 */
public final class Host {
    /**
     * Static, so the emulator setup runs once for all tests in the JVM.
     */
    private static boolean deviceReady;

    public static Game start() {
        if (!deviceReady) {
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent display = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return display;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                // Resources come from the test classpath.
                public java.io.InputStream getResourceAsStream(String name) {
                    return Host.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            List<String> params = new ArrayList<String>();
            // Record stores are kept in memory, not in files.
            params.add("--rms");
            params.add("memory");
            new Common(context).initParams(params,
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            deviceReady = true;
        }
        Game game = new Game();
        game.init();
        // the level classes read the screen size when they first load, so only after init
        GameState.player = null;
        GameState.level = null;
        GameState.heroVariant = 0;
        // Static game state is reset so each test starts from a fresh game.
        GameLevel.statusBar = null;
        return game;
    }

    /** runs frames of dt ms each */
    public static void run(Game game, int frames, int dt) throws Exception {
        for (int i = 0; i < frames; i++) {
            game.frame(dt);
        }
    }

    /** a key pressed for one frame of dt ms, then released */
    public static void press(Game game, int key, int dt) throws Exception {
        game.handleKeyPressed(key);
        // Released after the frame, so exactly one update sees the press.
        game.frame(dt);
        game.handleKeyReleased(key);
    }

    /**
     * Keypad 5, 2 and 8.
     */
    public static final int FIRE = Canvas.KEY_NUM5, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8;

    /** from the start to the expanded main menu */
    public static Game menu() throws Exception {
        Game game = start();
        game.frame(0);
        // 2500 ms, then 40 frames of 30 ms (1.2 s more), before FIRE opens the menu.
        game.frame(2500);
        run(game, 40, 30);
        press(game, FIRE, 30);
        return game;
    }

    public static void clearSave() {
        try {
            // Throws RecordStoreNotFoundException, a RecordStoreException, when there is no store.
            RecordStore.deleteRecordStore("InferiDii");
        } catch (RecordStoreException e) {
            // there was none
        }
    }
}
