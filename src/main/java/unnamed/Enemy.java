/*
 * Configures one enemy type on BaseEnemy, passing 800 and 30 to the superclass and setting frame
 * timings, speed, 12 tracks of 3 frames each and a shadow offset. The recover, approach and decide
 * hooks each pick the next behaviour code with random. recover and decide also turn the enemy
 * toward the player by comparing screenX values.
 */
package unnamed;

public final class Enemy extends BaseEnemy {

    public Enemy( int in_x, int in_y, AnimSet in_animation, AnimationData in_data) {
        super( in_x, in_y, in_animation, 800, 30 );
        frameDurations = new short[] { 180, 200, 100, 100, 100, 100 };
        speed = 45;
        framesPerTrack = 3;
        trackCount = 12;
        setup( in_data );
        shadowWhenDead = true;
        specialDamage = 50;
        shadowX++;
        shadowY -= 3;
    }
    public final void recover( Hero in_player ) {
        // Runs unless the enemy is in state 6 with its current track (state + direction) still
        // playing. Above 30 health it splits about evenly between 5 and 2; otherwise about half
        // get 3, a third of the rest get 5, and the remainder get 2.
        if ( state != 6 || ( state == 6 && tracks[state + direction].finished ) ) {
            if ( health > 30 ) {
                if ( random.nextInt() % 2 == 0 ) {
                    behaviour = 5;
                } else {
                    behaviour = 2;
                }
            } else if ( random.nextInt() % 2 == 0 ) {
                    behaviour = 3;
                } else if ( random.nextInt() % 3 == 0 ) {
                    behaviour = 5;
                } else {
                    behaviour = 2;
                }
            }
            // Direction 1 when the player has the smaller screenX, otherwise 0.
            setDirection( in_player.screenX < screenX ? 1 : 0 );
        }
        public final void approach( Hero in_player, int  distX, int distY, int elapsed ) {
            // Touching the player resets the idle counter that update compares against idleLimit.
            idleTicks = 0;
            if ( !inReach( in_player ) ) {
                targetX = in_player.screenX;
                targetY = in_player.screenY;
                // About one call in 100 switches to behaviour 0 while still out of reach.
                if ( random.nextInt() % 100 == 0 ) {
                    behaviour = 0;
                }
                advanceToward( elapsed, in_player );
            } else if ( random.nextInt() % 3 == 0 ) {
                    behaviour = 5;
                } else {
                    behaviour = 2;
                }
            }

            public final void decide( Hero in_player,int distX, int distY ) {
                // Acts only outside states 4 and 6, or once the current track has finished; each
                // time it resets to state 0 and clears ticksSinceAttack.
                if ( ( state != 4 && state != 6 ) || ( tracks[state + direction].finished ) ) {
                    setState( 0 );
                    ticksSinceAttack = 0;
                    // After idleLimit of idle time, turn toward the player and pick a new state;
                    // the counter starts again from 0.
                    if ( idleTicks > idleLimit ) {
                        setDirection( in_player.screenX < screenX ? 1 : 0 );
                        idleTicks = 0;
                        // In reach: about one in four gets 5, else 2. Out of reach: about one in
                        // three gets 1, else behaviour is left as it was.
                        if ( inReach( in_player ) ) {
                            if ( random.nextInt() % 4 == 0 ) {
                                behaviour = 5;
                            } else {
                                behaviour = 2;
                            }
                        } else if ( random.nextInt() % 3 == 0 ) {
                                behaviour = 1;
                            } else {
                                return;
                            }
                        }
                    }
                }

            }
