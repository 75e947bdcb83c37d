/*
 * Drives an enemy sprite that fights the hero. Each call to update checks whether the enemy is
 * near enough to be in play, runs one step of the behaviour machine, and then advances the
 * animation track at index state + direction. Behaviour handlers choose the next behaviour and ask
 * for animation states through setState, which refuses most changes while a one-shot animation
 * keeps the enemy busy. update clears busy once that track finishes. Movement works on a
 * fixed-point position that is copied into screenX/screenY. setup must run after the constructor
 * and after frameDurations is filled, because it builds the tracks that setState and update index.
 */
package unnamed;

import java.util.Random;

public class BaseEnemy extends Sprite {

    /**
     * Set while stepAside has a target picked, so the target is chosen once per step-aside and
     * cleared when that move ends.
     */
    public boolean targetChosen;
    public int targetX;
    public int targetY;
    /**
     * Time since the last accepted hit. takeDamage ignores hits until it passes 800, and update
     * adds elapsed on every call, in play or not.
     */
    public int ticksSinceHit;
    public int ticksSinceAttack;
    /**
     * Compared with idleLimit by decide before it picks a new behaviour. approach and stepAside
     * hold it at zero while moving.
     */
    public int idleTicks;
    public Random random;
    public int behaviour;
    /**
     * Set by setState for one-shot states and cleared by update when that state's track finishes.
     */
    public boolean busy;
    /**
     * Number of tracks setup builds. Tracks are indexed by state + direction, with even states and
     * direction 0 or 1.
     */
    public int trackCount;
    public int framesPerTrack;
    public short idleLimit;
    public short attackDelay;
    /**
     * Frame durations for each pair of tracks. setup reads them and then drops the array.
     */
    public short[] frameDurations;


    /**
     * hitPoints is put into both maxHealth and health. health is what remains, and takeDamage
     * lowers.
     */
    public BaseEnemy(int x, int y, AnimSet animSet, int hitPoints, int attackDamage) {
        this.idleLimit = 300;
        this.attackDelay = 800;
        this.framesPerTrack = 3;
        this.maxHealth = (short) hitPoints;
        this.targetChosen = false;
        this.random = new Random();
        this.idleTicks = 0;
        this.ticksSinceAttack = 0;
        this.ticksSinceHit = 0;
        this.screenX = x;
        this.screenY = y;
        // Positions are also kept in fixed point with 10 fractional bits
        this.fixedX = this.screenX << 10;
        // For example, screenX 5 becomes fixedX 5120. The movement methods work on these values
        // and shift back to pixels.
        this.fixedY = this.screenY << 10;
        // The target starts on the enemy itself, so stepAside, which sets only targetX, keeps the
        // current row unless approach has changed targetY.
        this.targetX = this.screenX;
        this.targetY = this.screenY;
        this.active = true;
        this.busy = false;
        this.state = 0;
        this.behaviour = 0;
        this.attackDamage = attackDamage;
        this.specialDamage = 0;
        this.skeleton = animSet;
        // Speed is in fixed-point units per elapsed unit: 30 * 34 = 1020, just under one pixel.
        this.speed = 30;
        this.health = hitPoints;
        this.height = this.skeleton.height;
        this.bodyWidth = this.skeleton.width;
        // Ten tracks give indices 0 to 9, covering states 0 to 8 in both directions.
        this.trackCount = 10;
    }

    public void setup(AnimationData animationData) {
        // frameDurations must hold at least trackCount / 2 entries before this call, because it is set
        // to null afterwards.
        this.tracks = new ClippedSprite[this.trackCount];
        // cell starts at -1 so the first even index lifts it to 0. With ten tracks, indices 0 and
        // 1 read frameDurations[0], 2 and 3 read [1], and so on up to 8 and 9 reading [4].
        short cell = -1;

        for (short index = 0; index < this.tracks.length; ++index) {
            this.tracks[index] = new ClippedSprite(animationData);
            this.tracks[index].clearFrames();

            for (int row = 0; row < this.framesPerTrack; ++row) {
                // Every track gets framesPerTrack frames, each added with its row and the track's
                // own index.
                this.tracks[index].addFrame(row, index);
            }

            this.tracks[index].setPosition(this.screenX, this.screenY);
            // Each pair of animations shares one entry of the sequence
            if (index % 2 == 0) {
                ++cell;
            }

            this.tracks[index].frameDuration = this.frameDurations[cell];
            // Only tracks 0 to 3 loop, which are states 0 and 2 in both directions. The later
            // tracks end, so update can see them finished.
            if (index < 4) {
                this.tracks[index].loopFrom(0);
            }
        }

        this.frameDurations = null;
        // The shadow image is a static shared by all enemies and is created on the first setup
        // only.
        if (Sprite.shadow == null) {
            Sprite.shadow = new ImageSprite("88");
        }

        this.shadowX += this.skeleton.frames[this.direction][0][0];
        // The shadow is shifted by the first entry of the current direction's first frame and
        // placed half its image height above the body's height.
        this.shadowY += this.height - (Sprite.shadow.imageHeight >> 1);
        // Direction 1 is what the code picks when the hero is to the left, so enemies start facing
        // that way.
        this.setDirection(1);
    }

