/*
 * Plays a scripted crossing scene with no enemies. load sets the level parameters, builds the
 * boatman, the boat strip and the dialogue table, and places all three on the ground line. update
 * then steps phase from 0 to 5, timing each step with elapsed milliseconds. Dialogue is shown by
 * setting showingText and dialogIndex, and render reads both to draw the current entry in its
 * color. In the last phase the player, boatman and boat slide right together while the camera
 * follows and a 70-point health bonus is paid out, until LevelFactory.nextLevel takes over. load
 * must run before update or render, which read the objects it creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class BoatLevel extends GameLevel {

    /**
     * Dialogue entries from load; render draws the first line of an entry with the speaker font
     * and the other lines below it.
     */
    private Dialog[] dialogs;
    /**
     * One color per dialogue entry, chosen in load from the prefix of the entry's first line and
     * indexed in step with dialogs.
     */
    private int[] dialogColors;
    private boolean showingText;
    /**
     * Current scripted step from 0 to 5; update moves it forward one step at a time, and other
     * values do nothing.
     */
    private int phase;
    /**
     * Milliseconds spent in the current step or on the current entry; it is reset whenever either
     * changes.
     */
    private int elapsed;
    /**
     * Entry being shown; it only grows, starting from the field default of 0.
     */
    private int dialogIndex;
    private int groundY;
    private int textY;

    /* fase da embarcacao */
    private Boatman boatman;
    private TileStrip boat;
    /**
     * Health already given out of the 70-point bonus; 70 means the bonus is finished.
     */
    private int bonusPaid;
    /**
     * When true, render draws the status bar; it is set while the bonus is paid and cleared when
     * the bonus ends or the scene exits.
     */
    private boolean showHealth;
    /**
     * Milliseconds counted toward the next 2-point payout.
     */
    private int refillTimer;
    
    /**
     * Scroll stops handed to the base class as checkpoints; bounds[1] also caps camera scrolling
     * in phase 5.
     */
    private short[] bounds = {0, 640};
    // recursos
    private String layoutName = "64";
    private String tilesName = "65";

    public BoatLevel(String levelName) {
        super(levelName);
    }

    /**
     * Runs after the base unload and dereferences boat, boatman and dialogs, so load must have run
     * first; it ends with a gc request and a 30 ms sleep.
     */
    public void unload() throws Exception {
        super.unload();
        boat.release();
        boatman.release();
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].release();
        }
        dialogs = null;
        dialogColors = null;
        bounds = null;
        layoutName = tilesName = null;
        System.gc();
        Thread.sleep(30);
    }

    public void load() {
        // Starts a loading display of 9 steps; each advanceLoading call below moves it one step.
        BaseScreen.game.beginLoading(9);
        // Layout, tiles, limits and view size are all set before super.load is called.
        layoutFile = layoutName;
        tilesFile = tilesName;
        topLimit = 78;
        checkpoints = bounds;
        viewColumns = GameState.viewColumns;
        viewRows = 6;
        mapY = 62;
        // Text starts 62 pixels above the bottom plus 8; render adds 12 pixels per extra line, so
        // a three-line entry uses y offsets 0, 12 and 24.
        textY = BaseScreen.screenHeight - 62 + 8;
        BaseScreen.game.advanceLoading();
        // A failure in the base load is only printed, and loading goes on from whatever state the
        // base class reached.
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
        boat = new TileStrip("19", 7168, 148480);
        System.out.println("\nCARREGOU BARCO");
        BaseScreen.game.advanceLoading();

        super.finishEnter();

        try {
            // The animation data is released once the boatman has been set up from it; a failed
            // release is only printed.
            boatmanData.release();
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
        dialogs = new TextLoader().loadTextTable(player.variant, "44", '\n',
                '^', '*', '&');
        dialogColors = new int[dialogs.length];
        // Color by the prefix of the first line: Dem gives red, Ca green, anything else orange.
        // Every entry needs at least one line.
        for (int i = 0; i < dialogColors.length; i++) {
            if (dialogs[i].lines[0].startsWith("Dem")) {
                dialogColors[i] = GameUtil.COLOR_RED;
            }
            else if (dialogs[i].lines[0].startsWith("Ca")) {
                dialogColors[i] = GameUtil.COLOR_GREEN;
            }
            else {
                dialogColors[i] = GameUtil.COLOR_ORANGE;
            }
        }
        // seta os inimigos
        enemies = new BaseEnemy[0];
        // liga o cabecalho
        BaseScreen.game.clearInput = true;
        // seta execucao inicial
        transitioning = true;
        showHealth = false;
        bonusPaid = 0;
        elapsed = 0;
        refillTimer = 0;
        player.setState(0);
        // For example, a 320-pixel screen and a 40-pixel player give 320 - 62 - 3 - 40 = 215.
        groundY = BaseScreen.screenHeight - 62 - 3 - player.height;
        // Positions are fixed point with 10 fractional bits, so this puts the boatman at pixel 12,
        // three pixels above the ground line.
        boatman.setPosition((12 << 10), (groundY - 3) << 10);
        // The player starts 35 pixels right of the boatman; phase 2 walks it back to 12 pixels and
        // phase 4 out to 25 pixels right of him.
        player.setPosition((boatman.screenX + 35) << 10, groundY << 10);
        // The boat keeps its x and sits 30 pixels below the player's ground line.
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
                showingText = true;
                // Each entry stays up 1100 ms per line, so a three-line entry lasts just over 3300
                // ms. Reaching index 2 ends the step after entries 0 and 1.
                if (elapsed > dialogs[dialogIndex].lines.length * 1100) {
                    elapsed = 0;
                    dialogIndex++;
                    if (dialogIndex == 2) {
                        showingText = false;
                        phase++;
                    }
                }
                // elapsed is added after the check, so each entry's time counts from 0 on its
                // first frame.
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
                showingText = true;
                // Shows entry 2 alone; the index reaches 3 when its time runs out.
                if (elapsed > dialogs[dialogIndex].lines.length * 1100) {
                    elapsed = 0;
                    dialogIndex++;
                    if (dialogIndex == 3) {
                        elapsed = 0;
                        showingText = false;
                        phase++;
                    }
                }
                elapsed += delta;
                break;
            case 4:
                // Walks right to 25 pixels past the boatman; as in phase 2, elapsed also counts
                // during the walk.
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
                // The boatman is set to state 1 on every frame of the crossing.
                boatman.state = 1;
                // Entries from index 3 on play in turn with the same 1100 ms per line. The length
                // check stops the index at dialogs.length, where showingText turns false.
                if (dialogIndex < dialogs.length
                        && elapsed > dialogs[dialogIndex].lines.length * 1100) {
                    elapsed = 0;
                    dialogIndex++;
                }
                showingText = (dialogIndex != dialogs.length);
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
                    if (70 != bonusPaid) {
                        // the rest of the bonus, up to the bar's maximum as while it is paid out
                        player.health = Math.min(player.health + 70 - bonusPaid, player.maxHealth);
                    }
                    BaseScreen.game.actionPressed = false;
                    GameState.level = LevelFactory.nextLevel(this);
                    BaseScreen.game.setScreen(GameState.level);
                }
                // This line, the bonus step and the calls after the switch still run on the frame
                // that changes screen.
                elapsed += delta;
                
                // The bonus starts only after entry 3 has finished, that is once dialogIndex
                // passes 3.
                if (dialogIndex > 3) {
                    refillHealth(delta);
                }
                break;
            default:
                break;
        }
        // The base update and the boatman's own update run on every frame in every phase.
        super.update(delta);
        boatman.update(delta);
    }

    /**
     * Pays out a 70-point health bonus in steps of 2 every 35 ms or more; bonusPaid counts what
     * has been paid.
     */
    private void refillHealth(int delta) {
        // A frame with refillTimer over 35 pays and resets it, and the frames after it add delta
        // again. At delta 20 this is a payment every third frame, 2 points each, so 35 payments
        // make up the 70.
        if (70 != bonusPaid) {
            if (refillTimer > 35) {
                refillTimer = 0;
                // incremento progressivo da barra de energia do jogador
                if (player.health <= player.maxHealth - 2) {
                    int diff = 70 - bonusPaid;
                    // sobe de 2 em 2 ate completar o bonus
                    if (diff >= 2) {
                        player.health += 2;
                        bonusPaid += 2;
                    }
                    else {
                        player.health += diff;
                        bonusPaid += diff;
                    }
                }
                else {
                    // perto do maximo: encerra o bonus
                    player.health = 70 - bonusPaid >= 2
                            ? player.maxHealth : player.health + 2;
                    // Close to the maximum, the rest of the bonus is closed by marking it fully
                    // paid.
                    bonusPaid = 70;
                }
            }
            else {
                // The bar becomes visible on the first waiting frame and stays on until the bonus
                // is finished.
                showHealth = true;
                refillTimer += delta;
            }

        }
        else {
            showHealth = false;
        }
    }

    public void render(Graphics graphics) throws Exception {
        // The base level is drawn first, then the boatman and boat, then the text and bar on top
        // of them.
        super.render(graphics);
        boatman.paint(graphics, cameraX);
        boat.draw(graphics, cameraX);
        if (showingText) {
            // The speaker font is recolored only when its color differs from the entry's color.
            if (Game.speakerFont.textColor != dialogColors[dialogIndex]) {
                Game.speakerFont.setColor(dialogColors[dialogIndex]);
            }
            Game.speakerFont.drawCentered(graphics, dialogs[dialogIndex].lines[0],
                    textY);
            for (int idx = 1; idx < dialogs[dialogIndex].lines.length; idx++) {
                Game.labelFont.drawCentered(graphics,
                        dialogs[dialogIndex].lines[idx], textY + (idx * 12));
            }
        }

        if (showHealth) {
            statusBar.draw(graphics, BaseScreen.game);
        }
    }
}
