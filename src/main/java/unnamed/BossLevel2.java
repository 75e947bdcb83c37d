/*
 * Runs a boss scene as a phase machine: a walk-in with opening dialogue, the letterbox pulling
 * back, free play against a single MeleeEnemy, an animation on the boss's track 6, a regroup with
 * closing dialogue, and an exit to the right into LevelFactory.nextLevel. load sets the level
 * parameters, puts the boss in enemies[0] and in boss, and loads the dialogue table and a
 * HealthBar. update reads all of these, so load must come first. The dialogue table is split: all
 * entries but the last four play before the fight, and the last four after it. render draws the
 * current entry and, only while transitioning is false, the boss's bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class BossLevel2 extends GameLevel {

    /**
     * Dialogue entries; the last four are held back for phase 6.
     */
    private Dialog[] dialogs;
    /**
     * Colors for each entry, taken from the prefix of its first line and kept in step with
     * dialogs.
     */
    private int[] dialogColors;
    private boolean showingText;
    /** fase da cena */
    private int phase;
    /** altura da tarja em ponto fixo (<< 10) */
    private int letterboxFixed;
    /** contador auxiliar */
    private int elapsed;
    /** indice do texto atual */
    private int dialogIndex;
    private int groundY;
    private int textY;
    /** barra de energia do boss */
    private HealthBar healthBar;
    /** o boss */
    private BaseEnemy boss;
    /**
     * pontos de parada da rolagem
     */
    private short[] bounds = {800, 1056};
    // recursos
    private String layoutName = "4";
    private String tilesName = "5";

    public BossLevel2(String levelName) {
        super(levelName);
    }

    /**
     * Clears the boss reference before the base unload, then releases the dialogues and the bar's
     * images; dialogs and healthBar are dereferenced, so load must have run.
     */
    public void unload() throws Exception {
        boss = null;
        super.unload();
        int i = 0;
        for (; i < dialogs.length; i++) {
            dialogs[i].release();
        }
        dialogs = null;
        dialogColors = null;
        bounds = null;
        layoutName = tilesName = null;
        healthBar.dispose();
        healthBar = null;
        System.gc();
        Thread.sleep(30);
    }

    public void load() {
        // seta estado
        BaseScreen.game.beginLoading(9);
        // seta parametros da fase
        layoutFile = layoutName;
        tilesFile = tilesName;
        topLimit = 60;
        checkpoints = bounds;
        viewColumns = GameState.viewColumns;
        viewRows = GameState.viewRows;
        textY = BaseScreen.screenHeight - 62 + 8;
        BaseScreen.game.advanceLoading();
        // Two gc requests with sleeps, 1.5 s in all, before the boss data is loaded; an interrupt
        // is only printed.
        try {
            System.gc();
            Thread.sleep(500);
            System.gc();
            Thread.sleep(1000);
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        // carrega boss
        final AnimationData bossData = new AnimationData("12", "11", false);
        System.gc();
        System.out.println("\nCARREGOU ANIMEDATA");
        BaseScreen.game.advanceLoading();
        // se ativa com base na super
        try {
            // A failure in the base load is printed and loading goes on; the groundY line below
            // still needs player to exist.
            super.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // For example, a 320-pixel screen and a 40-pixel player give 215.
        groundY = BaseScreen.screenHeight - 62 - 3 - player.height;
        BaseScreen.game.advanceLoading();
        System.out.println("\nTERMINOU SUPER() - activate");
        super.finishEnter();
        System.gc();
        // carrega animset
        final AnimSet bossSet = Sprite.loadAnimSet("10");
        System.gc();
        System.out.println("\nCARREGOU ANIMESET");
        BaseScreen.game.advanceLoading();
        // se ativa
        enemies = new BaseEnemy[1];
        // The boss starts at x 920 on the ground line; boss is pointed at this enemy near the end
        // of load.
        enemies[0] = new MeleeEnemy(920, groundY, bossSet, bossData);
        System.out.println("\nCARREGOU BOSS");
        BaseScreen.game.advanceLoading();

        try {
            // The animation data is released after the enemy is built from it; failures are only
            // printed.
            bossData.release();
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
        // carrega os textos da cena
        dialogs = new TextLoader().loadTextTable(player.variant, "46",
                '\n', '^', '*', '&');
        System.gc();
        dialogColors = new int[dialogs.length];
        // The prefix of the first line picks the color: Dem gives red, Ae green, anything else
        // orange.
        for (int i = 0; i < dialogColors.length; i++) {
            if (dialogs[i].lines[0].startsWith("Dem")) {
                dialogColors[i] = GameUtil.COLOR_RED;
            }
            else if (dialogs[i].lines[0].startsWith("Ae")) {
                dialogColors[i] = GameUtil.COLOR_GREEN;
            }
            else {
                dialogColors[i] = GameUtil.COLOR_ORANGE;
            }
        }
        // seta execucao inicial
        transitioning = true;
        elapsed = 0;
        // The letterbox starts at 62 pixels. letterboxFixed holds the same height with 10
        // fractional bits (63488), so small steps per frame add up.
        letterboxHeight = 62;
        letterboxFixed = letterboxHeight << 10;
        // posiciona o jogador
        player.setPosition(788480, groundY << 10);
        // posiciona o mapView
        setScrollFixed(819200);
        syncMapView();
        // inicia fases da execucao
        phase = 0;
        boss = enemies[0];
        BaseScreen.game.clearInput = true;
        // The bar's x is half of screenWidth minus 118; a 240-pixel screen gives 61.
        healthBar = new HealthBar((short) ((BaseScreen.screenWidth - 118) >> 1), (short) 20);

        // forca gc apos alocar objetos
        System.gc();
    }

    public void update(int delta) throws Exception {
        switch (phase) {
            case 0:
                // Walks to x 810, then plays the opening entries; an action press moves to the
                // next entry at once.
                if (player.screenX < 810) {
                    player.moveTowards(delta, 810, player.screenY);
                }
                else {
                    showingText = true;
                    elapsed += delta;
                    player.setState(0);
                    // Opening text stops four entries before the end. With four or fewer entries
                    // the check is true on the first frame and no text is shown.
                    if (dialogIndex >= dialogs.length - 4) {
                        phase++;
                        elapsed = 0;
                        showingText = false;
                    }
                    else if (elapsed > dialogs[dialogIndex].lines.length
                            * 1100 || BaseScreen.game.actionPressed) {
                        BaseScreen.game.actionPressed = false;
                        elapsed = 0;
                        dialogIndex++;
                        if (dialogIndex == dialogs.length - 4) {
                            showingText = false;
                        }
                    }
                }
                // The boss is kept inactive on every frame of this phase, while super.update runs
                // the level as usual.
                boss.active = false;
                super.update(delta);
                break;
            case 1:
                // When the letterbox has fully pulled back, the boss is activated and
                // transitioning is cleared, which also lets render draw the health bar.
                if (letterboxFixed <= 0) {
                    phase++;
                    boss.active = true;
                    transitioning = false;
                }
                else {
                    player.setState(0);
                    // delta << 7 in fixed point is delta / 8 pixels, so 62 pixels take about 496
                    // ms; at delta 40 each frame removes 5 pixels.
                    letterboxFixed -= delta << 7;
                    letterboxHeight = letterboxFixed >> 10;
                    // Clamped at zero once the height goes below it.
                    if (letterboxFixed < 0) {
                        letterboxHeight = letterboxFixed = 0;
                    }
                }
                super.update(delta);
                break;
            case 2:
                super.update(delta);
                // Boss state 8 ends the fight. The boss is switched to state 6 and the track for
                // its direction is restarted, so phase 3 can wait for that track to finish.
                if (boss.state == 8) {
                    boss.active = false;
                    boss.state = 6;
                    boss.tracks[boss.state + boss.direction].reset();
                    phase++;
                    elapsed = 0;
                }
                break;
            case 3:
                // Waits for that track to finish while the player is active and not in state 8; if
                // that never happens, the scene stays in this phase. Only the player and boss
                // update here, not the base level.
                if (boss.tracks[6 + boss.direction].finished
                        && player.active && player.state != 8) {
                    boss.active = false;
                    phase++;
                    BaseScreen.game.clearInput = true;
                }

                player.update(delta);
                boss.update(delta, player);
                break;
            case 4:
                // final da luta
                if (player.state == 0 && boss.state == 0) {
                    transitioning = true;
                    if (letterboxHeight == 62) {
                        phase++;
                        elapsed = 0;
                    }
                    else {
                        player.setState(0);
                        letterboxFixed += delta << 7;
                        letterboxHeight = letterboxFixed >> 10;
                        if (letterboxHeight > 62) {
                            letterboxHeight = 62;
                        }
                    }
                }
                else {
                    player.setState(0);
                    boss.setState(0);
                }
                player.update(delta);
                boss.update(delta, player);
                break;
            case 5:
                // jogador e boss reposicionados
                boolean complete = true;
                // complete starts true, and any figure still moving clears it, so the phase ends
                // only on a frame where both are in place; a figure already in place is skipped.
                if (player.screenX - cameraX != 25 || player.screenY != groundY) {
                    if (!player.moveTowards(delta, 25 + cameraX, groundY)) {
                        complete = false;
                    }
                    else {
                        // On arrival the player faces direction 0 and the boss direction 1, at 25
                        // and 80 pixels from the view's left edge.
                        player.setDirection(0);
                        player.setState(0);
                    }
                }
                
                if (boss.screenX - cameraX != 80 || boss.screenY != groundY) {
                    if (!boss.moveTo(delta, 80 + cameraX, groundY)) {
                        complete = false;
                    }
                    else {
                        boss.setState(0);
                        boss.setDirection(1);
                    }
                }
                player.update(delta);
                boss.update(delta, player);
                
                if (complete) {
                    elapsed = 0;
                    phase++;
                }
                break;
            case 6:
                // exibe os textos finais
                player.setDirection(0);
                player.setState(0);
                boss.setState(0);
                boss.setDirection(1);
                elapsed += delta;
                // After the last entry the boss is set to state 8 and the scene holds for 2
                // seconds.
                if (dialogIndex == dialogs.length) {
                    boss.state = 8;
                    if (elapsed > 2000) {
                        phase++;
                        elapsed = 0;
                    }
                }
                else {
                    showingText = true;
                    // Closing entries use the same timing as phase 0: 1100 ms per line, or an
                    // action press.
                    if (elapsed > dialogs[dialogIndex].lines.length * 1100
                            || BaseScreen.game.actionPressed) {
                        BaseScreen.game.actionPressed = false;
                        elapsed = 0;
                        dialogIndex++;
                        if (dialogIndex == dialogs.length) {
                            showingText = false;
                        }
                    }
                }
                player.update(delta);
                boss.update(delta, player);
                break;
            case 7:
                // Walks the player to 52 pixels from the view's left edge, then waits a second;
                // phase 8 does not read elapsed.
                if (player.screenX - cameraX < 52) {
                    player.moveTowards(delta, 52 + cameraX, player.screenY);
                }
                else {
                    player.setState(0);
                    elapsed += delta;
                    if (elapsed >= 1000) {
                        phase++;
                    }
                }
                player.update(delta);
                boss.update(delta, player);
                break;
            case 8:
                // jogador desce ao chao e sai pro proximo level
                boss.state = 0;
                // The player first drops to groundY, then walks to 5 pixels past the view's right
                // edge; arriving there switches to the next level.
                if (player.screenY < groundY) {
                    player.moveTowards(delta, player.screenX, groundY);
                }
                else if (player.moveTowards(delta, (cameraX + BaseScreen.screenWidth) + 5,
                        player.screenY)) {
                    GameState.level = LevelFactory.nextLevel(this);
                    BaseScreen.game.setScreen(GameState.level);
                }
                player.update(delta);
                boss.update(delta, player);
                break;
            default:
                break;
        }

        // Runs every frame in every phase, so boss must be non-null after load.
        healthBar.update(boss);
    }

    public void render(Graphics graphics) throws Exception {
        super.render(graphics);
        // Text reads dialogIndex, which stays below dialogs.length whenever showingText is true.
        if (showingText) {
            if (Game.speakerFont.textColor != dialogColors[dialogIndex]) {
                Game.speakerFont.setColor(dialogColors[dialogIndex]);
            }
            Game.speakerFont.drawCentered(graphics,
                    dialogs[dialogIndex].lines[0], textY);
            for (int idx = 1; idx < dialogs[dialogIndex].lines.length; idx++) {
                Game.labelFont.drawCentered(graphics,
                        dialogs[dialogIndex].lines[idx], textY + (idx * 12));
            }
        }
        // The bar is shown only during play, when transitioning is false.
        if (!transitioning) {
            healthBar.render(graphics, BaseScreen.game);
        }
    }
}