    public void release() {
        super.release();
        // decide, recover and approach use random, so update must not run after release.
        this.random = null;
    }

    /**
     * While busy, only states 6 and 8 can interrupt. Once the state is 8, nothing changes it.
     * States 4, 6, 8 and 10 restart the animation at index state + direction and stay busy
     * until update sees it finished.
     */
    public final void setState(int newState) {
        if (!this.busy || newState == 6 || newState == 8) {
            if (this.state != 8) {
                this.state = newState;
                if (this.state == 4 || this.state == 8 || this.state == 6 || this.state == 10) {
                    this.busy = true;
                    // Resetting the track makes the new state play from its start, so a track
                    // finished by an earlier use does not end it at once.
                    this.tracks[this.state + this.direction].reset();
                }

            }
        }
    }

    public final void takeDamage(int damage) {
        // Hits are ignored in states 8 and 6 and until 800 units after the last accepted hit. For
        // example, a hit at ticksSinceHit 500 does nothing.
        if (this.state != 8 && this.state != 6 && this.ticksSinceHit > 800) {
            this.health -= damage;
            if (this.health <= 0) {
                this.health = 0;
                // setState accepts 8 even while busy, so a killing blow ends an attack animation.
                // update later deactivates the enemy when the state 8 track finishes.
                this.setState(8);
            } else {
                // A hit the enemy survives forces recover and state 6, which also get through
                // while busy.
                this.behaviour = 4;
                this.setState(6);
            }

            this.ticksSinceHit = 0;
        }
    }

    public Bullet update(int elapsed, Hero player) {
        Bullet projectile = null;

        int dx;
        // && binds before ||, so the enemy is in play when it is within 179 pixels horizontally of
        // the hero, or when it is active and anywhere left of the hero (dx negative).
        if (abs(dx = this.screenX - player.screenX) < 180 || dx < 0 && this.active) {
            this.inPlay = true;
            int distY;

            // These timers run only while in play, so an enemy out of play keeps its idle and
            // attack timers frozen.
            this.idleTicks += elapsed;
            this.ticksSinceAttack += elapsed;
            // In state 8, or once inactive, the enemy skips behaviour but still animates below.
            if (this.state != 8 && this.active) {
                int distX = abs(player.screenX - this.screenX);
                distY = abs(player.screenY - this.screenY);
                // behaviour selects what the enemy does. 0 decides, 1 approaches, 2 chases into melee, 3
                // steps aside, 4 recovers after a hit, and 5 starts the special.
                switch (this.behaviour) {
                    case 0:
                        this.decide(player, distX, distY);
                        break;
                    case 1:
                        this.approach(player, distX, distY, elapsed);
                        break;
                    case 2:
                        projectile = this.chase(player, distX, distY);
                        break;
                    case 3:
                        this.stepAside(player, elapsed);
                        break;
                    case 4:
                        this.recover(player);
                        break;
                    case 5:
                        projectile = this.specialAttack(player, distX, distY);
                }
            }

            // When a one-shot ends, state returns to 0 before the advance below, so this frame
            // already advances the idle track.
            if (this.tracks[this.state + this.direction].finished && (this.state == 4 || this.state == 6 || this.state == 10)) {
                this.state = 0;
                this.busy = false;
            } else if (this.tracks[this.state + this.direction].finished && this.state == 8) {
                // The state stays 8 afterwards, so the behaviour switch never runs again for this
                // enemy.
                this.active = false;
            }

            this.tracks[this.state + this.direction].advance(elapsed);
        } else {
            this.inPlay = false;
        }

        // Counted even when out of play, unlike the two timers above.
        this.ticksSinceHit += elapsed;
        return projectile;
    }

