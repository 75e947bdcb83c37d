package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Level "1": walk-in, dialogue, the letterbox opens, the fight up to the last checkpoint, then the
 * hero goes back to the ground line and walks out to the right. LevelOne plays the same script on
 * its own map, text and enemies.
 */
public class LevelTwo extends GameLevel {
    private String layoutName, tilesName, textName;
    /** box table, image and strip table of each of the two kinds of enemy */
    private String[] enemyIds;
    /**
     * Checkpoint scroll positions; the fight phase ends once checkpointIndex reaches 5, the last
     * of these six.
     */
    private short[] bounds = {0, 200, 400, 600, 800, 1056};
    private Dialog[] dialogs;
    private int[] dialogColors;
    private boolean showingText;
    private int phase;
    /** letterbox height in fixed point (<< 10) */
    private int letterboxFixed;
    private int elapsed;
    private int dialogIndex;
    private int groundY;
    private int textY;

    public LevelTwo(String levelName) {
        this(levelName, "2", "3", "42", new String[] {"25", "27", "26", "53", "55", "54"});
    }

    protected LevelTwo(String levelName, String layout, String tiles, String text, String[] enemyIds) {
        super(levelName);
        layoutName = layout;
        tilesName = tiles;
        textName = text;
        this.enemyIds = enemyIds;
    }

    /** an enemy of the first (0) or the second kind */
    protected BaseEnemy enemy(int kind, int x, int y, AnimSet set, AnimationData data) {
        return kind == 0 ? new SmallActor(x, y, set, data) : new TowerActor(x, y, set, data);
    }

    /** one enemy of each kind in every 200-pixel section, in view once the camera reaches it */
    private BaseEnemy[] createEnemies() {
        // Slot 2 * i + kind: even slots hold kind 0, at (100 + 200i, 100); odd slots hold kind 1,
        // at (130 + 200i, 150). For example, slot 7 is at (730, 150).
        BaseEnemy[] list = new BaseEnemy[8];
        for (int kind = 0; kind < 2; kind++) {
            AnimSet set = Sprite.loadAnimSet(enemyIds[3 * kind]);
            AnimationData data = new AnimationData(enemyIds[3 * kind + 1], enemyIds[3 * kind + 2], false);
            for (int i = 0; i < 4; i++) {
                list[2 * i + kind] = enemy(kind, 100 + 30 * kind + 200 * i, 100 + 50 * kind, set, data);
            }
            // Released only after all four enemies of this kind have been built from it.
            data.release();
        }
        return list;
    }

    public void unload() throws Exception {
        super.unload();
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].release();
        }
        dialogs = null;
        dialogColors = null;
    }

    public void load() {
        game.beginLoading(7);
        layoutFile = layoutName;
        tilesFile = tilesName;
        topLimit = 60;
        checkpoints = bounds;
        viewColumns = GameState.viewColumns;
        viewRows = GameState.viewRows;
        // Text starts 8 px inside the bottom 62 px, the letterbox height.
        textY = screenHeight - 62 + 8;
        game.advanceLoading();
        // A failure in the base load is printed and loading goes on.
        try {
            super.load();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.finishEnter();
        enemies = createEnemies();
        game.advanceLoading();
        dialogs = new TextLoader().loadTextTable(player.variant, textName, '\n', '^', '*', '&');
        dialogColors = new int[dialogs.length];
        for (int i = 0; i < dialogColors.length; i++) {
            // The colour follows the speaker line: red when it starts with "Dem", orange
            // otherwise.
            dialogColors[i] = dialogs[i].lines[0].startsWith("Dem") ? GameUtil.COLOR_RED : GameUtil.COLOR_ORANGE;
        }
        game.advanceLoading();
        game.clearInput = true;
        transitioning = true;
        elapsed = 0;
        // 62 px in << 10 fixed point, which is 63488.
        letterboxFixed = 62 << 10;
        // The hero's feet sit 3 px above the letterbox band.
        groundY = screenHeight - 62 - 3 - player.height;
        // the hero starts off screen, on the left
        player.setPosition(-15 << 10, groundY << 10);
        phase = 0;
        dialogIndex = 0;
    }

    public void update(int delta) throws Exception {
        switch (phase) {
            case 0:
                // walk in
                if (player.screenX < 40) {
                    player.moveTowards(delta, 40, player.screenY);
                } else {
                    phase++;
                }
                break;
            case 1:
                // the dialogues one by one, 1.1 s a line or until FIRE, then the letterbox opens
                elapsed += delta;
                player.setState(0);
                if (dialogIndex == dialogs.length) {
                    // 128 per ms in << 10 fixed point is 1/8 px per ms, so 63488 / 128 = 496 ms to
                    // open fully.
                    letterboxFixed -= delta << 7;
                    letterboxHeight = letterboxFixed >> 10;
                    if (letterboxFixed <= 0) {
                        // The last step can overshoot below zero, so both values are clamped to 0.
                        letterboxHeight = letterboxFixed = 0;
                        transitioning = false;
                        phase++;
                    }
                } else {
                    showingText = true;
                    // A line stays for 1100 ms, so a three-line dialogue shows for 3.3 s. The FIRE
                    // press is consumed so it cannot also skip the next one.
                    if (elapsed > dialogs[dialogIndex].lines.length * 1100 || game.actionPressed) {
                        game.actionPressed = false;
                        elapsed = 0;
                        // Must turn false once dialogIndex equals the length, or render would
                        // index past the last dialogue.
                        showingText = ++dialogIndex < dialogs.length;
                    }
                }
                break;
            case 2:
                // the fight, until the last checkpoint is reached
                super.update(delta);
                // This phase returns before the player.update at the end, which the other phases
                // reach.
                if (checkpointIndex == checkpoints.length - 1 && player.active && player.state != 8) {
                    phase++;
                }
                return;
            case 3:
                // the letterbox closes and the hero goes back to the ground line
                transitioning = true;
                // Exact equality is reachable only because the height is clamped to 62 when it
                // closes.
                if (letterboxHeight == 62) {
                    if (player.moveTowards(delta, player.screenX, groundY)) {
                        phase++;
                        elapsed = 0;
                    }
                } else {
                    letterboxFixed += delta << 7;
                    letterboxHeight = Math.min(letterboxFixed >> 10, 62);
                }
                break;
            default:
                // a second's wait, then out to the right and on to the next level
                if (elapsed > 1000) {
                    // The target lies 5 px past the right edge of the view, so the hero is off
                    // screen when the move completes.
                    if (player.moveTowards(delta, cameraX + screenWidth + 5, player.screenY)) {
                        GameState.level = LevelFactory.nextLevel(this);
                        game.setScreen(GameState.level);
                    }
                } else {
                    player.setState(0);
                    player.setDirection(0);
                    elapsed += delta;
                }
        }
        player.update(delta);
    }

    public void render(Graphics g) throws Exception {
        super.render(g);
        if (showingText) {
            // The colour is set only when it changes.
            if (Game.speakerFont.textColor != dialogColors[dialogIndex]) {
                Game.speakerFont.setColor(dialogColors[dialogIndex]);
            }
            Game.speakerFont.drawCentered(g, dialogs[dialogIndex].lines[0], textY);
            for (int i = 1; i < dialogs[dialogIndex].lines.length; i++) {
                // The lines after the speaker's go 12 px apart, in the label font.
                Game.labelFont.drawCentered(g, dialogs[dialogIndex].lines[i], textY + 12 * i);
            }
        }
    }
}
