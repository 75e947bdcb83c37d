/*
 * Scripted boss level. load builds the map, one boss enemy, a scene panel, the dialog table and a
 * health bar, and update then steps a phase counter from 0 to 10: an intro conversation, the
 * fight, a return of the letterbox, a closing conversation, a walk out and a switch to the main
 * menu. The dialog table is used in order across the phases, each phase stopping at a fixed count
 * from the table's end, so dialogIndex and showingText are shared between update and render.
 * transitioning decides whether render draws the health bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class LevelScene extends GameLevel {
    private String layoutName;
    private String tilesName;
    /**
     * Three scroll positions, 0, 800 and 1056, handed to the level as checkpoints in load. load
     * selects index 2 and phase 7 switches to index 1.
     */
    private short[] bounds;
    /**
     * Milliseconds summed from dt within the current step, reset whenever a dialog advances or the
     * phase changes.
     */
    private int timer;
    /**
     * letterboxHeight in fixed point with 10 fractional bits, so it can move by fractions of a
     * pixel per frame; 62 pixels is 63488.
     */
    private int letterboxFixed;
    private Dialog[] dialogs;
    /**
     * Speaker colour for each dialog, parallel to dialogs.
     */
    private int[] dialogColors;
    private int dialogIndex;
    private boolean showingText;
    private int groundY;
    private int textY;
    private int phase;
    private BaseEnemy boss;
    private ScenePanel panel;
    private boolean panelVisible;
    private HealthBar healthBar;

    public LevelScene(String name) {
        super(name);
        this.layoutName = "8";
        this.tilesName = "9";
        short[] scrollStops = new short[3];
        scrollStops[1] = 800;
        scrollStops[2] = 1056;
        this.bounds = scrollStops;
    }

    public final void unload() throws Exception {
        boss = null;
        super.unload();

        // dialogs and healthBar are only created in load, so unload needs load to have run first.
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].release();
        }

        dialogs = null;
        dialogColors = null;
        bounds = null;
        layoutName = null;
        tilesName = null;
        healthBar.dispose();
        healthBar = null;

        System.gc();
        Thread.sleep(30L);
    }

    public final void load() {
        // Opens the loading progress; each advanceLoading call below moves it on by one step.
        BaseScreen.game.beginLoading(9);
        layoutFile = layoutName;
        tilesFile = tilesName;
        topLimit = 100;
        checkpoints = bounds;
        viewColumns = GameState.viewColumns;
        viewRows = GameState.viewRows;
        // Dialog text starts 8 pixels below screenHeight - 62, the same 62 that later becomes the
        // letterbox height.
        textY = BaseScreen.screenHeight - 62 + 8;
        BaseScreen.game.advanceLoading();

        AnimationData bossData = null;
        AnimationData panelData = null;
        AnimationData bulletData = null;

        // The three AnimationData sets are loaded before super.load, with a collection after each
        // one; the sleeps add 2 seconds to loading.
        try {
            System.gc();
            Thread.sleep(500L);
            System.gc();
            Thread.sleep(1000L);
            bossData = new AnimationData("62", "61", false);
            System.gc();
            panelData = new AnimationData("78", "77", false);
            System.gc();
            bulletData = new AnimationData("24", "23", false);
            System.gc();
            System.out.println("\nCARREGOU ANIMEDATA");
            BaseScreen.game.advanceLoading();
            System.gc();
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            super.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseScreen.game.advanceLoading();
        System.out.println("\nTERMINOU SUPER() - activate");
        super.finishEnter();
        // checkpointIndex 2 selects the 1056 entry of bounds.
        checkpointIndex = 2;
        System.gc();

        AnimSet bossSet = Sprite.loadAnimSet("60");
        AnimSet bulletSet = Sprite.loadAnimSet("22");
        System.out.println("\nCARREGOU ANIMESET");
        BaseScreen.game.advanceLoading();

        groundY = BaseScreen.screenHeight - 62 - player.height;
        enemies = new BaseEnemy[1];
        // The boss is the only enemy, placed at x 890 on the ground line, and it also receives the
        // bullet animation set and data.
        enemies[0] = new BossActor(890, groundY, bossSet, bossData, bulletSet, bulletData);

        panel = new ScenePanel();
        panel.setup(panelData);
        System.out.println("\nCARREGOU BOSS");
        BaseScreen.game.advanceLoading();

        // The boss actors have already been set up from these animations, so the source data is
        // released here; the boss keeps the bullet data for its shots and frees it itself.
        try {
            bossData.release();
            panelData.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        System.out.println("\ndeactivate......==");
        // Loads dialog table 50 for the player's variant. render draws the first line of each
        // Dialog in speakerFont and the remaining lines in labelFont.
        dialogs = new TextLoader().loadTextTable(player.variant, "50", '\n', '^', '*', '&');
        System.gc();

        dialogColors = new int[dialogs.length];

        // The colour comes from the prefix of the first line: Dem gives red, Had green, Dex or An
        // orange, and anything else white.
        for (int i = 0; i < dialogColors.length; i++) {
            if (dialogs[i].lines[0].startsWith("Dem")) {
                dialogColors[i] = GameUtil.COLOR_RED;
            } else if (dialogs[i].lines[0].startsWith("Had")) {
                dialogColors[i] = GameUtil.COLOR_GREEN;
            } else if (dialogs[i].lines[0].startsWith("Dex") || dialogs[i].lines[0].startsWith("An")) {
                dialogColors[i] = GameUtil.COLOR_ORANGE;
            } else {
                dialogColors[i] = GameUtil.COLOR_WHITE;
            }
        }

        // Input is cleared and transitioning is set, so the level opens as a cutscene with the
        // health bar hidden.
        BaseScreen.game.clearInput = true;
        transitioning = true;
        timer = 0;

        // Positions use 10 fractional bits: 788480 is x 770, and 819200 scrolls the view to 800,
        // the middle entry of bounds. letterboxFixed starts at 62 << 10 = 63488.
        player.setPosition(788480, groundY << 10);
        letterboxHeight = 62;
        letterboxFixed = letterboxHeight << 10;
        setScrollFixed(819200);
        syncMapView();

        dialogIndex = 0;
        phase = 0;
        boss = enemies[0];
        panelVisible = false;
        // x = (screenWidth - 118) >> 1 is the left edge that centres a 118-pixel span; y is 20.
        healthBar = new HealthBar((short) (BaseScreen.screenWidth - 118 >> 1), (short) 20);

        System.gc();
    }

    public final void update(int dt) throws Exception {
        switch (phase) {
            case 0:
                boss.active = false;
                // Phase 0 keeps the boss inactive while the player walks to x 810, then plays the
                // intro dialogs.
                if (player.screenX < 810) {
                    player.moveTowards(dt, 810, player.screenY);
                } else {
                    timer += dt;
                    player.setState(0);
                    // The intro shows dialogs 0 to length - 12. Once dialogIndex reaches length -
                    // 11 the letterbox shrinks by dt << 7 fixed units, that is 1/8 pixel per
                    // millisecond, so 62 pixels take 496 ms. The phase ends on the frame after the
                    // value reaches 0.
                    if (dialogIndex == dialogs.length - 11) {
                        if (letterboxFixed <= 0) {
                            transitioning = false;
                            timer = 0;
                            phase++;
                            boss.active = true;
                        } else {
                            letterboxFixed -= dt << 7;
                            letterboxHeight = letterboxFixed >> 10;
                            if (letterboxFixed < 0) {
                                letterboxFixed = 0;
                                letterboxHeight = 0;
                            }
                        }
                    } else {
                        showingText = true;
                        // A dialog stays for 1100 ms per line or until the action key, so a 3-line
                        // dialog lasts 3300 ms. The key flag is consumed, so one press skips
                        // exactly one dialog.
                        if (timer > dialogs[dialogIndex].lines.length * 1100 || BaseScreen.game.actionPressed) {
                            BaseScreen.game.actionPressed = false;
                            timer = 0;
                            dialogIndex++;
                            if (dialogIndex == dialogs.length - 11) {
                                showingText = false;
                            }
                        }
                    }
                }
                super.update(dt);
                break;
            case 1:
                super.update(dt);
                // Phase 1 is the fight. When the boss reaches state 8 it is frozen, put into state
                // 6, and that animation is restarted.
                if (boss.state == 8) {
                    boss.active = false;
                    boss.state = 6;
                    boss.tracks[boss.state + boss.direction].reset();
                    phase++;
                    timer = 0;
                }
                break;
            case 2:
                // Waits for the boss's state-6 animation to finish, with the player still active
                // and not in state 8.
                if (boss.tracks[6 + boss.direction].finished && player.active && player.state != 8) {
                    boss.active = false;
                    phase++;
                    BaseScreen.game.clearInput = true;
                }
                super.update(dt);
                break;
            case 3:
                // Both actors are forced to state 0 until both report it. Only then does the
                // letterbox grow back at the same 1/8 pixel per ms, and the clamp to 62 lets the
                // != 62 test end the phase.
                if (player.state == 0 && boss.state == 0) {
                    transitioning = true;
                    if (letterboxHeight != 62) {
                        player.setState(0);
                        letterboxFixed += dt << 7;
                        letterboxHeight = letterboxFixed >> 10;
                        if (letterboxHeight > 62) {
                            letterboxHeight = 62;
                        }
                    } else {
                        phase++;
                        timer = 0;
                    }
                } else {
                    player.setState(0);
                    boss.setState(0);
                    timer += dt;
                }
                super.update(dt);
                break;
            case 4:
                boolean moved = true;
                // Phase 4 walks the player to 25 pixels and the boss to 80 pixels right of the
                // camera, both on groundY. The phase advances only on a frame where neither move
                // call returned false.
                if (player.screenX - cameraX != 25 || player.screenY != groundY) {
                    if (!player.moveTowards(dt, cameraX + 25, groundY)) {
                        moved = false;
                    } else {
                        player.setDirection(0);
                        player.setState(0);
                    }
                }
                if (boss.screenX - cameraX != 80 || boss.screenY != groundY) {
                    if (!boss.moveTo(dt, cameraX + 80, groundY)) {
                        moved = false;
                    } else {
                        boss.setState(0);
                        boss.setDirection(1);
                    }
                }
                super.update(dt);
                if (moved) {
                    timer = 0;
                    phase++;
                }
                break;
            case 5:
                player.setDirection(0);
                player.setState(0);
                boss.setState(0);
                boss.setDirection(1);
                timer += dt;
                // The closing conversation shows dialogs length - 11 to length - 7. After that the
                // boss is put straight into state 8, and the scene holds for 2000 ms.
                if (dialogIndex == dialogs.length - 6) {
                    boss.state = 8;
                    if (timer > 2000) {
                        phase++;
                        timer = 0;
                    }
                } else {
                    showingText = true;
                    if (timer > dialogs[dialogIndex].lines.length * 1100 || BaseScreen.game.actionPressed) {
                        BaseScreen.game.actionPressed = false;
                        timer = 0;
                        dialogIndex++;
                        if (dialogIndex == dialogs.length - 6) {
                            showingText = false;
                        }
                    }
                }
                player.update(dt);
                boss.update(dt, player);
                break;
            case 6:
                // Phase 6 shows dialogs length - 6 and length - 5 at 1100 ms per line with no key
                // skip, then waits 1000 ms. timer is added after the test, so the first frame
                // counts from 0.
                if (dialogIndex == dialogs.length - 4) {
                    if (timer > 1000) {
                        phase++;
                        timer = 0;
                    }
                } else {
                    showingText = true;
                    if (timer > dialogs[dialogIndex].lines.length * 1100) {
                        timer = 0;
                        dialogIndex++;
                        if (dialogIndex == dialogs.length - 4) {
                            showingText = false;
                        }
                    }
                }
                timer += dt;
                player.update(dt);
                break;
            case 7:
                // The panel starts at the right edge of the view, (cameraX + screenWidth) << 10,
                // and 10 pixels above groundY. Phase 7 lasts a single frame.
                panel.setPosition(cameraX + BaseScreen.screenWidth << 10, groundY - 10 << 10);
                panelVisible = true;
                player.update(dt);
                panel.update(dt);
                phase++;
                checkpointIndex = 1;
                break;
            case 8:
                // The panel moves left by dt * (player.speed - 10) fixed units each frame until
                // panel.screenX - player.screenX drops below 60.
                int bossDirX = dt * (player.speed - 10);
                panel.setPosition(panel.fixedX - bossDirX, panel.fixedY);
                if (panel.screenX - player.screenX < 60) {
                    phase++;
                }
                panel.update(dt);
                player.update(dt);
                break;
            case 9:
                // The last four dialogs change every 4000 ms with no key skip. Once dialogIndex
                // equals dialogs.length, no text is drawn.
                if (dialogIndex != dialogs.length) {
                    showingText = true;
                    if (timer > 4000) {
                        timer = 0;
                        dialogIndex++;
                        if (dialogIndex == dialogs.length) {
                            showingText = false;
                        }
                    }
                }
                timer += dt;
                player.setState(2);
                bossDirX = dt * (player.speed - 15);
                // While the camera is past x 350, the player is moved through movePlayer together
                // with the level update. After that, the player walks alone to x 200, which ends
                // the scene.
                if (cameraX > 350) {
                    movePlayer(1, bossDirX);
                    super.update(dt);
                } else {
                    if (player.moveTowards(dt, 200, player.screenY)) {
                        phase++;
                    }
                    player.update(dt);
                }
                panel.setPosition(panel.fixedX - bossDirX, panel.fixedY);
                panel.update(dt);
                break;
            case 10:
                // Releases the player, clears the shared GameState references and switches to a
                // new main menu.
                player.release();
                GameState.player = null;
                GameState.level = null;
                System.gc();
                BaseScreen.game.setScreen(new MainMenu());
        }

        // Runs after every phase, including phase 10 after the menu has been set.
        healthBar.update(boss);
    }

    public final void render(Graphics g) throws Exception {
        super.render(g);
        if (showingText) {
            // speakerFont's colour is changed only when it differs from the current dialog's
            // colour. The following lines are drawn in labelFont, 12 pixels apart.
            if (Game.speakerFont.textColor != dialogColors[dialogIndex]) {
                Game.speakerFont.setColor(dialogColors[dialogIndex]);
            }

            Game.speakerFont.drawCentered(g, dialogs[dialogIndex].lines[0], textY);

            for (int i = 1; i < dialogs[dialogIndex].lines.length; i++) {
                Game.labelFont.drawCentered(g, dialogs[dialogIndex].lines[i], textY + i * 12);
            }
        }

        if (panelVisible) {
            panel.paint(g, cameraX);
        }

        // transitioning is cleared only at the end of phase 0 and set again in phase 3, so the bar
        // shows only from the fight until that phase.
        if (!transitioning) {
            healthBar.render(g, BaseScreen.game);
        }
    }
}
