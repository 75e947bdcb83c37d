/*
 * load sets the level parameters, loads animation data and sets for two kinds of enemy, fills an
 * eight-slot enemies array, loads the dialogue table and places the player off screen to the left.
 * update then steps phase from 0 to 4. The walk-in and the text sequence are scripted here, and
 * phase 2 passes every frame to the base class until the last scroll stop is reached with the
 * player still alive. Phases 3 and 4 bring the letterbox back and walk the player off the screen.
 * render draws only the current dialogue entry over the base level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Level "2": walk-in, dialogue, letterbox retract, normal play with enemies, then reposition
 * and exit right.
 */
public final class EnemyLevel extends GameLevel {

    /**
     * Entries shown in phase 1; dialogColors matches them by index.
     */
    private Dialog[] dialogs;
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
    /**
     * pontos de parada da rolagem
     */
    private short[] bounds = {0, 200, 400, 600, 800, 1056};
    // recursos
    private String layoutName = "4";
    private String tilesName = "5";

    public EnemyLevel(String levelName) {
        super(levelName);
    }

    /**
     * Releases the dialogue entries after the base unload; load must have run first, or dialogs is
     * null.
     */
    public void unload() throws Exception {
        super.unload();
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
        System.out.println("---> LEVEL: " + levelName);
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

        System.gc();
        try {
            super.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        BaseScreen.game.advanceLoading();
        System.out.println("\nTERMINOU SUPER() - activate");

        // Gc requests and sleeps totalling 1.5 s between the base load and the animation data; an
        // interrupt is only printed.
        try {
            System.gc();
            Thread.sleep(500);
            System.gc();
            Thread.sleep(1000);
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        // carrega assets
        System.out.println("animeData1: ");
        // Two data sets shared by all enemies of each kind and released once the enemies are
        // built.
        final AnimationData meleeData = new AnimationData("41", "40", false);
        System.gc();
        System.out.println("animeData2: ");
        final AnimationData bossData = new AnimationData("18", "17", false);

        System.gc();
        System.out.println("\nCARREGOU ANIMEDATAS");
        BaseScreen.game.advanceLoading();

        // se ativa com base na super
        super.finishEnter();

        // carrega animsets para os inimigos
        final AnimSet meleeSet = Sprite.loadAnimSet("39");
        final AnimSet bossSet = Sprite.loadAnimSet("16");

        System.out.println("\nCARREGOU ANIMESETS");
        BaseScreen.game.advanceLoading();

        // cria inimigos comuns apenas com referencias
        enemies = new BaseEnemy[8];
        enemies[0] = new Walker(210, 100, meleeSet, meleeData);
        enemies[2] = new Walker(640, 100, meleeSet, meleeData);
        enemies[4] = new Walker(530, 100, meleeSet, meleeData);
        enemies[6] = new Walker(780, 100, meleeSet, meleeData);
        enemies[1] = new Boss2(150, 180, bossSet, bossData);
        enemies[3] = new Boss2(310, 180, bossSet, bossData);
        enemies[5] = new Boss2(420, 180, bossSet, bossData);
        enemies[7] = new Boss2(740, 180, bossSet, bossData);

        // libera dados apos inicializar inimigos
        try {
            // An exception from either release is printed; if bossData throws, meleeData is not
            // released.
            bossData.release();
            meleeData.release();
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }

        // carrega os textos da cena
        dialogs = new TextLoader().loadTextTable(player.variant, "45",
                '\n', '^', '*', '&');
        System.gc();
        dialogColors = new int[dialogs.length];
        // Only the Dem prefix gives red here; every other entry is orange.
        for (int i = 0; i < dialogColors.length; i++) {
            if (dialogs[i].lines[0].startsWith("Dem")) {
                dialogColors[i] = GameUtil.COLOR_RED;
            }
            else {
                dialogColors[i] = GameUtil.COLOR_ORANGE;
            }
        }

        System.out.println("\nCARREGOU ENEMIES E TEXTO");
        BaseScreen.game.advanceLoading();

        // seta execucao inicial
        transitioning = true;
        elapsed = 0;
        // 63488 is 62 << 10, a 62-pixel letterbox in fixed point; phase 1 shrinks it.
        letterboxFixed = 63488;
        groundY = BaseScreen.screenHeight - 62 - 3 - player.height;
        // jogador comeca fora da tela
        player.setPosition(-15360, groundY << 10);
        // inicia fases da execucao
        phase = 0;
        dialogIndex = 0;
        BaseScreen.game.clearInput = true;

        // forca gc apos alocar objetos
        System.gc();
    }

    public void update(int delta) throws Exception {
        switch (phase) {
            case 0:
                // 1 - jogador anda pra frente
                if (player.screenX < 40) {
                    player.moveTowards(delta, 40, player.screenY);
                }
                else {
                    phase++;
                }
                break;
            case 1:
                // exibe os textos um a um
                elapsed += delta;
                player.setState(0);
                // libera transicao quando todos os textos forem exibidos
                if (dialogIndex == dialogs.length) {
                    if (letterboxFixed <= 0) {
                        transitioning = false;
                        elapsed = 0;
                        phase++;
                    }
                    else {
                        letterboxFixed -= delta << 7;
                        letterboxHeight = letterboxFixed >> 10;
                        if (letterboxFixed < 0) {
                            letterboxHeight = letterboxFixed = 0;
                        }
                    }
                }
                else {
                    showingText = true;
                    // Each entry lasts 1100 ms per line unless action is pressed; the press is
                    // cleared once it is used.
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
                break;
            case 2:
                // jogo normal
                super.update(delta);
                // checkpointIndex 5 is the last of the six bounds entries; reaching it with the
                // player active and not in state 8 ends free play.
                if (checkpointIndex == 5
                        && player.active && player.state != 8) {
                    phase++;
                    // Returns early so player.update is not called again after super.update.
                    return;
                }
                return;
            case 3:
                // restaura a tarja e reposiciona o jogador
                transitioning = true;
                // First the letterbox grows back, clamped at 62. Then the player returns to
                // groundY and walks until its x plus the first value of its skeleton's first frame
                // is 140 pixels from the view's left edge.
                if (letterboxHeight == 62) {
                    // espera até a transição estar terminada
                    if (player.moveTowards(delta, player.screenX, groundY)) {
                        if (player.screenX - cameraX + player.skeleton.frames[0][0][0] < 140) {
                            player.moveTowards(delta, 140 + cameraX - player.skeleton.frames[0][0][0],
                                    player.screenY);
                        }
                        else {
                            phase++;
                            elapsed = 0;
                        }
                    }
                }
                else {
                    // Same rate as the pullback: 62 pixels take about 496 ms.
                    letterboxFixed += delta << 7;
                    letterboxHeight = letterboxFixed >> 10;
                    if (letterboxHeight > 62) {
                        letterboxHeight = 62;
                    }
                }
                break;
            case 4:
                // espera um segundo e sai pela direita
                if (elapsed > 1000) {
                    if (player.moveTowards(delta, cameraX + BaseScreen.screenWidth + 5,
                            player.screenY)) {
                        GameState.level = LevelFactory.nextLevel(this);
                        BaseScreen.game.setScreen(GameState.level);
                    }
                }
                else {
                    player.setState(0);
                    player.setDirection(0);
                    elapsed += delta;
                }
                break;
            default:
                return;
        }
        // Reached by phases 0, 1, 3 and 4; phase 2 and unknown phases return before it.
        player.update(delta);
    }

    public void render(Graphics graphics) throws Exception {
        super.render(graphics);
        // Render reads dialogIndex only while showingText is true, and phase 1 clears that flag
        // when the index reaches dialogs.length.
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
    }
}