    public final boolean inReach(Sprite other) {
        int candidate = 0;
        // Forward reach is the largest sum of entries 4 and 6 over rows 0 to 3 of animation 4, the
        // state 4 track for direction 0.
        int reach = this.skeleton.frames[4][0][4] + this.skeleton.frames[4][0][6];
        // backReach comes from animation 5, row 0. The loop reassigns it with that same value.
        short backReach = this.skeleton.frames[5][0][4];

        for (short row = 1; row < 4; ++row) {
            if ((candidate = this.skeleton.frames[4][row][4] + this.skeleton.frames[4][row][6]) > reach) {
                reach = candidate;
                backReach = this.skeleton.frames[5][0][4];
            }
        }

        // Index of the other sprite's current animation, used with its current frame index to read
        // its frame entries.
        int anim = other.state + other.direction;
        // Both branches need a vertical gap under 12 pixels. Facing 0, screenX plus reach must
        // pass the other's screenX plus entry 0 of its frame. Facing 1, screenX plus backReach
        // must lie before that point plus entry 2.
        return this.direction == 0 ? abs(other.screenY - this.screenY) < 12 && this.screenX + reach > other.screenX + other.skeleton.frames[anim][other.tracks[anim].frameIndex][0] : abs(other.screenY - this.screenY) < 12 && this.screenX + backReach < other.screenX + other.skeleton.frames[anim][other.tracks[anim].frameIndex][0] + other.skeleton.frames[anim][other.tracks[anim].frameIndex][2];
    }

    public Bullet specialAttack(Hero player, int distX, int distY) {
        if (this.ticksSinceAttack > this.attackDelay) {
            // While in state 6 the special waits for that track to finish, staying in behaviour 5
            // meanwhile.
            if (this.state == 6) {
                if (this.tracks[this.state + this.direction].finished) {
                    this.setState(10);
                    this.ticksSinceAttack = 0;
                }
            } else {
                this.setState(10);
                this.ticksSinceAttack = 0;
            }
        } else {
            // Right after the special starts, ticksSinceAttack is 0, so the next frame takes this
            // branch and hands control back to decide.
            this.behaviour = 0;
        }

        return null;
    }

    public void decide(Hero player, int distX, int distY) {
        // Runs unless a state 4 or state 6 track is still playing.
        if (this.state != 4 && this.state != 6 || this.tracks[this.state + this.direction].finished) {
            // setState(0) has no effect while busy, which leaves ending a one-shot to update.
            this.setState(0);
            // With idleLimit 300, the enemy stands for just over 300 time units between decisions.
            if (this.idleTicks > this.idleLimit) {
                if (player.screenX < this.screenX) {
                    this.setDirection(1);
                } else {
                    this.setDirection(0);
                }

                this.idleTicks = 0;
                if (this.inReach(player)) {
                    this.behaviour = 2;
                } else {
                    // nextInt can be negative, so the remainder ranges from -2 to 2. Only 0, about
                    // one call in three, switches to approach; otherwise the enemy waits another
                    // idleLimit.
                    if (this.random.nextInt() % 3 != 0) {
                        return;
                    }

                    this.behaviour = 1;
                }

            }
        }
    }

    public Bullet chase(Hero player, int distX, int distY) {
        // Faces the hero every frame, using direction 1 when the hero is to the left.
        if (player.screenX < this.screenX) {
            this.setDirection(1);
        } else {
            this.setDirection(0);
        }

        if (this.inReach(player)) {
            // Behaviour stays 2 after an attack starts, so another attack follows after
            // attackDelay while the hero stays in reach.
            if (this.ticksSinceAttack > this.attackDelay) {
                this.setState(4);
                this.ticksSinceAttack = 0;
                this.idleTicks = 0;
            }
        } else {
            // The hero has left reach, so control goes back to decide.
            this.behaviour = 0;
        }

        return null;
    }

    public void stepAside(Hero player, int elapsed) {
        this.idleTicks = 0;
        // The target is picked once, 50 pixels short of the hero on the enemy's side. For example,
        // hero at 200 and enemy at 120 gives targetX 150.
        if (!this.targetChosen) {
            this.targetChosen = true;
            if (player.screenX > this.screenX) {
                this.targetX = player.screenX - 50;
            } else {
                this.targetX = player.screenX + 50;
            }
        }

        // Because of ||, advanceToward runs first on every call. The move ends when it reports
        // arrival or a block, or when the gap already exceeds 50 pixels.
        if (this.advanceToward(elapsed, player) || abs(this.screenX - player.screenX) > 50) {
            this.behaviour = 0;
            this.targetChosen = false;
        }

    }

    public void recover(Hero player) {
        // Waits for a playing state 6 track, then picks step-aside or chase with even odds.
        // nextInt % 2 is 0 for every even value, negative ones included.
        if (this.state != 6 || this.state == 6 && this.tracks[this.state + this.direction].finished) {
            if (this.random.nextInt() % 2 == 0) {
                this.behaviour = 3;
            } else {
                this.behaviour = 2;
            }
        }

        // Facing is updated on every call, even while the state 6 track plays.
        if (player.screenX < this.screenX) {
            this.setDirection(1);
        } else {
            this.setDirection(0);
        }

    }

