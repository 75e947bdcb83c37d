package unnamed;

/**
 * Level "3": LevelTwo's script on map "6", tiles "7" and text "47", against Boss and SmallActor
 * enemies.
 */
public final class LevelOne extends LevelTwo {

    public LevelOne(String levelName) {
        super(levelName, "6", "7", "47", new String[] {"56", "58", "57", "25", "27", "26"});
    }

    /**
     * Here kind 0 is a Boss and kind 1 a SmallActor, one step up from LevelTwo's pair.
     */
    protected BaseEnemy enemy(int kind, int x, int y, AnimSet set, AnimationData data) {
        return kind == 0 ? new Boss(x, y, set, data) : new SmallActor(x, y, set, data);
    }
}
