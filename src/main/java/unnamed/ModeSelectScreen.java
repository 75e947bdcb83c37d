package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Starts a new game: Up and Down move between the two heroes, FIRE begins level one with the one
 * chosen, '#' goes back to the main menu.
 */
public final class ModeSelectScreen extends Screen {
    private ClippedSprite[] heroes;
    private int selected;

    public final void load() {
        setBackgroundColor(GameUtil.COLOR_BLACK);
        setImage(GameUtil.loadImage("0"));
        heroes = new ClippedSprite[] {
            new ClippedSprite(new AnimationData("15", "14", false)),
            new ClippedSprite(new AnimationData("38", "37", false))
        };
        for (int i = 0; i < heroes.length; i++) {
            // Each hero is shown as a one-frame track of cell 0.
            heroes[i].clearFrames();
            heroes[i].addFrame(0, 0);
        }
        selected = 0;
    }

    public final void unload() {
        heroes = null;
        clearImage();
    }

    public final void update(int dt) {
        if (game.dirKey != 0) {
            // Any direction key toggles between the two heroes, since there are only indices 0 and
            // 1.
            selected = 1 - selected;
        } else if (game.actionPressed) {
            GameState.heroVariant = (short) selected;
            GameState.player = new Hero((short) selected, 0, 80);
            // nextLevel(null) yields the first level.
            GameState.level = LevelFactory.nextLevel(null);
            game.setScreen(GameState.level);
        } else if (game.backPressed) {
            game.setScreen(new MainMenu());
        }
    }

    public final void render(Graphics g) {
        for (int i = 0; i < heroes.length; i++) {
            // the body's cell, centred in its half of the screen
            int x = screenWidth * (1 + 2 * i) / 4 - (heroes[i].widths[0] >> 1);
            if (i == selected) {
                g.setColor(-5210312);
                // The frame starts 3 px left of and above the cell, which is drawn at y 60.
                g.drawRect(x - 3, 57, heroes[i].widths[0] + 5, heroes[i].cellHeight + 5);
            }
            // Shifting by dstX[0] puts the cell itself, not the frame origin, at x.
            heroes[i].draw(g, x - heroes[i].dstX[0], 60);
        }
    }
}
