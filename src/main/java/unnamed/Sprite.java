/*
 * Base actor with a fixed-point position, a direction-dependent animation track, a shared shadow
 * image and two-sided combat collision. setPosition derives the screen coordinates from the fixed
 * ones, and setDirection shifts fixedX so the body box stays put when the track changes. paint
 * draws the shadow and the current track relative to the camera. collidesWith tests box overlaps
 * between two sprites, pushes the other sprite aside in state 12 and calls takeDamage on either
 * side.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A positioned, animated actor. The tracks array is indexed by state + direction. Each skeleton
 * frame row holds a body box at 0-3 and an attack box at 4-7.
 */
public class Sprite {
    public int health;

    /**
     * Either 0 or 1, added to state to pick the track; the subclasses use 1 when the hero is to
     * their left.
     */
    public int direction;
    public int speed;
    public boolean inPlay = false;

    public int attackDamage, specialDamage;
    /**
     * Position with 10 fractional bits; screenX and screenY hold its integer part.
     */
    public int fixedX, fixedY;

    public int screenX, screenY;
    public int shadowX = 0, shadowY = 0;

    public int maxHealth, height;
    /** pixel width of the body */
    public int bodyWidth;
    public short direction2;

    public AnimSet skeleton;
    public ClippedSprite[] tracks;

    public int state;
    public static ImageSprite shadow;
    public boolean active;
    public boolean shadowWhenDead = false;

    public void placeShadow() {
        // The shadow image is shared by every sprite and is created the first time placeShadow runs.
        if (shadow == null) shadow = new ImageSprite("88");
        // The offsets are added rather than assigned, so each call moves the shadow again. The y
        // offset centres the shadow image vertically on the sprite's bottom edge, height.
        shadowX += skeleton.frames[direction][0][0];
        shadowY += height - (shadow.imageHeight >> 1);
    }

    public static AnimSet loadAnimSet(String name) {
        return new AnimSet("/" + name);
    }

