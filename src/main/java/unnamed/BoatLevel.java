package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Boat crossing scene: short pause, dialogue, walk to the boatman, ride across while a health
 * bonus fills, then on to the next level.
 */
public final class BoatLevel extends GameLevel {

    private Dialog[] enemyGroups;
    private int[] enemyTypes;
    private boolean spawning;
    private int phase;
    private int elapsed;
    private int groupIndex;
    private int groundY;
    private int labelY;

    /* fase da embarcacao */
    private Boatman boatman;
    private TileStrip boat;
    private int boatProgress;
    private boolean showHealth;
    private int healthTimer;
    
    private short[] bounds = {0, 640};
    // recursos
    private String nameA = "64";
    private String nameB = "65";

    public BoatLevel(String levelName) {
        super(levelName);
    }

    public void unload() throws Exception {
        super.unload();
        boat.release();
        boatman.release();
        for (int i = 0; i < enemyGroups.length; i++) {
            enemyGroups[i].release();
        }
        enemyGroups = null;
        enemyTypes = null;
        bounds = null;
        nameA = nameB = null;
        System.gc();
        Thread.sleep(30);
    }

    public void load() {
        BaseScreen.game.beginLoading(9);
        layoutFile = nameA;
        mapFile = nameB;
        leftLimit = 78;
        checkpoints = bounds;
        mapWidth = GameState.levelLimit;
        mapHeight = 6;
        scrollY = 62;
        labelY = BaseScreen.screenHeight - 62 + 8;
        BaseScreen.game.advanceLoading();
        try {
            super.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        BaseScreen.game.advanceLoading();
        System.out.println("\nTERMINOU SUPER() - activate");

        // carrega barqueiro e barco
        final AnimationData boatmanData = new AnimationData("32", "31", false);
        System.out.println("\nCARREGOU BARQUEIRO");
        BaseScreen.game.advanceLoading();
        boatman = new Boatman();
        boatman.setup(boatmanData);
        System.out.println("\nATIVOU BARQUEIRO");
        BaseScreen.game.advanceLoading();
        // 7168 and 148480 are 7 << 10 and 145 << 10 in the 10-bit fixed point used by setPosition.
        boat = new TileStrip("19", 7168, 148480);
        System.out.println("\nCARREGOU BARCO");
        BaseScreen.game.advanceLoading();

        super.finishEnter();

        try {
            boatmanData.release();
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
        enemyGroups = new TextLoader().loadTextTable(player.variant, "44", '\n',
                '^', '*', '&');
        enemyTypes = new int[enemyGroups.length];
        for (int i = 0; i < enemyTypes.length; i++) {
            if (enemyGroups[i].lines[0].startsWith("Dem")) {
                enemyTypes[i] = GameUtil.COLOR_RED;
            }
            else if (enemyGroups[i].lines[0].startsWith("Ca")) {
                enemyTypes[i] = GameUtil.COLOR_GREEN;
            }
            else {
                enemyTypes[i] = GameUtil.COLOR_ORANGE;
            }
        }
        // seta os inimigos
        enemies = new Enemy2[0];
        // liga o cabecalho
        BaseScreen.game.clearInput = true;
        // seta execucao inicial
        transitioning = true;
        showHealth = false;
        boatProgress = 0;
        elapsed = 0;
        healthTimer = 0;
        player.setState(0);
        groundY = BaseScreen.screenHeight - 62 - 3 - player.height;
        // The player starts 35 pixels to the right of the boatman, facing direction 1, and walks
        // back to him in phase 2.
        boatman.setPosition((12 << 10), (groundY - 3) << 10);
        player.setPosition((boatman.screenX + 35) << 10, groundY << 10);
        // The boat rides 30 pixels below the ground line, under its passengers.
        boat.setPosition(boat.screenX << 10, (groundY + 30) << 10);
        player.setDirection(1);
        phase = 0;
        Game.labelFont.setColor(GameUtil.COLOR_WHITE);
    }

    public void update(int delta) throws Exception {
        switch (phase) {
            case 0:
                // fase inicial
                if ((elapsed += delta) > 500) {
                    elapsed = 0;
                    phase++;
                }
                break;
            case 1:
                // exibe os dois primeiros textos
                spawning = true;
                // Group 0 and 1 are shown here; 1100 ms per line, with no skip.
                if (elapsed > enemyGroups[groupIndex].lines.length * 1100) {
                    elapsed = 0;
                    groupIndex++;
                    if (groupIndex == 2) {
                        spawning = false;
                        phase++;
                    }
                }
                elapsed += delta;
                break;
            case 2:
                // jogador anda ate o barqueiro
                if (player.screenX > boatman.screenX + 12) {
                    player.moveTowards(delta, boatman.screenX + 12, player.screenY);
                }
                else {
                    player.setState(0);
                    // espera meio segundo
                    if (elapsed > 500) {
                        elapsed = 0;
                        phase++;
                    }
                }
                elapsed += delta;
                break;
            case 3:
                // exibe o terceiro texto
                spawning = true;
                if (elapsed > enemyGroups[groupIndex].lines.length * 1100) {
                    elapsed = 0;
                    groupIndex++;
                    // Only the third group (index 2) plays in this phase.
                    if (groupIndex == 3) {
                        elapsed = 0;
                        spawning = false;
                        phase++;
                    }
                }
                elapsed += delta;
                break;
            case 4:
                if (player.screenX < boatman.screenX + 25) {
                    player.moveTowards(delta, boatman.screenX + 25, player.screenY);
                }
                else {
                    player.setState(0);
                    if (elapsed > 500) {
                        phase++;
                        elapsed = 0;
                    }
                }
                elapsed += delta;
                break;
            case 5:
                player.setState(0);
                boatman.state = 1;
                // The bound check keeps the last group from indexing past the array once every
                // text is shown.
                if (groupIndex < enemyGroups.length
                        && elapsed > enemyGroups[groupIndex].lines.length * 1100) {
                    elapsed = 0;
                    groupIndex++;
                }
                spawning = (groupIndex != enemyGroups.length);
                // movimenta objetos do mapa
                int movement = (30 * delta);
                player.setPosition(player.fixedX + movement, player.fixedY);
                boatman.setPosition(boatman.fixedX + movement, boatman.fixedY);
                boat.move(movement);
                // centraliza a camera nos objetos principais
                if (cameraX + BaseScreen.screenWidth < bounds[1]
                        && ((player.fixedX - scrollFixed) >> 10) + player.bodyWidth
                        > (BaseScreen.screenWidth     - 15)) {
                    scrollBy(movement);
                    syncMapView();
                }
                // proxima cena
                if (boat.screenX > 645 || BaseScreen.game.actionPressed) {
                    showHealth = false;
                    if (70 != boatProgress) {
                        // the rest of the bonus, up to the bar's maximum as while it is paid out
                        player.health = Math.min(player.health + 70 - boatProgress, player.maxHealth);
                    }
                    BaseScreen.game.actionPressed = false;
                    GameState.level = LevelFactory.nextLevel(this);
                    BaseScreen.game.setScreen(GameState.level);
                }
                elapsed += delta;
                
                // The health bonus begins only after the fourth text group.
                if (groupIndex > 3) {
                    handleInput(delta);
                }
                break;
            default:
                break;
        }
        super.update(delta);
        boatman.update(delta);
    }

    /**
     * Pays out a 70-point health bonus in steps of 2 every 35 ms or more; boatProgress counts what
     * has been paid.
     */
    private void handleInput(int delta) {
        if (70 != boatProgress) {
            if (healthTimer > 35) {
                healthTimer = 0;
                // incremento progressivo da barra de energia do jogador
                if (player.health <= player.maxHealth - 2) {
                    int diff = 70 - boatProgress;
                    // sobe de 2 em 2 ate completar o bonus
                    if (diff >= 2) {
                        player.health += 2;
                        boatProgress += 2;
                    }
                    else {
                        player.health += diff;
                        boatProgress += diff;
                    }
                }
                else {
                    // perto do maximo: encerra o bonus
                    player.health = 70 - boatProgress >= 2
                            ? player.maxHealth : player.health + 2;
                    boatProgress = 70;
                }
            }
            else {
                showHealth = true;
                healthTimer += delta;
            }

        }
        else {
            showHealth = false;
        }
    }

    public void render(Graphics graphics) throws Exception {
        super.render(graphics);
        boatman.paint(graphics, cameraX);
        boat.draw(graphics, cameraX);
        if (spawning) {
            if (Game.titleFont.textColor != enemyTypes[groupIndex]) {
                Game.titleFont.setColor(enemyTypes[groupIndex]);
            }
            Game.titleFont.drawCentered(graphics, enemyGroups[groupIndex].lines[0],
                    labelY);
            for (int idx = 1; idx < enemyGroups[groupIndex].lines.length; idx++) {
                Game.labelFont.drawCentered(graphics,
                        enemyGroups[groupIndex].lines[idx], labelY + (idx * 12));
            }
        }

        if (showHealth) {
            statusBar.draw(graphics, BaseScreen.game);
        }
    }
}
