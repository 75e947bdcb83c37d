/*
 * Holds a mutable integer x, y pair, printed as x=... y=...; both default to 0.
 */
package unnamed;

import java.util.Vector;

public final class Point extends BaseScreen {

    public int x;
    public int y;

    public Point() {
        x = y = 0;
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        return "x=" + x + " y=" + y;
    }

    static {
        new Vector();
    }
}
