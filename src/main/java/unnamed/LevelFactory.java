/*
 * Maps level ids to level classes in a fixed play order. nextLevel finds the current level's
 * position in levelIds and asks createLevel for the id after it. createLevel builds the matching
 * GameLevel, stores it in GameState.level and saves if asked. A null current gives the first id,
 * while passing the last id or giving createLevel an unknown id yields null.
 */
package unnamed;

public final class LevelFactory {

    /** ids das fases */
    private static String[] levelIds = {
        "1",
        "1cg",
        "1b",
        "2",
        "2b",
        "3",
        "3b",
        "4",
        "4b",
    };

    /**
     * escolhe a proxima fase com base no nome da atual
       @param current fase atual
     */
    public static GameLevel nextLevel(GameLevel current) {
        // For example, a current level named 2 is found at index 3, so 2b is built; after 4b the
        // index becomes 9 and null is returned.
        int index = -1;

        if (current == null) {
            index = 0;
        }
        else {
            for (int i = 0, searching = 1; i  != levelIds.length && searching != 0; i++) {
                if (levelIds[i].equals(current.levelName)) {
                    index = i;
                    searching = 0;
                }
            }
            // An unknown name leaves index at -1, so the increment also restarts at the first id.
            index++;
        }

        if (index < levelIds.length) {
            return createLevel(levelIds[index], true);
        }
        
        return null;
    }

    /**
     * Returns null without saving when levelId is not in levelIds. The case numbers follow the
     * order of levelIds, so the two must change together.
     */
    public static GameLevel createLevel(String levelId, boolean save) {
        GameLevel level = null;
        int index = -1;
        // Loop stops at the first match by setting searching to 0.
        for (int i = 0, searching = 1; i  != levelIds.length && searching != 0; i++) {
            if (levelIds[i].equals(levelId)) {
                index = i;
                searching = 0;
            }
        }
        
        if (index != -1) {
            switch(index) {
                case 0:
                    level = new LevelTwo(levelIds[index]);
                    GameState.level = level;
                    break;
                case 1:
                    level = new BoatLevel(levelIds[index]);
                    GameState.level = level;
                    break;
                case 2:
                    level = new BossLevel(levelIds[index]);
                    GameState.level = level;
                    break;
                case 3:
                    level = new EnemyLevel(levelIds[index]);
                    GameState.level = level;
                    break;
                case 4:
                    level = new BossLevel2(levelIds[index]);
                    GameState.level = level;
                    break;
                case 5:
                    level = new LevelOne(levelIds[index]);
                    GameState.level = level;
                    break;
                case 6:
                    level = new BossStage(levelIds[index]);
                    GameState.level = level;
                    break;
                case 7:
                    level = new LevelScreen(levelIds[index]);
                    GameState.level = level;
                    break;
                case 8:
                    level = new LevelScene(levelIds[index]);
                    GameState.level = level;
                    break;
            }
            // Saving happens after GameState.level is set, so the new level is what gets
            // stored.
            if (save) {
                GameState.save();
            }
        }
        return level;
    }
}
