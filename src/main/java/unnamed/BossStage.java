/*
 * Runs a scripted boss level as a phase machine in update. In phases 0 to 2 the player and then
 * the boss walk into place while dialogue chunks play. In phases 3 to 5 the letterbox retracts,
 * the fight runs and the boss's defeat animation plays. In phases 6 to 8 the letterbox returns,
 * both walk to set spots, the closing dialogue plays and the player walks off to the next level.
 * dialogIndex is shared by every talk phase, and each phase runs until the index reaches a fixed
 * distance from the end of dialogs. During the intro the player's health is topped up by up to 70
 * points. load must run before update, render or unload.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Boss level with scripted dialogue before and after the fight.
 *
 */
public final class BossStage extends GameLevel {
	private String layoutName;
	private String tilesName;
	/**
	 * Milliseconds the current chunk or step has been running; a chunk advances after 1100 ms per
	 * line or on an action press.
	 */
	private int textTimer;
	/**
	 * Letterbox height with 10 fractional bits; letterboxHeight is this value shifted right by 10.
	 */
	private int letterboxFixed;
	private short[] bounds;
	private Dialog[] dialogs;
	private int[] dialogColors;
	/**
	 * Starts at 0 and only ever increases; load does not reset it.
	 */
	private int dialogIndex;
	private boolean showingText;
	private int groundY;
	private int dialogY;
	private int phase;
	private BaseEnemy boss;
	/**
	 * Health already handed out by the intro refill, capped at 70.
	 */
	private int bonusPaid;
	/**
	 * While true, render draws the status bar that shows the refill.
	 */
	private boolean showHealth;
	private boolean refilling;
	private int refillTimer;
	private HealthBar healthBar;

	/**
	 * layoutName and tilesName are resource names handed to GameLevel through layoutFile and
	 * tilesFile in load.
	 */
	public BossStage(String name) {
		super(name);
		this.layoutName = "6";
		this.tilesName = "7";
		// Passed as checkpoints in load.
		this.bounds = new short[]{800, 1056};
	}

	/**
	 * dialogs and healthBar are set only by load, so unload before load throws.
	 */
	public final void unload() throws Exception {
		this.boss = null;
		super.unload();

		// Every dialog entry is released before the array is dropped.
		for (int i = 0; i < this.dialogs.length; ++i) {
			this.dialogs[i].release();
		}

		this.dialogs = null;
		this.dialogColors = null;
		this.bounds = null;
		this.layoutName = null;
		this.tilesName = null;
		this.healthBar.dispose();
		this.healthBar = null;
		System.gc();
		Thread.sleep(30L);
	}