    public void approach(Hero player, int distX, int distY, int elapsed) {
        this.idleTicks = 0;
        if (!this.inReach(player)) {
            // The target follows the hero on both axes each frame.
            this.targetX = player.screenX;
            this.targetY = player.screenY;
            this.advanceToward(elapsed, player);

            // Only multiples of 100 leave remainder 0, so roughly one call in a hundred gives up
            // and returns to decide.
            if (this.random.nextInt() % 100 != 0) {
                return;
            }

            this.behaviour = 0;
        } else {
            this.behaviour = 2;
        }

    }

    /**
     * Returns true when the enemy stands on its target or when the step had to be undone.
     */
    public final boolean advanceToward(int elapsed, Hero player) {
        boolean reached = false;
        if (this.targetX < this.screenX) {
            this.setDirection(1);
        } else {
            this.setDirection(0);
        }

        int oldX = this.fixedX;
        int oldY = this.fixedY;
        // Distances are taken before moving so the snaps below can detect an overshoot.
        int distX = abs(this.fixedX - (this.targetX << 10));
        int distY = abs(this.fixedY - (this.targetY << 10));
        // Both axes move by the same step. Speed 30 and elapsed 40 give 1200 units, about 1.17
        // pixels, so a target 1024 units away is snapped to.
        int step = this.speed * elapsed;
        if (this.direction == 1) {
            this.fixedX -= step;
        } else {
            this.fixedX += step;
        }

        // Snap to the target instead of overshooting it
        if (abs(this.fixedX - oldX) > distX) {
            this.fixedX = this.targetX << 10;
        }

        // When targetY equals screenY, fixedY is lowered and then snapped back once the step
        // exceeds its fractional part.
        if (this.targetY > this.screenY) {
            this.fixedY += step;
        } else {
            this.fixedY -= step;
        }

        if (abs(this.fixedY - oldY) > distY) {
            this.fixedY = this.targetY << 10;
        }

        this.screenX = this.fixedX >> 10;
        this.screenY = this.fixedY >> 10;
        // The step stands only if it leaves the enemy clear of the hero and right of x 0.
        // setState(2) is ignored while busy.
        if (!this.collidesWith(player) && this.screenX > 0) {
            this.setState(2);
            if (this.screenX == this.targetX && this.screenY == this.targetY) {
                reached = true;
            }
            return reached;
        } else {
            // Blocked: undo the step
            reached = true;
            // Restoring both the fixed and the pixel coordinates keeps them matched. Callers treat
            // this blocked result like arrival.
            this.fixedX = oldX;
            this.fixedY = oldY;
            this.screenX = this.fixedX >> 10;
            this.screenY = this.fixedY >> 10;
        }
        return reached;
    }

    /**
     * Like advanceToward but toward an explicit point, with no collision check and always asking
     * for state 2.
     */
    public final boolean moveTo(int elapsed, int destX, int destY) {
        boolean reached = false;
        int dx = destX - this.screenX;
        if (destX < this.screenX) {
            // Facing changes only when more than 3 pixels away, so small horizontal corrections do
            // not flip the sprite.
            if (abs(dx) > 3) {
                this.setDirection(1);
            }
        } else if (abs(dx) > 3) {
            this.setDirection(0);
        }

        int oldX = this.fixedX;
        int oldY = this.fixedY;
        int distX = abs(this.fixedX - (destX << 10));
        int distY = abs(this.fixedY - (destY << 10));
        int step = this.speed * elapsed;
        if (destX < this.screenX) {
            this.fixedX -= step;
        } else {
            this.fixedX += step;
        }

        if (abs(this.fixedX - oldX) > distX) {
            this.fixedX = destX << 10;
        }

        if (destY > this.screenY) {
            this.fixedY += step;
        } else {
            this.fixedY -= step;
        }

        if (abs(this.fixedY - oldY) > distY) {
            this.fixedY = destY << 10;
        }

        this.screenX = this.fixedX >> 10;
        this.screenY = this.fixedY >> 10;
        this.setState(2);
        // Arrival is checked in whole pixels after the snaps.
        if (this.screenX == destX && this.screenY == destY) {
            reached = true;
        }
        return reached;
    }

    /**
     * Negating Integer.MIN_VALUE overflows back to itself, so that one input stays negative.
     */
    private static int abs(int value) {
        return value < 0 ? -value : value;
    }
}
