/*
 * Holds up to 64 named sounds by index. Each player is created lazily on first use through the
 * subclass's createPlayer. current holds the index of the sound playing, or -1 for none. play
 * stops the current sound before starting another. It ignores the sound already playing, requests
 * while sound is off, and calls when nothing is registered.
 */
package unnamed;

public abstract class SoundBank extends BaseScreen {

    public final Object getPlayer( int index ) {
        if ( players[index] == null ) {
            players[index] = createPlayer( names[index] );
        }
        return players[index];
    }

    public abstract Object createPlayer( String name );

    public final void play( int index, boolean loop ) {
        if ( index == current || !game.soundEnabled || count <= 0 ) {
            return;
        }
        stopCurrent();
        current = index;
        startPlayer( index, loop );
    }

    public abstract void startPlayer( int index, boolean loop );

    public final int register( String name ) {
        for ( int i = 0; i < names.length; ++i ) {
            if ( names[i] != null && names[i].equals( name ) ) {
                return i;
            }
        }
        // A new name takes the next free slot, and a repeated name returns its first index. A 65th
        // distinct name throws ArrayIndexOutOfBoundsException.
        names[count] = name;
        return count++;
    }

    public final void stopCurrent() {
        if ( current != -1 ) {
            stop();
        }
        current = -1;
    }

    public abstract void stop();
    public String[] names = new String[64];
    public Object[] players = new Object[64];
    public int current = -1;
    public int count = 0;

}
