package unnamed;

/**
 * Box tests for the hit and body boxes of the sprites.
 */
public final class CollisionUtil {

    /** whether the box at ax,ay of size aw x ah overlaps the box at bx,by of size bw x bh */
    public static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // The comparisons are strict, so boxes that only share an edge do not overlap.
        return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
    }
}
