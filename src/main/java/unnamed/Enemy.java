package unnamed;

public final class Enemy extends Enemy2 {

    public Enemy( int in_x, int in_y, AnimSet in_animation, AnimationData in_data) {
        super( in_x, in_y, in_animation, 800, 30 );
        short[]in_frameSeq = { 180, 200, 100, 100, 100, 100 };
        frameSeq = in_frameSeq;
        speed = 45;
        rowCount = 3;
        segmentCount = 12;
        setup( in_data );
        visible = true;
        specialDamage = 50;
        shadowX++;
        shadowY -= 3;
    }
    public final void chooseState( Player2 in_player ) {
        // The behaviour is only re-chosen when not in state 6, or once that state's animation for
        // the current direction has finished, so it is never cut short.
        if ( state != 6 || ( state == 6 && tracks[state + direction].finished ) ) {
            if ( health > 30 ) {
                // Random.nextInt() can be negative, so % 2 yields -1, 0 or 1; only 0 takes this
                // branch, and the else branch gets slightly more than half.
                if ( random.nextInt() % 2 == 0 ) {
                    state2 = 5;
                } else {
                    state2 = 2;
                }
            } else if ( random.nextInt() % 2 == 0 ) {
                    state2 = 3;
                } else if ( random.nextInt() % 3 == 0 ) {
                    state2 = 5;
                } else {
                    state2 = 2;
                }
            }
            // Faces left (1) when the player is left of this sprite on screen, otherwise right
            // (0).
            setDirection( in_player.screenX < screenX ? 1 : 0 );
        }
        public final void chooseAttack( Player2 in_player, int  unused_1, int unused_2, int in_param ) {
            // Touching the player resets the idle counter that update compares against chaseRange.
            idleTicks = 0;
            if ( !overlaps( in_player ) ) {
                targetX = in_player.screenX;
                targetY = in_player.screenY;
                // Roughly a 1-in-200 chance per call, because negative remainders never equal 0.
                if ( random.nextInt() % 100 == 0 ) {
                    state2 = 0;
                }
                advanceToward( in_param, in_player );
            } else if ( random.nextInt() % 3 == 0 ) {
                    state2 = 5;
                } else {
                    state2 = 2;
                }
            }

            public final void decide( Player2 in_player,int unused_1, int unused_2 ) {
                // Only runs the logic outside states 4 and 6, or once their current animation has
                // finished.
                boolean ishit  = ( state != 4 && state != 6 ) || ( tracks[state + direction].finished );
                if ( ishit ) {
                    setState( 0 );
                    ticksSinceAttack = 0;
                    // After chaseRange of idle time, turn toward the player and pick a new state;
                    // the counter starts again from 0.
                    if ( idleTicks > chaseRange ) {
                        setDirection( in_player.screenX < screenX ? 1 : 0 );
                        idleTicks = 0;
                        if ( overlaps( in_player ) ) {
                            if ( random.nextInt() % 4 == 0 ) {
                                state2 = 5;
                            } else {
                                state2 = 2;
                            }
                        } else if ( random.nextInt() % 3 == 0 ) {
                                state2 = 1;
                            } else {
                                return;
                            }
                        }
                    }
                }

            }
