package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Scripted boss scene: walk-in, dialogue, letterbox retract, fight, defeat, closing dialogue and
 * exit, driven by phase values 0 to 8.
 */
public final class BossLevel2 extends GameLevel {

    private Dialog[] enemyGroups;
    private int[] enemyTypes;
    private boolean spawning;
    /** fase da cena */
    private int phase;
    /** altura da tarja em ponto fixo (<< 10) */
    private int scrollPos;
    /** contador auxiliar */
    private int elapsed;
    /** indice do texto atual */
    private int groupIndex;
    private int groundY;
    private int labelY;
    /** barra de energia do boss */
    private HealthBar healthBar;
    /** o boss */
    private Enemy2 player3;
    /**
     * pontos de parada da rolagem
     */
    private short[] bounds = {800, 1056};
    // recursos
    private String nameA = "4";
    private String nameB = "5";

    public BossLevel2(String levelName) {
        super(levelName);
    }

    /**
     * Fields are nulled after release so the collector can reclaim them; calling unload twice
     * throws on the null arrays and bar.
     */
    public void unload() throws Exception {
        player3 = null;
        super.unload();
        int i = 0;
        for (; i < enemyGroups.length; i++) {
            enemyGroups[i].release();
        }
        enemyGroups = null;
        enemyTypes = null;
        bounds = null;
        nameA = nameB = null;
        healthBar.dispose();
        healthBar = null;
        System.gc();
        Thread.sleep(30);
    }

