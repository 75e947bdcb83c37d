package unnamed;

/**
 * Maps level ids to level classes; the array order is the play order.
 */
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
       @param levelIn fase atual
     */
    public static GameLevel nextLevel(GameLevel levelIn) {
        int id = -1;

        // A null current level starts the game at the first id.
        if (levelIn == null) {
            id = 0;
        }
        else {
            for (int i = 0, fase = 1; i  != levelIds.length && fase != 0; i++) {
                if (levelIds[i].equals(levelIn.levelName)) {
                    id = i;
                    fase = 0;
                }
            }
            // An unknown name leaves id at -1, so the increment also restarts at the first id.
            id++;
        }

        // After the last id there is no next level and null is returned.
        if (id < levelIds.length) {
            return createLevel(levelIds[id], true);
        }
        
        return null;
    }

    public static GameLevel createLevel(String levelIn, boolean save) {
        GameLevel output = null;
        int id = -1;
        // Loop stops at the first match by setting fase to 0.
        for (int i = 0, fase = 1; i  != levelIds.length && fase != 0; i++) {
            if (levelIds[i].equals(levelIn)) {
                id = i;
                fase = 0;
            }
        }
        
        // An unknown id returns null and the state is not saved.
        if (id != -1) {
            // Case numbers are indexes into levelIds; reordering that array changes which class
            // each id builds.
            switch(id) {
                case 0:
                    output = new LevelTwo(levelIds[id]);
                    GameState.level = output;
                    break;
                case 1:
                    output = new BoatLevel(levelIds[id]);
                    GameState.level = output;
                    break;
                case 2:
                    output = new BossLevel(levelIds[id]);
                    GameState.level = output;
                    break;
                case 3:
                    output = new EnemyLevel(levelIds[id]);
                    GameState.level = output;
                    break;
                case 4:
                    output = new BossLevel2(levelIds[id]);
                    GameState.level = output;
                    break;
                case 5:
                    output = new LevelOne(levelIds[id]);
                    GameState.level = output;
                    break;
                case 6:
                    output = new BossStage(levelIds[id]);
                    GameState.level = output;
                    break;
                case 7:
                    output = new LevelScreen(levelIds[id]);
                    GameState.level = output;
                    break;
                case 8:
                    output = new LevelScene(levelIds[id]);
                    GameState.level = output;
                    break;
            }
            // Saving happens after GameState.level is set, so the new level is what gets
            // stored.
            if (save) {
                GameState.save();
            }
        }
        return output;
    }
}
