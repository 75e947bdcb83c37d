/*
 * Stops the current MIDI player and also closes it, clearing its slot so getPlayer opens a fresh
 * player the next time it plays.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundStop extends MidiManager {

    public final void stop() {
        Player player = (Player) getPlayer( current );
        try {
            player.stop();
        } catch ( MediaException e ) {
        }
        closePlayer( player );
        players[current] = null;
    }

}