    public void load() {
        // seta estado
        BaseScreen.game.beginLoading(9);
        // seta parametros da fase
        layoutFile = nameA;
        mapFile = nameB;
        leftLimit = 60;
        checkpoints = bounds;
        mapWidth = GameState.levelLimit;
        mapHeight = GameState.stageLimit;
        // Labels start 8 pixels below the top of the 62-pixel letterbox at the bottom of the
        // screen.
        labelY = BaseScreen.screenHeight - 62 + 8;
        BaseScreen.game.advanceLoading();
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
            super.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Ground line sits 3 pixels above the letterbox, offset by the player's height so the feet
        // touch it.
        groundY = BaseScreen.screenHeight - 62 - 3 - player.height;
        BaseScreen.game.advanceLoading();
        System.out.println("\nTERMINOU SUPER() - activate");
        super.finishEnter();
        System.gc();
        // carrega animset
        final AnimSet bossSet = Sprite.loadResource("10");
        System.gc();
        System.out.println("\nCARREGOU ANIMESET");
        BaseScreen.game.advanceLoading();
        // se ativa
        enemies = new Enemy2[1];
        // The boss is placed at x 920, between the two scroll stops 800 and 1056.
        enemies[0] = new MeleeEnemy(920, groundY, bossSet, bossData);
        System.out.println("\nCARREGOU BOSS");
        BaseScreen.game.advanceLoading();

        try {
            // Raw animation data is freed once the enemy is built; the enemy must not need it
            // afterwards.
            bossData.release();
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
        // carrega os textos da cena
        enemyGroups = new TextLoader().loadTextTable(player.variant, "46",
                '\n', '^', '*', '&');
        System.gc();
        // The title line's prefix picks the speaker color; any other prefix falls back to orange.
        enemyTypes = new int[enemyGroups.length];
        for (int i = 0; i < enemyTypes.length; i++) {
            if (enemyGroups[i].lines[0].startsWith("Dem")) {
                enemyTypes[i] = GameUtil.COLOR_RED;
            }
            else if (enemyGroups[i].lines[0].startsWith("Ae")) {
                enemyTypes[i] = GameUtil.COLOR_GREEN;
            }
            else {
                enemyTypes[i] = GameUtil.COLOR_ORANGE;
            }
        }
        // seta execucao inicial
        transitioning = true;
        elapsed = 0;
        letterboxHeight = 62;
        // Letterbox height is kept in fixed point with 10 fractional bits: 62 << 10 = 63488.
        scrollPos = letterboxHeight << 10;
        // posiciona o jogador
        player.setPosition(788480, groundY << 10);
        // posiciona o mapView
        setScrollFixed(819200);
        syncMapView();
        // inicia fases da execucao
        phase = 0;
        player3 = enemies[0];
        BaseScreen.game.clearInput = true;
        healthBar = new HealthBar((short) ((BaseScreen.screenWidth - 118) >> 1), (short) 20);

        // forca gc apos alocar objetos
        System.gc();
    }

    public void update(int delta) throws Exception {
        switch (phase) {
            case 0:
                if (player.screenX < 810) {
                    player.moveTowards(delta, 810, player.screenY);
                }
                else {
                    spawning = true;
                    elapsed += delta;
                    player.setState(0);
                    // The last four text groups are held back for the closing dialogue in phase 6;
                    // only the earlier ones play here.
                    if (groupIndex >= enemyGroups.length - 4) {
                        phase++;
                        elapsed = 0;
                        spawning = false;
                    }
                    else if (elapsed > enemyGroups[groupIndex].lines.length
                            * 1100 || BaseScreen.game.actionPressed) {
                        BaseScreen.game.actionPressed = false;
                        elapsed = 0;
                        groupIndex++;
                        if (groupIndex == enemyGroups.length - 4) {
                            spawning = false;
                        }
                    }
                }
                // The boss stays inactive until the letterbox has fully retracted.
                player3.active = false;
                super.update(delta);
                break;
            case 1:
                if (scrollPos <= 0) {
                    phase++;
                    player3.active = true;
                    transitioning = false;
                }
                else {
                    player.setState(0);
                    // delta << 7 in fixed point retracts about delta / 8 pixels per frame, so 62
                    // pixels take close to half a second.
                    scrollPos -= delta << 7;
                    letterboxHeight = scrollPos >> 10;
                    // Clamped at zero once the height goes below it.
                    if (scrollPos < 0) {
                        letterboxHeight = scrollPos = 0;
                    }
                }
                super.update(delta);
                break;
            case 2:
                super.update(delta);
                // State 8 marks the boss as defeated; it is switched to state 6 and that animation
                // is restarted.
                if (player3.state == 8) {
                    player3.active = false;
                    player3.state = 6;
                    player3.tracks[player3.state + player3.direction].reset();
                    phase++;
                    elapsed = 0;
                }
                break;
            case 3:
                // Advances only after the boss animation finishes and the player is still active
                // and not in state 8.
                if (player3.tracks[6 + player3.direction].finished
                        && player.active && player.state != 8) {
                    player3.active = false;
                    phase++;
                    BaseScreen.game.clearInput = true;
                }

                player.update(delta);
                player3.update(delta, player);
                break;
            case 4:
                // final da luta
                if (player.state == 0 && player3.state == 0) {
                    transitioning = true;
                    // Phase 4 ends only when the height reaches exactly 62; the clamp below
                    // guarantees it lands there.
                    if (letterboxHeight == 62) {
                        phase++;
                        elapsed = 0;
                    }
                    else {
                        player.setState(0);
                        scrollPos += delta << 7;
                        letterboxHeight = scrollPos >> 10;
                        if (letterboxHeight > 62) {
                            letterboxHeight = 62;
                        }
                    }
                }
                else {
                    player.setState(0);
                    player3.setState(0);
                }
                player.update(delta);
                player3.update(delta, player);
                break;
            case 5:
                // jogador e boss reposicionados
                boolean complete = true;
                // Both actors walk to fixed screen offsets, 25 and 80 pixels from the camera's
                // left edge; the phase ends only when both arrive in the same frame check.
                if (player.screenX - cameraX != 25 || player.screenY != groundY) {
                    if (!player.moveTowards(delta, 25 + cameraX, groundY)) {
                        complete = false;
                    }
                    else {
                        player.setDirection(0);
                        player.setState(0);
                    }
                }
                
                if (player3.screenX - cameraX != 80 || player3.screenY != groundY) {
                    if (!player3.moveTo(delta, 80 + cameraX, groundY)) {
                        complete = false;
                    }
                    else {
                        player3.setState(0);
                        player3.setDirection(1);
                    }
                }
                player.update(delta);
                player3.update(delta, player);
                
                if (complete) {
                    elapsed = 0;
                    phase++;
                }
                break;
            case 6:
                // exibe os textos finais
                player.setDirection(0);
                player.setState(0);
                player3.setState(0);
                player3.setDirection(1);
                elapsed += delta;
                // When all groups are shown, the boss is held in state 8 for 2 more seconds before
                // the exit walk.
                if (groupIndex == enemyGroups.length) {
                    player3.state = 8;
                    if (elapsed > 2000) {
                        phase++;
                        elapsed = 0;
                    }
                }
                else {
                    spawning = true;
                    if (elapsed > enemyGroups[groupIndex].lines.length * 1100
                            || BaseScreen.game.actionPressed) {
                        BaseScreen.game.actionPressed = false;
                        elapsed = 0;
                        groupIndex++;
                        if (groupIndex == enemyGroups.length) {
                            spawning = false;
                        }
                    }
                }
                player.update(delta);
                player3.update(delta, player);
                break;
            case 7:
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
                player3.update(delta, player);
                break;
            case 8:
                // jogador desce ao chao e sai pro proximo level
                player3.state = 0;
                if (player.screenY < groundY) {
                    player.moveTowards(delta, player.screenX, groundY);
                }
                else if (player.moveTowards(delta, (cameraX + BaseScreen.screenWidth) + 5,
                        player.screenY)) {
                    GameState.level = LevelFactory.nextLevel(this);
                    BaseScreen.game.setScreen(GameState.level);
                }
                player.update(delta);
                player3.update(delta, player);
                break;
            default:
                break;
        }

        // Runs every frame in every phase, so player3 must be non-null after load.
        healthBar.update(player3);
    }

    public void render(Graphics graphics) throws Exception {
        super.render(graphics);
        if (spawning) {
            // Font color is changed only when it differs, to avoid resetting it each frame.
            if (Game.titleFont.textColor != enemyTypes[groupIndex]) {
                Game.titleFont.setColor(enemyTypes[groupIndex]);
            }
            Game.titleFont.drawCentered(graphics,
                    enemyGroups[groupIndex].lines[0], labelY);
            for (int idx = 1; idx < enemyGroups[groupIndex].lines.length; idx++) {
                Game.labelFont.drawCentered(graphics,
                        enemyGroups[groupIndex].lines[idx], labelY + (idx * 12));
            }
        }
        // The boss bar is hidden while the letterbox is shown.
        if (!transitioning) {
            healthBar.render(graphics, BaseScreen.game);
        }
    }
}
