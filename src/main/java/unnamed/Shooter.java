/*
 * Ranged enemy that keeps its distance and fires bullets. chase starts an attack animation and
 * sets fireReady, and update later creates the Bullet and returns it to its caller. approach,
 * stepAside and decide pick behaviour codes from distances, random rolls and whether the body box
 * is fully in view. The enemy also holds the projectile animation set and data, and releases them
 * together with itself.
 */
package unnamed;

public final class Shooter extends BaseEnemy {
    private AnimationData projectileSprite;
    private AnimSet projectileSkeleton;
    private boolean fireReady;

    public Shooter(int x, int y, AnimSet skeleton, AnimationData anim, AnimSet pSkeleton, AnimationData pSprite) {
        super(x, y, skeleton, 135, 18);
        this.frameDurations = new short[]{
            180,
            200,
            100,
            100,
            100
        };
        setup(anim);
        projectileSprite = pSprite;
        projectileSkeleton = pSkeleton;
        fireReady = false;
        // attackDelay comes from the base constructor; adding 300 lengthens the wait between
        // shots.
        attackDelay += 300;
    }

    public final void release() {
        super.release();
        try {
            projectileSprite.release();
            projectileSkeleton.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        projectileSprite = null;
        projectileSkeleton = null;
    }

    public final void approach(Hero player, int distX, int distY, int elapsed) {
        idleTicks = 0;
        // Math.abs is applied to a remainder in -99 to 99, so roll is 0 to 99.
        int roll = Math.abs(random.nextInt() % 100);

        if ((state == 6 || state == 4) && !tracks[state + direction].finished) {
            return;
        }

        // Behaviour 2 needs the body on screen and the hero within 20 pixels vertically. It is
        // then chosen always beyond 50 pixels away, or on a 15-in-100 roll between 31 and 49;
        // exactly 50 never qualifies. Otherwise the result is 3, or 0 when roll is 0.
        if ((roll < 15 && distX > 30 && distY < 20 && distX < 50
                || distX > 50 && distY < 20)
                && isOnScreen()) {
            behaviour = 2;
        } else {
            behaviour = 3;
            if (roll == 0) {
                behaviour = 0;
            }
        }
    }

    public final void stepAside(Hero player, int elapsed) {
        idleTicks = 0;

        if (!targetChosen) {
            targetChosen = true;
            if (isOnScreen()) {
                // The target is 50 pixels from the player on the shooter's own side; off screen,
                // the target is the player's x itself.
                targetX = player.screenX > screenX ? player.screenX - 50 : player.screenX + 50;
            } else {
                targetX = player.screenX;
            }
            targetY = player.screenY;
        }

        // Clearing targetChosen on arrival makes the next stepAside pick a new target.
        if (advanceToward(elapsed, player)) {
            behaviour = 0;
            targetChosen = false;
        }
    }

    public final void decide(Hero player, int distX, int distY) {
        boolean ready = false;
        if (state == 4 || state == 6) {
            if (tracks[state + direction].finished) {
                ready = true;
            }
        } else {
            ready = true;
        }

        if (ready) {
            setState(0);
            if (idleTicks > idleLimit) {
                setDirection(player.screenX < screenX ? 1 : 0);
                idleTicks = 0;

                if (distY < 12) {
                    behaviour = 2;
                } else if (random.nextInt() % 3 == 0) {
                    behaviour = 1;
                }
            }
        }
    }

    /**
     * True when the body box of frame 0 of track 0 lies strictly between cameraX and cameraX +
     * viewWidth.
     */
    private boolean isOnScreen() {
        int detectX = screenX + skeleton.frames[0][0][0];
        return detectX - GameLevel.cameraX > 0 && detectX + skeleton.frames[0][0][2] < GameLevel.cameraX + GameLevel.viewWidth;
    }

    public final Bullet chase(Hero player, int distX, int distY) {
        idleTicks = 0;
        // direction is assigned directly rather than through setDirection, so fixedX is not
        // shifted for the new frame.
        direction = player.screenX < screenX ? 1 : 0;

        if (distY < 12 && isOnScreen()) {
            if (ticksSinceAttack > attackDelay) {
                setState(4);
                ticksSinceAttack = 0;
                fireReady = true;
            }
        } else {
            behaviour = 1;
        }

        // Always null here; the bullet is created in update once the attack animation is far
        // enough along.
        return null;
    }

    public final Bullet update(int dt, Hero player) {
        Bullet proj = null;

        if (fireReady) {
            // Fires at frame index 3 of the attack, or at once if the state has already left 4, so
            // an interrupted attack still releases its shot. Facing 0 spawns the bullet at the
            // body box's right edge with speed 100, facing 1 at screenX with -100, both at half
            // height.
            if (state == 4 && tracks[state + direction].frameIndex >= 3 || state != 4) {
                fireReady = false;
                if (direction == 0) {
                    proj = new Bullet(
                            screenX + skeleton.frames[0][0][0] + skeleton.frames[0][0][2],
                            screenY + (height >> 1),
                            100,
                            projectileSprite,
                            projectileSkeleton
                    );
                } else {
                    proj = new Bullet(
                            screenX,
                            screenY + (height >> 1),
                            -100,
                            projectileSprite,
                            projectileSkeleton
                    );
                }
            }
        }

        super.update(dt, player);
        return proj;
    }
}
