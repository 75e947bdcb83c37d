/*
 * Shows a text panel over a background image and closes on an action press. load sets the panel's
 * bounds and scroll, loads the image and reports two loading steps. drawLoading hands the loading
 * screen to the Game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MenuScreen extends TextPanel {
	private Game mainGame;

	public MenuScreen(String text, TextRenderer font, Screen parent) {
		super(text, font, parent);
	}

	public final void load() {
		this.mainGame = (Game) game;
		game.beginLoading(2);
		this.setBounds(16, 5, screenWidth - 32, screenHeight - 10);
		this.setScroll(100, 0, -100);
		game.advanceLoading();
		this.setImage(GameUtil.loadImage("92"));
		super.load();
		game.advanceLoading();
	}

	public final void unload() {
		this.clearImage();
		super.unload();
	}

	public final void render(Graphics g) {
		super.render(g);
	}

	public final void update(int dt) {
		if (game.actionPressed) {
			// actionPressed is cleared after dismiss so this press is used up here.
			game.dismiss();
			game.actionPressed = false;
		}

		super.update(dt);
	}

	public final void drawLoading(Graphics g) {
		this.mainGame.paintLoading(g);
	}
}
