/*
 * SoundBank backed by MIDI: each registered name is opened as a resource and played with the type
 * "audio/midi". createPlayer prints any failure and returns null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MidiManager extends SoundBank {

    public static void closePlayer( Object in_player ) {
        ((Player) in_player).close();
    }

    public final Object createPlayer( String in_name ) {
        Player player = null;
        try {
            player = Manager.createPlayer( GameUtil.openResource( in_name ), "audio/midi" );
        }  catch (IOException | MediaException ex ) {
            ex.printStackTrace();
        }
        return player;
    }

    public final void startPlayer( int index, boolean loop ) {
        Player player = (Player) getPlayer( index );
        // A loop count of -1 repeats forever; 1 plays once. Start failures are ignored.
        player.setLoopCount( loop ? -1 : 1 );
        try {
            player.start();
        } catch ( MediaException e ) {}
    }

    public void stop() {
        Player player = (Player) getPlayer( current );
        try {
            player.stop();
        } catch (MediaException e ) {}
    }

}
