/*
 * Serves as the base for playable levels. load fetches or creates the shared Hero, tile map and
 * status bar, finishEnter resets scrolling and lists, update and render run each frame, and unload
 * frees everything. Positions use fixed point with 10 fractional bits, and the camera scrolls only
 * when the player nears a screen edge and the checkpoints array allows it. Defeated enemies refill
 * health and special, and each second enemy down advances checkpointIndex, opening the next
 * stretch of map. Sprites are re-sorted by screenY every frame, so lower ones draw on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

public abstract class GameLevel extends Screen {

	/**
	 * Static so the static syncMapView can reach it; each load replaces it.
	 */
	private static TileMap levelMap;
	public static StatusBars statusBar;

	private Vector drawList;
	private Vector projectiles;
	private int deadTime;
	private Game mainGame;

	public int checkpointIndex;
	public int mapY;
	public int healthPerKill = 8;
	public int specialPerKill = 12;
	/**
	 * Inactive enemy count from the previous update, used to find how many were newly defeated.
	 */
	private int lastInactiveCount;
	/**
	 * Pixels the camera still scrolls on its own after a checkpoint opens; handleInput uses them
	 * up.
	 */
	private int scrollRemaining;

	/**
	 * Camera position with 10 fractional bits; setScrollFixed and scrollBy keep cameraX equal to
	 * its integer part.
	 */
	public int scrollFixed;
	public String levelName;
	public String layoutFile;
	public String tilesFile;
	public Hero player;
	public int topLimit;

	public BaseEnemy[] enemies;
	/**
	 * Camera limits in map pixels: checkpoints[checkpointIndex - 1] bounds the left edge of the
	 * view and checkpoints[checkpointIndex] its right edge.
	 */
	public short[] checkpoints;

	public boolean transitioning;

	public int letterboxHeight;
	public int viewColumns;
	public int viewRows;

	public static int cameraX;
	public static int viewWidth = BaseScreen.screenWidth;

	public GameLevel(String name) {
		levelName = name;
		mainGame = (Game) BaseScreen.game;
	}

	public void load() throws Exception {
		System.gc();
		// Taken from GameState, so the same player, with its health and special, carries between
		// levels.
		player = GameState.player;
		
		if(player == null) {		
			// A fresh player gets variant 0 when GameState.heroVariant is 0 and variant 1 otherwise.
			if(GameState.heroVariant == 0)
				player = new Hero((short) 0, 0, 80);
			else
				player = new Hero((short) 1, 0, 80);
			
			GameState.player = player;
		}
				
		System.gc();
		
		// setup runs only for a player not yet loaded, so a carried-over player is not set up
		// again.
		if(!player.loaded) {
			player.setup();
			System.out.println("\nATIVOU PLAYER");
		}
		
		player.setPosition(0, 115 << 10);
		player.direction = 0;
		System.out.println("\nCARREGOU PLAYER");
		BaseScreen.game.advanceLoading();
		System.gc();

		levelMap = new TileMap("/" + tilesFile, viewColumns, viewRows);
		System.out.println("CRIOU MAPA");
		levelMap.load("/" + layoutFile);
		System.out.println("\nCARREGOU MAPA");
		System.gc();
		BaseScreen.game.advanceLoading();

		// Static and kept across levels; only the paths back to the main menu dispose it.
		if(statusBar == null) {
			statusBar = new StatusBars((short) 2, (short) 2);
			System.out.println("null status bar");
		}
		
		statusBar.update(player);
		
		System.gc();
		System.out.println("\nCARREGOU STATUSBAR");
		BaseScreen.game.advanceLoading();
		
		System.gc();
	}

	/**
	 * Must follow load, since it puts player in a new drawList and syncs the map created there.
	 */
	public final void finishEnter() {

		transitioning = false;
		letterboxHeight = 62;
		checkpointIndex = 1;
		scrollRemaining = 0;
		lastInactiveCount = 0;
		deadTime = 0;
		setScrollFixed(0);

		syncMapView();

		drawList = new Vector();
		drawList.addElement(player);
		projectiles = new Vector();

		System.out.println("\nTERMINOU SUPER() - posActivate");
		BaseScreen.game.advanceLoading();
		
		mainGame.playMusicB();
		System.gc();
	}

	public void unload() throws Exception {
		
		levelMap.release();
		levelMap = null;
		
		System.gc();
		player = null;		
		layoutFile = tilesFile = null;
		checkpoints = null;
		
		// Every enemy is released and its slot cleared, so the array is unusable after unload.
		int count = this.enemies.length;
		for(int i=0;i<count;i++) {
			this.enemies[i].release();
			this.enemies[i] = null;
		}
		this.enemies = null;

		count = drawList.size();
		for(int i=0;i<count;i++)
			drawList.removeElementAt(0);
		
		drawList = null;
		
		count = projectiles.size();
		for(int i=0;i<count;i++)
			projectiles.removeElementAt(0);
		
		projectiles = null;

		mainGame.stopMusic();
		mainGame = null;
		
		System.gc();
		Thread.sleep(80);
	}

	public static void syncMapView() {
		// The map follows cameraX only; vertical scroll stays 0.
		levelMap.setScroll(cameraX, 0);
	}

	public final void setScrollFixed(int fixed) {
		scrollFixed = fixed;
		cameraX = scrollFixed >> 10;
	}

	public final void scrollBy(int delta) {

		scrollFixed += delta;
		cameraX = scrollFixed >> 10;
	}

	public void render(Graphics screen) throws Exception {

		levelMap.draw(screen, 0, mapY);
		
		// draw order is set by sortDrawList
		int drawCount = drawList.size();

		// Later sprites in drawList paint over earlier ones.
		for (int i = 0; i < drawCount; i++)
			((Sprite) drawList.elementAt(i)).paint(screen, cameraX);

		// During transitions, black bars letterboxHeight tall cover the top and bottom, and the
		// status bar is hidden.
		if (transitioning) {
			screen.setColor(GameUtil.COLOR_BLACK);
			screen.fillRect(0, 0, BaseScreen.screenWidth, letterboxHeight);
			screen.fillRect(0, BaseScreen.screenHeight - letterboxHeight, BaseScreen.screenWidth, letterboxHeight);
		
		} else
			statusBar.draw(screen, BaseScreen.game);

		
		if(paused) {
			screen.setColor(GameUtil.COLOR_BLACK);
			screen.fillRect(GameUtil.scaleWidth(100), GameUtil.scaleHeight(320), 140, 70);
			
			screen.setColor(GameUtil.COLOR_WHITE);
			screen.drawRect(GameUtil.scaleWidth(100), GameUtil.scaleHeight(320), 140, 70);
			Game.labelFont.drawCentered(screen, "PAUSE", GameUtil.scaleHeight(360));
			Game.labelFont.drawCentered(screen, "'*' resume   ", GameUtil.scaleHeight(440));
			Game.labelFont.drawCentered(screen, "'#' main menu", GameUtil.scaleHeight(535));
		}
	}

	public void update(int deltaTime) throws Exception {
		
		// After more than 5000 ms with the player inactive, GameState is cleared and the game
		// returns to the main menu.
		if(!player.active) {
			deadTime += deltaTime;
			if(deadTime > 5000) {
				player.release();
				GameState.player = null;
				GameState.level = null;

				statusBar.dispose();
				statusBar = null;
				System.gc();
				BaseScreen.game.setScreen(new MainMenu());
				return;
			}	
		}
		
		// Input is read only outside transitions, and while paused nothing past this point runs.
		if (!transitioning) {
			if(checkInput()) {
				player.release();
				GameState.level = null;
				GameState.player = null;
				
				statusBar.dispose();
				statusBar = null;
				System.gc();
				BaseScreen.game.setScreen(new MainMenu());
			}
			
			if(paused)
				return;
			
			handleInput(deltaTime);
		}
		
		player.update(deltaTime);
		
		Bullet projectile = null;

		int count = projectiles.size();
		for (int i = 0; i < count; i++) {

			projectile = (Bullet) projectiles.elementAt(i);

			// Projectiles are moved only while flagged and on screen; the bodyWidth field serves as
			// their width for this check.
			if (projectile.inPlay && projectile.screenX - cameraX <= BaseScreen.screenWidth
					&& projectile.screenX - cameraX + projectile.bodyWidth >= 0)
				projectile.move(deltaTime, player);
			else {
				// Removal shifts later elements down, so i and count step back to visit the next
				// one.
				projectiles.removeElementAt(i);
				projectile.release();
								
				i--;
				count--;
			}
		}

		int inactiveCount = 0;
		count = enemies.length;

		for (int i = 0; i < count; i++) {

			if (!enemies[i].active)
				inactiveCount++;

			// An enemy may return a new Bullet, which joins projectiles.
			projectile = enemies[i].update(deltaTime, player);
			if (projectile != null)
				projectiles.addElement(projectile);
		}

		int pairsCleared = 0;
		if (lastInactiveCount != inactiveCount) {

			int newlyInactive = inactiveCount - lastInactiveCount;
			// Counts the even totals newly reached: from 1 to 4 inactive, newlyInactive is 3, and
			// the odd start gives (3 + 1) / 2 = 2, for totals 2 and 4; from 0 to 1 gives 0.
			pairsCleared = (lastInactiveCount % 2 == 0 ? newlyInactive : newlyInactive + 1) / 2;
			lastInactiveCount = inactiveCount;

			// Adds specialPerKill per kill, capped at maxSpecial: 95 of 100 plus one kill of 12
			// becomes 100. Health follows the same rule.
			if ((player.special + specialPerKill * newlyInactive) < player.maxSpecial)
				player.special += specialPerKill * newlyInactive;
			else
				player.special += player.maxSpecial - player.special;

			if ((player.health + healthPerKill * newlyInactive) < player.maxHealth)
				player.health += healthPerKill * newlyInactive;
			else
				player.health += player.maxHealth - player.health;
		}

		statusBar.update(player);
		// One call advances checkpointIndex by at most one, even when pairsCleared is larger.
		if (pairsCleared > 0)
			checkCheckpoint();

		sortDrawList();
	}

	private void handleInput(int deltaTime) {

		// Checked in priority order only when player.busy is false; action and keyDown[9] are
		// cleared so a held key acts once.
		if (!player.busy) {
			if (BaseScreen.game.actionPressed) {

				player.setState(4);
				BaseScreen.game.actionPressed = false;

			} else if (BaseScreen.game.keyDown[9]) {

				player.jump();
				BaseScreen.game.keyDown[9] = false;

			} else if (BaseScreen.game.keyDown[7]) {
			
				player.setState(12);
				collidesAt(player.screenX, player.screenY);
				
			} else {
				
				// In fixed units: speed 40 over 50 ms gives 2000, just under 2 pixels.
				int step = player.speed * deltaTime;

				if (BaseScreen.game.moveX == 0 && BaseScreen.game.moveY == 0) {
					player.setState(0);
					collidesAt(player.screenX, player.screenY);
					
				} else {
					
					int newY, pixelY;
					if (BaseScreen.game.moveY == -1) {
						newY = player.fixedY - step;
						
						// Vertical movement must stay below topLimit and must not collide with an
						// enemy.
						if ((pixelY = newY >> 10) > topLimit && !collidesAt(player.screenX, pixelY))
							player.setPosition(player.fixedX, newY);					
					
					} else if (BaseScreen.game.moveY == 1) {
						newY = player.fixedY + step;
						
						if ((pixelY = newY >> 10) < BaseScreen.screenHeight - player.height && !collidesAt(player.screenX, pixelY))
							player.setPosition(player.fixedX, newY);						
					}
										
					if (BaseScreen.game.moveX == -1) {
						// moveX -1 maps to direction 1 (left), and 1 to direction 0 (right).
						movePlayer(1, step);
						
					} else if (BaseScreen.game.moveX == 1) {
						movePlayer(0, step);
					
					}
				
					player.setState(2);
				}
			}
		}

		if (player.state == 10) {

			movePlayer(player.direction, player.specialSpeed * deltaTime);
			collidesAt(player.screenX, player.screenY);
		}

		if (player.state == 4)
			collidesAt(player.screenX, player.screenY);

		// Scrolls right at player speed until scrollRemaining is used up; subtracting the real
		// change in cameraX keeps fractional steps from being lost.
		if (scrollRemaining > 0) {
			int cameraOld = cameraX;
			setScrollFixed(scrollFixed + player.speed * deltaTime);
			levelMap.setScroll(cameraX, 0);

			scrollRemaining -= (cameraX - cameraOld);
			if (scrollRemaining < 0)
				scrollRemaining = 0;
		}
	}

	private void sortDrawList() {

		// Rebuilt every frame: each enemy is inserted before the first sprite whose screenY is not
		// smaller, so the list runs in ascending screenY.
		drawList.removeAllElements();
		drawList.addElement(player);

		int drawCount = drawList.size();
		Vector dead = new Vector();

		BaseEnemy enemy = null;

		for (int i = 0; i < enemies.length; i++) {

			enemy = enemies[i];

			// Enemies not inPlay are left out of drawing.
			if (!enemy.inPlay)
				continue;

			if (enemy.active) {
				boolean placed = true;

				int pos = 0;
				int j = 0;
				while (j < drawCount && placed) {
					if (enemy.screenY > ((Sprite) drawList.elementAt(j)).screenY) {
						++pos;
						j++;
					} else {
						placed = false;
					}
				}
				drawList.insertElementAt(enemy, pos);
				drawCount++;
			} else
				dead.addElement(enemy);
		}

		// inactive enemies go to the front of the draw list
		for (int i = 0, deadCount = dead.size(); i < deadCount; i++) {
			// Inactive enemies go to the front, so every active sprite draws over them.
			drawList.insertElementAt(dead.firstElement(), 0);
			dead.removeElementAt(0);
		}

		int projCount = projectiles.size();
		drawCount = drawList.size();
		Bullet projectile = null;

		for (int i = 0; i < projCount; i++) {

			projectile = (Bullet) projectiles.elementAt(i);
			boolean placed = true;

			int pos = 0;
			int j = 0;
			while (j < drawCount && placed) {
				if (projectile.screenY > ((Sprite) drawList.elementAt(j)).screenY) {
					++pos;
					j++;
				} else {
					placed = false;
				}
			}

			drawList.insertElementAt(projectile, pos);
			drawCount++;
		}

	}

	/**
	 * direction 0 moves right and 1 moves left. The move is skipped if it would leave the screen
	 * or hit an active enemy, yet the camera still scrolls by step when the target x is near a
	 * scroll edge.
	 */
	public final void movePlayer(int direction, int step) {

		int newX;
		if (direction == 0) {
						
			newX = player.fixedX + step;
			int pixelX = newX >> 10;
			
			player.setDirection(0);
			
			if (!isPastScreenEdge(true, pixelX) && !collidesAt(pixelX, player.screenY))
				player.setPosition(newX, player.fixedY);
			
			if (isNearScrollEdge(true, pixelX))
				setScrollFixed(scrollFixed + step);
			else
				return;
			
		} else {
						
			newX = player.fixedX - step;
			int pixelX = newX >> 10;
			
			player.setDirection(1);
			
			if (!isPastScreenEdge(false, pixelX) && !collidesAt(pixelX, player.screenY))
				player.setPosition(newX, player.fixedY);
			
			if (isNearScrollEdge(false, pixelX))
				setScrollFixed(scrollFixed - step);
			else
				return;
		}

		// Reached only when the camera moved.
		levelMap.setScroll(cameraX, 0);
	}

	private void checkCheckpoint() {
		// At the last index the camera bounds stay as they are.
		if (checkpointIndex != checkpoints.length - 1) {
			checkpointIndex++;

			// If the player is inside the previous stretch and already near the right scroll edge,
			// the camera scrolls on its own until the player is 50 pixels from the left edge.
			if (player.screenX > checkpoints[checkpointIndex - 2] && player.screenX < checkpoints[checkpointIndex - 1] && isNearScrollEdge(true, player.screenX))
				scrollRemaining = player.screenX - cameraX - 50;
		}
	}

	private boolean collidesAt(int x, int y) {
		boolean collides = false;

		int oldX = player.screenX;
		int oldY = player.screenY;

		// Moves the player temporarily so collidesWith tests the candidate spot, then restores the
		// old position; every active enemy is checked.
		player.screenX = x;
		player.screenY = y;

		for (int i = 0; i < enemies.length; i++) {
			BaseEnemy enemy = enemies[i];
			if (enemy.active)
				collides |= player.collidesWith(enemy);
		}

		player.screenX = oldX;
		player.screenY = oldY;

		return collides;
	}

	private boolean isPastScreenEdge(boolean right, int pixelX) {

		boolean past = false;

		// Uses the right edge of skeleton frame 2 when moving right and the left offset of frame 3
		// when moving left.
		if (right ? pixelX - cameraX + player.skeleton.frames[2][0][0]
				+ player.skeleton.frames[2][0][2] > BaseScreen.screenWidth : pixelX - cameraX
				+ player.skeleton.frames[3][0][0] < 0)
			past = true;

		return past;
	}

	private boolean isNearScrollEdge(boolean right, int pixelX) {

		boolean scroll = false;

		// Right needs the player within 50 pixels of the right edge and the view's right edge
		// short of checkpoints[checkpointIndex]; left needs the player within 50 pixels of the
		// left edge and cameraX past checkpoints[checkpointIndex - 1].
		if (right ? (pixelX - cameraX + player.skeleton.frames[2][0][0]
				+ player.skeleton.frames[2][0][2] > BaseScreen.screenWidth - 50)
				&& (cameraX + BaseScreen.screenWidth < checkpoints[checkpointIndex]) : (pixelX - cameraX
				+ player.skeleton.frames[3][0][0]) < 50
				&& (cameraX > checkpoints[checkpointIndex - 1]))
			scroll = true;

		return scroll;
	}

	public final void drawLoading(Graphics screen) {
		mainGame.paintLoading(screen);
	}
}
