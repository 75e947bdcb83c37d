/*
 * Runs a scripted boss stage on top of GameLevel. load builds one Chaser enemy, the dialog lines
 * and a fixed camera, and update then steps through four phases. Phase 0 walks the player in and
 * opens the letterbox, and phase 1 is normal play until the boss is beaten. Phase 2 closes the
 * letterbox and places the player, and phase 3 shows the dialogs, then walks the player off screen
 * into the next level. render adds the current dialog and, outside transitions, the boss health
 * bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class BossLevel extends GameLevel {


	private String layoutName = "2";
	private String tilesName = "3";

	/**
	 * Used as checkpoints: with checkpointIndex 1 the view's right edge may scroll up to 1056 and
	 * its left edge back no further than 800.
	 */
	private short[] bounds = new short[] {
		800,
		1056
	};

	private int elapsedTime;
	/**
	 * letterboxHeight with 10 fractional bits, so the bars can move by fractions of a pixel per
	 * frame.
	 */
	private int letterboxFixed;

	private Dialog[] dialogs;
	private int[] dialogColors;
	private int dialogIndex;
	private boolean showingText;
	private int groundY;
	private int dialogY;
	private int phase;
	private HealthBar healthBar;
	private Sprite boss;

	public BossLevel(String levelName) {		
		super(levelName);		
	}

	public final void unload() throws Exception {
		
		// Cleared before super.unload releases the enemies array it points into.
		boss = null;
		super.unload();
		
		for(int i=0;i<dialogs.length;i++)
			dialogs[i].release();		

		dialogs = null;
		dialogColors = null;
		bounds = null;
		layoutName = null;
		tilesName = null;
		healthBar.dispose();
		healthBar = null;
		System.gc();
		Thread.sleep(30);

	}

	public final void load() {

		BaseScreen.game.beginLoading(9);
		layoutFile = layoutName;
		tilesFile = tilesName;
		topLimit = 78;
		checkpoints = bounds;
		viewColumns = GameState.viewColumns;
		viewRows = GameState.viewRows;
		dialogY = BaseScreen.screenHeight - 62 + 8;

		BaseScreen.game.advanceLoading();

		try {
			System.gc();
			Thread.sleep(500);

			System.gc();
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		// Needed only while the Chaser is built, and released right after.
		AnimationData animationData = new AnimationData("30", "29", false);
		System.out.println("\nCARREGOU ANIMEDATA");
		BaseScreen.game.advanceLoading();
		System.gc();

		try {
			super.load();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		BaseScreen.game.advanceLoading();
		System.out.println("\nTERMINOU SUPER() - activate");
		// finishEnter resets scroll to 0 and transitioning to false, so the intro values below
		// must come after it.
		super.finishEnter();

		AnimSet animSet = Sprite.loadAnimSet("28");
		System.out.println("\nCARREGOU ANIMESET");
		BaseScreen.game.advanceLoading();

		enemies = (new BaseEnemy[] {
			new Chaser(1000, 115, animSet, animationData)
		});
		System.out.println("\nCARREGOU BOSS");
		BaseScreen.game.advanceLoading();
				
		System.gc();
		
		try {
			animationData.release();
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		
		dialogs = new TextLoader().loadTextTable(player.variant, "43", '\n', '^', '*', '&');

		System.gc();
		dialogColors = new int[dialogs.length];
		for (int i = 0; i < dialogColors.length; i++) {
			// A dialog whose first line starts with the tested prefix is drawn red, and every
			// other dialog orange.
			dialogColors[i] = dialogs[i].lines[0].startsWith("Dem") ? GameUtil.COLOR_RED : GameUtil.COLOR_ORANGE;
		}

		BaseScreen.game.clearInput = true;
		transitioning = true;

		elapsedTime = 0;
		// Puts the player's feet 3 pixels above the bottom letterbox bar.
		groundY = BaseScreen.screenHeight - 62 - 3 - player.height;
		player.setPosition(770 << 10, groundY << 10);
		
		letterboxHeight = 62;
		letterboxFixed = letterboxHeight << 10;
		setScrollFixed(800 << 10);
		
		syncMapView();
		
		phase = 0;
		dialogIndex = 0;

		boss = enemies[0];

		// x is (screenWidth - 118) >> 1, e.g. 61 on a 240-pixel screen.
		healthBar = new HealthBar((short) (BaseScreen.screenWidth - 118 >> 1), (short) (20));

		System.gc();
	}

	public final void update(int deltaTime) throws Exception {

		switch (phase) {
		case 0:

			// The player walks in until its leftmost frame offset is 15 pixels inside the screen.
			if (player.screenX - GameLevel.cameraX + player.skeleton.frames[0][0][0] < 15) {
				player.moveTowards(deltaTime, 810, player.screenY);
			} else {
				elapsedTime += deltaTime;

				player.setState(0);

				if (elapsedTime > 2000) {
					if (letterboxFixed <= 0) {

						transitioning = false;
						elapsedTime = 0;
						phase += 1;

					} else {

						// deltaTime << 7 removes 1/8 pixel per millisecond, so the 62-pixel bars
						// open in about 496 ms after the 2000 ms pause.
						letterboxFixed -= (deltaTime << 7);
						letterboxHeight = letterboxFixed >> 10;

						if (letterboxFixed < 0) {
							letterboxFixed = 0;
							letterboxHeight = 0;
						}
					}
				}
			}

			player.update(deltaTime);
			break;

		case 1:

			super.update(deltaTime);

			// The fight ends only when the boss is inactive and the player is still active and not
			// in state 8.
			if (!enemies[0].active && player.active && player.state != 8)
				phase += 1;
			break;

		case 2:

			transitioning = true;
			if (letterboxHeight == 62) {
				// The bars must be fully closed first; then the player walks to 100 pixels from
				// the left screen edge on groundY.
				if (player.moveTowards(deltaTime, GameLevel.cameraX - player.skeleton.frames[0][0][0] + 100, groundY)) {
					player.setState(0);
					phase++;
				}

			} else {

				player.setState(0);

				letterboxFixed += (deltaTime << 7);
				letterboxHeight = letterboxFixed >> 10;

				if (letterboxHeight > 62)
					letterboxHeight = 62;
			}

			player.update(deltaTime);
			break;

		case 3:

			if (dialogIndex == dialogs.length) {
				// After the last dialog the player walks past the right screen edge before the
				// next level is set.
				if (player.moveTowards(deltaTime, GameLevel.cameraX + 5 + BaseScreen.screenWidth, player.screenY)) {

					GameState.level = LevelFactory.nextLevel(this);
					BaseScreen.game.setScreen(GameState.level);
				}
			} else {
				showingText = true;

				elapsedTime += deltaTime;

				// Each dialog stays 1100 ms per line (3 lines give 3300 ms) or until action is
				// pressed; the press is consumed so it skips one dialog only.
				if (elapsedTime > dialogs[dialogIndex].lines.length * 1100 || BaseScreen.game.actionPressed) {

					BaseScreen.game.actionPressed = false;

					elapsedTime = 0;
					dialogIndex++;

					if (dialogIndex == dialogs.length)
						showingText = false;
				}
			}

			player.update(deltaTime);
			break;

		}

		healthBar.update(boss);
	}

	public final void render(Graphics screen) throws Exception {

		super.render(screen);

		if (showingText) {
			// The first line uses the dialog's color in speakerFont; the other lines use
			// labelFont, 12 pixels apart.
			if (Game.speakerFont.textColor != dialogColors[dialogIndex])
				Game.speakerFont.setColor(dialogColors[dialogIndex]);

			Game.speakerFont.drawCentered(screen, dialogs[dialogIndex].lines[0], dialogY);

			for (int i = 1; i < dialogs[dialogIndex].lines.length; i++)
				Game.labelFont.drawCentered(screen, dialogs[dialogIndex].lines[i], dialogY + 12 * i);
		}

		if (!transitioning)
			healthBar.render(screen, BaseScreen.game);
	}
}