	/**
	 * Each advanceLoading call below moves the loading display one step.
	 */
	public final void load() {
		// Nine loading steps: five here, three in GameLevel.load and one in finishEnter.
		game.beginLoading(9);
		this.layoutFile = this.layoutName;
		this.tilesFile = this.tilesName;
		this.topLimit = 100;
		this.checkpoints = this.bounds;
		this.viewColumns = GameState.viewColumns;
		this.viewRows = GameState.viewRows;
		// Dialogue text starts 8 px into the 62-px letterbox band at the bottom of the screen.
		this.dialogY = screenHeight - 62 + 8;
		game.advanceLoading();

		try {
			System.gc();
			Thread.sleep(500L);
			System.gc();
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Used only to build the boss, then released once the boss exists.
		AnimationData animData = new AnimationData("73", "72", false);
		System.gc();
		System.out.println("\nCARREGOU ANIMEDATA");
		game.advanceLoading();
		System.gc();

		try {
			super.load();
		} catch (Exception e) {
			e.printStackTrace();
		}

		game.advanceLoading();
		System.out.println("\nTERMINOU SUPER() - activate");
		super.finishEnter();
		AnimSet animSet = Sprite.loadAnimSet("71");
		System.out.println("\nCARREGOU ANIMESET");
		game.advanceLoading();
		// Puts the player's top edge so its bottom rests on the upper edge of the 62-px band.
		this.groundY = screenHeight - 62 - this.player.height;
		this.enemies = new BaseEnemy[1];
		// The single enemy is the boss, starting at x 1000; the boss field points to it at the end
		// of load.
		this.enemies[0] = new Enemy(1000, this.groundY, animSet, animData);
		System.out.println("\nCARREGOU BOSS");
		game.advanceLoading();

		try {
			animData.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.dialogs = (new TextLoader()).loadTextTable(this.player.variant, "48", '\n', '^', '*', '&');
		System.gc();
		this.dialogColors = new int[this.dialogs.length];

		// speaker colour from the first line of each dialogue entry
		for (int i = 0; i < this.dialogColors.length; ++i) {
			// The speaker colour is chosen from the prefix of each entry's first line; any other
			// prefix falls back to orange.
			if (this.dialogs[i].lines[0].startsWith("Dem")) {
				this.dialogColors[i] = GameUtil.COLOR_RED;
			} else if (this.dialogs[i].lines[0].startsWith("Mi")) {
				this.dialogColors[i] = GameUtil.COLOR_GREEN;
			} else {
				this.dialogColors[i] = GameUtil.COLOR_ORANGE;
			}
		}

		// transitioning stays true through the intro, which keeps render from drawing the boss
		// health bar.
		game.clearInput = true;
		this.transitioning = true;
		this.refilling = false;
		this.showHealth = false;
		this.bonusPaid = 0;
		textTimer = 0;
		this.refillTimer = 0;
		// In the same 1024-per-pixel units, 788480 is x 770, so phase 0 starts with a short walk
		// to 790.
		this.player.setPosition(788480, this.groundY << 10);
		// The letterbox starts fully shown; phase 3 shrinks it.
		this.letterboxHeight = 62;
		this.letterboxFixed = this.letterboxHeight << 10;
		// 819200 / 1024 = 800, the first value in bounds.
		this.setScrollFixed(819200);
		syncMapView();
		this.phase = 0;
		this.boss = this.enemies[0];
		// Centres a 118-px span horizontally, 20 px from the top.
		this.healthBar = new HealthBar((short) (screenWidth - 118 >> 1), (short) 20);
		System.gc();
	}

	/*
	 * phase-based update dispatcher
	 */
	public final void update(int dt) throws Exception {
		boolean done;
		switch (this.phase) {
			// intro phase
			case 0:
				// The first talk starts only after the player reaches x 790.
				if (this.player.screenX < 790) {
					this.player.moveTowards(dt, 790, this.player.screenY);
				} else {
					// stop and show dialogue
					this.showingText = true;
					textTimer += dt;
					this.player.setState(0);

					// Phase 0 ends when dialogIndex reaches length - 8; with 12 entries, chunks 0
					// to 3 play here.
					if (this.dialogIndex >= this.dialogs.length - 8) {
						// end of dialogue
						++this.phase;
						textTimer = 0;
						this.showingText = false;
					} else if (textTimer > this.dialogs[this.dialogIndex].lines.length * 1100 || game.actionPressed) {
						// advance to next chunk
						game.actionPressed = false;
						// A 3-line chunk stays up 3300 ms unless action is pressed; clearing
						// actionPressed keeps one press from skipping two chunks.
						textTimer = 0;
						++this.dialogIndex;
						if (this.dialogIndex == this.dialogs.length - 8) {
							// hide when done
							this.showingText = false;
						}
					}
				}

				// start refilling health after the first line
				if (this.dialogIndex >= 1) {
					// Once on, refilling stays on until refillHealth finishes the bonus or phase 3
					// forces it off.
					this.refilling = true;
				}

				this.player.update(dt);
				break;
			// second intro phase
			case 1:
				// Phase 1 walks to x 820 and then plays only the chunk at length - 8.
				if (this.player.screenX < 820) {
					this.player.moveTowards(dt, 820, this.player.screenY);
				} else {
					// cutscene text sequence
					this.showingText = true;
					textTimer += dt;
					this.player.setState(0);

					if (this.dialogIndex >= this.dialogs.length - 7) {
						++this.phase;
						textTimer = 0;
						this.showingText = false;
						// disable boss until fight starts
						this.boss.active = false;
					} else if (textTimer > this.dialogs[this.dialogIndex].lines.length * 1100 || game.actionPressed) {
						game.actionPressed = false;
						textTimer = 0;
						++this.dialogIndex;
						if (this.dialogIndex == this.dialogs.length - 7) {
							this.showingText = false;
						}
					}
				}

				this.player.update(dt);
				break;
			// boss introduction approach
			case 2:
				// boss walks into view
				if (this.boss.screenX - this.cameraX > 120) {
					// The boss walks left until it stands 120 px right of the camera's left edge.
					this.boss.moveTo(dt, this.cameraX + 120, this.groundY);
				} else {
					this.boss.setState(0);
					this.showingText = true;
					textTimer += dt;
					this.player.setState(0);
					// Phase 2 plays chunks length - 7 through length - 4.
					if (this.dialogIndex >= this.dialogs.length - 3) {
						++this.phase;
						textTimer = 0;
						this.showingText = false;
					} else if (textTimer > this.dialogs[this.dialogIndex].lines.length * 1100 || game.actionPressed) {
						game.actionPressed = false;
						textTimer = 0;
						++this.dialogIndex;
						if (this.dialogIndex == this.dialogs.length - 3) {
							this.showingText = false;
						}
					}
				}

				// From here on the whole level updates, not just the player as in phases 0 and 1.
				super.update(dt);
				break;
			case 3:
				this.refilling = false;
				// complete health bar fill instantly
				if (70 != this.bonusPaid) {
					// Hands over the rest of the refill at once, up to the bar's maximum as while
					// it is paid out.
					this.player.health = Math.min(this.player.health + 70 - this.bonusPaid, this.player.maxHealth);
					// For example, with bonusPaid 40 and health 50 of 100, the player jumps to 80.
					this.bonusPaid = 70;
				}

				// letterbox retracts
				this.letterboxFixed -= dt << 7;
				// dt << 7 in 1/1024-px units is dt / 8 px, so the full 62-px band takes about 496
				// ms to go.
				this.letterboxHeight = this.letterboxFixed >> 10;
				if (this.letterboxHeight <= 0) {
					this.letterboxHeight = 0;
					// The fight starts: render now draws the boss health bar and the boss is
					// active again.
					this.transitioning = false;
					++this.phase;
					this.boss.active = true;
				}

				super.update(dt);
				break;
			case 4:
				super.update(dt);
				// boss defeated
				if (this.boss.state == 8) {
					this.boss.active = false;
					this.boss.state = 6;
					this.boss.tracks[this.boss.state + this.boss.direction].reset();
					++this.phase;
					textTimer = 0;
				}
				break;
			case 5:
				// wait for the boss animation to finish
				if (this.boss.tracks[6 + this.boss.direction].finished && this.player.active
						&& this.player.state != 8) {
					// The phase changes only once the animation is done and the player is active
					// and not in state 8.
					this.boss.active = false;
					++this.phase;
					game.clearInput = true;
				}

				// From phase 5 on, only the player and the boss are updated.
				this.player.update(dt);
				this.boss.update(dt, this.player);
				break;
			// post-fight phase
			case 6:
				// wait until both are idle
				if (this.player.state != 0 || this.boss.state != 0) {
					// Both are forced idle; the letterbox returns on a later call, once both
					// report state 0.
					this.player.setState(0);
					this.boss.setState(0);
					textTimer += dt;
				} else {
					// letterboxes raise, locking action
					this.transitioning = true;
					// The band grows at the same dt / 8 px rate and clamps at 62; the phase moves
					// on the next call after it hits exactly 62.
					if (this.letterboxHeight != 62) {
						this.player.setState(0);
						this.letterboxFixed += dt << 7;
						this.letterboxHeight = this.letterboxFixed >> 10;
						if (this.letterboxHeight > 62) {
							this.letterboxHeight = 62;
						}
					} else {
						++this.phase;
						textTimer = 0;
					}
				}

				this.player.update(dt);
				this.boss.update(dt, this.player);
				break;
			case 7:
				// victory walk
				done = true;
				// player walks into position
				if (this.player.screenX - this.cameraX != 25 || this.player.screenY != this.groundY) {
					// The player's target is 25 px right of the camera edge, and the boss's target
					// below is 80 px, where it faces left.
					if (!this.player.moveTowards(dt, this.cameraX + 25, this.groundY)) {
						done = false;
					} else {
						this.player.setDirection(0);
						this.player.setState(0);
					}
				}

				// boss walks into position
				if (this.boss.screenX - this.cameraX != 80 || this.boss.screenY != this.groundY) {
					if (!this.boss.moveTo(dt, this.cameraX + 80, this.groundY)) {
						// Has the same effect as setting done to false.
						done &= false;
					} else {
						this.boss.setState(0);
						this.boss.setDirection(1);
					}
				}

				this.player.update(dt);
				this.boss.update(dt, this.player);
				// both in position
				if (done) {
					textTimer = 0;
					++this.phase;
				}
				break;
			// post-game dialogue
			case 8:
				this.player.setState(0);
				textTimer += dt;
				// after all dialogue, transition out
				if (this.dialogIndex == this.dialogs.length) {
					// After the last chunk the boss takes state 8 between 500 and 2000 ms. After
					// 2000 ms the player drops to groundY and then walks 5 px past the right
					// screen edge, which loads the next level.
					if (textTimer > 500 && textTimer < 2000) {
						this.boss.setState(8);
					} else if (textTimer > 2000) {
						// drop back to the ground first
						if (this.player.screenY < this.groundY) {
							this.player.moveTowards(dt, this.player.screenX, this.groundY);
						} else if (this.player.moveTowards(dt, this.cameraX + screenWidth + 5, this.player.screenY)) {
							// leave the level
							GameState.level = LevelFactory.nextLevel(this);
							game.setScreen(GameState.level);
						}
					}
				} else {
					this.showingText = true;
					// advance dialogue after a delay or a key press
					if (textTimer > this.dialogs[this.dialogIndex].lines.length * 1100 || game.actionPressed) {
						game.actionPressed = false;
						textTimer = 0;
						++this.dialogIndex;
						if (this.dialogIndex == this.dialogs.length) {
							this.showingText = false;
						}
					}
				}

				this.player.update(dt);
				this.boss.update(dt, this.player);
		}

		// health/status bars
		if (this.refilling) {
			// Health is paid out and the status bar refreshed only while refilling is on.
			this.refillHealth(dt);
			this.statusBar.update(this.player);
		}

		// The boss health bar follows the boss in every phase, though it is drawn only outside
		// transitions.
		this.healthBar.update(this.boss);
	}

	/**
	 * Refills the player's health by 2 every 35 ms or more until bonusPaid reaches 70, then
	 * turns refilling off.
	 */
	private void refillHealth(int dt) {
		// Once the full 70 has been paid, the next call turns both refilling and the status bar
		// off.
		if (70 != this.bonusPaid) {
			// Each payment waits more than 35 ms of accumulated dt, so it lands about every 36 ms
			// or more.
			if (this.refillTimer > 35) {
				this.refillTimer = 0;
				// fill player health
				if (this.player.health <= this.player.maxHealth - 2) {
					int remaining;
					if ((remaining = 70 - this.bonusPaid) >= 2) {
						this.player.health += 2;
						this.bonusPaid += 2;
					} else {
						this.player.health += remaining;
						this.bonusPaid += remaining;
					}
				// health bar full
				} else {
					// Near the maximum the refill ends at once and all 70 count as paid, even if
					// less was actually given.
					this.player.health = 70 - this.bonusPaid >= 2 ? this.player.maxHealth : this.player.health + 2;
					this.bonusPaid = 70;
				}
			} else {
				// The status bar turns on from the first waiting step.
				this.showHealth = true;
				this.refillTimer += dt;
			}
		} else {
			this.refilling = false;
			this.showHealth = false;
		}
	}

	public final void render(Graphics g) throws Exception {
		super.render(g);
		// show dialogue box
		if (this.showingText) {
			// The font colour is changed only when the speaker differs from the last drawn colour.
			if (Game.speakerFont.textColor != this.dialogColors[this.dialogIndex]) {
				Game.speakerFont.setColor(this.dialogColors[this.dialogIndex]);
			}

			// The first line is the speaker line; the rest are drawn in labelFont 12 px apart
			// below it.
			Game.speakerFont.drawCentered(g, this.dialogs[this.dialogIndex].lines[0], this.dialogY);

			for (int i = 1; i < this.dialogs[this.dialogIndex].lines.length; ++i) {
				Game.labelFont.drawCentered(g, this.dialogs[this.dialogIndex].lines[i], this.dialogY + i * 12);
			}
		}

		// health refill indicator
		if (this.showHealth) {
			this.statusBar.draw(g, game);
		}

		// The boss health bar is hidden while the letterbox is shown or moving.
		if (!this.transitioning) {
			this.healthBar.render(g, game);
		}
	}
}
