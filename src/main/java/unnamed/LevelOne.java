package unnamed;

/**
 * Level "3": LevelTwo's script on map "6", tiles "7" and text "47", against Boss and SmallActor
 * enemies.
 */
public final class LevelOne extends LevelTwo {

    public LevelOne(String levelName) {
        super(levelName, "6", "7", "47");
    }

    protected Enemy2[] createEnemies() {
        AnimationData bossData = new AnimationData("58", "57", false);
        AnimationData smallData = new AnimationData("27", "26", false);
        AnimSet bossSet = Sprite.loadResource("56");
        AnimSet smallSet = Sprite.loadResource("25");
        Enemy2[] list = new Enemy2[8];
        for (int i = 0; i < 4; i++) {
            list[2 * i] = new Boss(150 + 200 * i, 100, bossSet, bossData);
            list[2 * i + 1] = new SmallActor(210 + 200 * i, 150, smallSet, smallData);
        }
        bossData.release();
        smallData.release();
        return list;
    }
}