    public void release() {
        // After release, skeleton and tracks are null, so paint, setDirection and collidesWith can
        // no longer be used.
        skeleton.release();
        skeleton = null;
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].unload();
            tracks[i] = null;
        }
        tracks = null;
    }

    // Positions are fixed-point values with 10 fractional bits.
    public final void setPosition(int x, int y) {
        // The fixed-point position is kept in fixedX/fixedY, and screenX/screenY are derived from it.
        // For example, x = 5120 gives screenX = 5.
        fixedX = x;
        fixedY = y;
        screenX = fixedX >> 10;
        screenY = fixedY >> 10;
    }

    public final void setDirection(int dir) {
        if (direction != dir) {
            int oldTrack = state + direction;
            int newTrack = state + dir;
            // dx is the difference in body-box x offset between the current frames of the old and
            // new tracks; adding it keeps the body box in place. For offsets 10 and 4, dx = 6 and
            // fixedX grows by 6144.
            int dx = skeleton.frames[oldTrack][tracks[oldTrack].frameIndex][0] - skeleton.frames[newTrack][tracks[newTrack].frameIndex][0];
            fixedX += (dx << 10);
            direction = dir;
            // shadowX is assigned, not added, so it becomes the body x of frame 0 of track
            // direction.
            shadowX = skeleton.frames[direction][0][0];
        }
    }

    public void paint(Graphics g, int cameraX) {
        // Only x is shifted by the camera; y is drawn unchanged.
        int drawX = screenX - cameraX;
        // In state 8 the shadow is drawn only when shadowWhenDead is set.
        if (state != 8 || shadowWhenDead) {
            shadow.draw(g, drawX + shadowX, screenY + shadowY);
        }
        tracks[state + direction].draw(g, drawX, screenY);
    }

    // Frame boxes: indices 0-3 are the body box, 4-7 the attack box.
    public boolean collidesWith(Sprite other) {
        boolean collision = false;

        // Nothing is tested, and false is returned, unless the sprites are less than 12 pixels
        // apart vertically.
        if (absValue(screenY - other.screenY) < 12) {
            int myTrack = state + direction;
            int myFrame = tracks[myTrack].frameIndex;

            int otherTrack = other.state + other.direction;
            int otherFrame = other.tracks[otherTrack].frameIndex;
            int dealt = 0;
            int taken = 0;

            // In state 4 or 10, this sprite's current attack box is tested against the other's
            // current body box, unless the other is in state 6.
            if (state == 4 || state == 10) {
                if (other.state != 6) {
                    collision = CollisionUtil.overlaps(
                            screenX + skeleton.frames[myTrack][myFrame][4],
                            screenY + skeleton.frames[myTrack][myFrame][5],
                            skeleton.frames[myTrack][myFrame][6],
                            skeleton.frames[myTrack][myFrame][7],
                            other.screenX + other.skeleton.frames[otherTrack][otherFrame][0],
                            other.screenY + other.skeleton.frames[otherTrack][otherFrame][1],
                            other.skeleton.frames[otherTrack][otherFrame][2],
                            other.skeleton.frames[otherTrack][otherFrame][3]
                    );

                    // A target in state 12 is only hurt when it faces the same way as the
                    // attacker.
                    if (collision && (other.state != 12 || other.direction == direction)) {
                        // The code is 1 for state 4 and 2 for state 10. It picks whether attackDamage or
                        // specialDamage is passed to takeDamage below.
                        dealt = state == 4 ? 1 : 2;
                    }
                }
            }

            // The mirror test: the other's attack box against this sprite's body box.
            if (other.state == 4 || other.state == 10) {
                if (state != 6) {
                    boolean struck = CollisionUtil.overlaps(
                            screenX + skeleton.frames[myTrack][myFrame][0],
                            screenY + skeleton.frames[myTrack][myFrame][1],
                            skeleton.frames[myTrack][myFrame][2],
                            skeleton.frames[myTrack][myFrame][3],
                            other.screenX + other.skeleton.frames[otherTrack][otherFrame][4],
                            other.screenY + other.skeleton.frames[otherTrack][otherFrame][5],
                            other.skeleton.frames[otherTrack][otherFrame][6],
                            other.skeleton.frames[otherTrack][otherFrame][7]
                    );
                    collision |= struck;

                    if (struck && (state != 12 || other.direction == direction)) {
                        taken = other.state == 4 ? 1 : 2;
                    }
                }
            }

            int cutHeight;
            // The remaining tests use only the lower quarter of a body box, taken from frame 0 of
            // track direction. cutHeight removes the top (h >> 2) * 3 pixels, so a 40-pixel box
            // keeps its bottom 10.
            if (state == 12 && other.direction != direction) {
                cutHeight = (other.skeleton.frames[other.direction][0][3] >> 2) * 3;
                collision |= CollisionUtil.overlaps(
                        screenX + skeleton.frames[myTrack][myFrame][4],
                        screenY + skeleton.frames[myTrack][myFrame][5],
                        skeleton.frames[myTrack][myFrame][6],
                        skeleton.frames[myTrack][myFrame][7],
                        other.screenX + other.skeleton.frames[other.direction][0][0],
                        other.screenY + other.skeleton.frames[other.direction][0][1] + cutHeight,
                        other.skeleton.frames[other.direction][0][2],
                        other.skeleton.frames[other.direction][0][3] - cutHeight
                );

                // During the first three frames, the other sprite is pushed along x until its body
                // edge meets this attack box's edge. Facing 0, overlap is the attack box's right
                // edge minus the other's body left edge, so a positive value moves it right.
                // Facing 1, overlap is the attack box's left edge minus the other's body right
                // edge, and a negative value moves it left.
                if (collision && tracks[state + direction].frameIndex < 3) {
                    int overlapLeft, overlapRight, overlap;
                    if (direction == 0) {
                        overlapLeft = screenX + skeleton.frames[myTrack][myFrame][4] + skeleton.frames[myTrack][myFrame][6];
                        overlapRight = other.screenX;
                        overlap = overlapLeft - (overlapRight + other.skeleton.frames[other.direction][0][0]);
                    } else {
                        overlapLeft = screenX + skeleton.frames[myTrack][myFrame][4];
                        overlapRight = other.screenX + other.skeleton.frames[other.direction][0][0];
                        overlap = overlapLeft - (overlapRight + other.skeleton.frames[other.direction][0][2]);
                    }
                    other.setPosition(other.fixedX + (overlap << 10), other.fixedY);
                }
            } else if (other.state == 12 && other.direction != direction) {
                // Mirror case: this sprite's lower body against the attack box of another sprite
                // in state 12 that faces the other way.
                cutHeight = (skeleton.frames[direction][0][3] >> 2) * 3;
                collision |= CollisionUtil.overlaps(
                        screenX + skeleton.frames[direction][0][0],
                        screenY + skeleton.frames[direction][0][1] + cutHeight,
                        skeleton.frames[direction][0][2],
                        skeleton.frames[direction][0][3] - cutHeight,
                        other.screenX + other.skeleton.frames[otherTrack][otherFrame][4],
                        other.screenY + other.skeleton.frames[otherTrack][otherFrame][5],
                        other.skeleton.frames[otherTrack][otherFrame][6],
                        other.skeleton.frames[otherTrack][otherFrame][7]
                );
            } else {
                // Otherwise the lower bodies are compared, so two sprites collide whenever their
                // lower quarters overlap, even without an attack.
                cutHeight = (skeleton.frames[direction][0][3] >> 2) * 3;
                int otherCut = (other.skeleton.frames[other.direction][0][3] >> 2) * 3;
                collision |= CollisionUtil.overlaps(
                        screenX + skeleton.frames[direction][0][0],
                        screenY + skeleton.frames[direction][0][1] + cutHeight,
                        skeleton.frames[direction][0][2],
                        skeleton.frames[direction][0][3] - cutHeight,
                        other.screenX + other.skeleton.frames[other.direction][0][0],
                        other.screenY + other.skeleton.frames[other.direction][0][1] + otherCut,
                        other.skeleton.frames[other.direction][0][2],
                        other.skeleton.frames[other.direction][0][3] - otherCut
                );
            }

            // The takeDamage calls run after all box tests, so they see the final result of those
            // tests.
            if (taken == 1) {
                takeDamage(other.attackDamage);
            } else if (taken == 2) {
                takeDamage(other.specialDamage);
            }

            if (dealt == 1) {
                other.takeDamage(attackDamage);
            } else if (dealt == 2) {
                other.takeDamage(specialDamage);
            }
        }

        // True for any overlap found, including overlaps that dealt no damage.
        return collision;
    }

    /**
     * Does nothing here. It is not final, so a subclass can override it to apply the amounts
     * collidesWith passes.
     */
    public void takeDamage(int damage) {
    }

    /**
     * For Integer.MIN_VALUE the negation overflows and the result stays negative.
     */
    private static int absValue(int val) {
        return val < 0 ? -val : val;
    }
}
