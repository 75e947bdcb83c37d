package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Esta classe estende <tt>Screen</tt> para apresentar um bloco de texto com
 * rolagem vertical (ou não).
 */
public class TextPanel extends Screen {

	public TextRenderer textFont = null;
	public TextBlock body;
	public Screen returnScreen;
	public String title;
	public String sourceText;
	public int lineSpacing = 0;
	public int scrollPos;
	public int scrollStep;
	public boolean fixed = false;
	public boolean endReached = false;
	public int viewHeight;
	public int viewWidth;
	public int left;
	public int top;
	public int lineHeight;
	public int color; 
	public int maxScroll;
	public int downSpeed;
	public int upSpeed;
	public int autoSpeed;
	
	public TextPanel(String text, TextRenderer font, Screen parent) {
		this(text, font);
		this.returnScreen = parent;
	}
	
	/**
	 * By default the text area sits one line below the top of the screen, so the title row stays
	 * uncovered.
	 */
	public TextPanel(String text, TextRenderer font) {
		this.textFont = font;
		this.left = 0;
		this.lineHeight = font.getHeight();
		this.top = lineHeight;
		this.viewWidth = BaseScreen.screenWidth;
		this.viewHeight = BaseScreen.screenHeight - top;
		this.autoSpeed = 25;
		this.downSpeed = 45;
		this.upSpeed = 10;
		this.sourceText = text;
	}
	
	public void load() {
		scrollPos = 0;
		endReached = false;
		TextBlock[] blocks = TextWrapper.wrapText(sourceText, '\n', '^', textFont, viewWidth);
		// wrapText must return at least two blocks: the first line of block 0 is the title, and
		// block 1 is the body.
		title = blocks[0].lines[0].text;
		body = blocks[1];
		// The scroll limit is the height of the whole text plus one view height, so the text can
		// scroll fully off the screen before endReached is set.
		maxScroll = body.lineCount * (lineHeight + lineSpacing);
		maxScroll += viewHeight;
	}
	
	public void unload() {
		body = null;
		textFont = null;
		sourceText = null;
		returnScreen = null;
	}
	
	public void render(Graphics graphics) {	
		if (endReached)
			textFont.drawCentered(graphics, "Pressione uma tecla", BaseScreen.screenHeight / 2);
		else { 
			int x0 = left;
			//scrollPos está em ponto fixo (10 bits de fração)
			int y = top - (scrollPos >> 10);
			
			if (autoSpeed != 0)
				y += viewHeight;
			
			graphics.setColor(color);
			textFont.drawCentered(graphics, title, 0);
			
			BaseScreen.game.setClipRect(graphics, left, top, viewWidth, viewHeight);
			TextLine[] textLines = body.lines;
			for (int i = 0; i < body.lineCount; ++i) {
				// Lines outside the screen are not drawn, but y still moves on for each line so
				// later lines stay in place.
				if (y < BaseScreen.screenHeight && y > 1)
					textFont.drawText(graphics, textLines[i].text, textLines[i].offset + x0, y);
				y += textFont.getHeight() + lineSpacing;
			}
			BaseScreen.game.resetClip(graphics);
		}
	}
	
	public final void setBounds(int x, int y, int width, int height) {
		this.left = x; this.top = y;
		this.viewWidth = width;
		this.viewHeight = height;
	}
	
	public final void setScroll(int upSpeed, int autoSpeed, int downSpeed) {
		this.autoSpeed = autoSpeed;
		this.downSpeed = downSpeed;
		this.upSpeed = upSpeed;
	}
	
	public void update(int dt) {
		if (!endReached) {
			boolean changed = false;
			if (!fixed) {
				//Rolando de baixo para cima
				if (BaseScreen.game.moveY == -1) {
					this.scrollStep = downSpeed;
					changed = true;
				}

				//Rolando de cima para baixo
				if (BaseScreen.game.moveY == 1) {
					this.scrollStep = upSpeed;
					changed = true;
				}

				//Rolando na velocidade padrão
				if (BaseScreen.game.moveY == 0) {
					this.scrollStep = autoSpeed;
					changed = true;
				}

				//Parando scroll
				if (BaseScreen.game.moveX != 0) {
					scrollStep = 0;
					changed = true;
				}
			}

			scrollPos += scrollStep * dt;

			int p;
			// Auto-scroll ends once scrollPos >> 10 goes past maxScroll; with autoSpeed 0 the
			// panel never finishes on its own.
			if ((p = scrollPos >> 10) > maxScroll && autoSpeed != 0)
				endReached = true;

			//Sem rolagem automática, mantém a posição dentro dos limites
			if (autoSpeed == 0 && changed) {
				// The manual range is limited so the last lines stay on screen: maxScroll minus
				// two view heights cancels the extra view height added in load().
				int limit = maxScroll - 2 * viewHeight;
				if (scrollPos < 0)
					scrollPos = -1;
				else if (p > limit)
					scrollPos = (limit + 1) << 10;
			}
		}

		// The && is evaluated before the ||, so back closes the panel at any time, while fire
		// closes it only after endReached.
		if (BaseScreen.game.fireHeld() && endReached || BaseScreen.game.backPressed) {
			BaseScreen.game.backPressed = false;
			if (returnScreen != null)
				BaseScreen.game.setScreen(returnScreen);
			else if (parent != null)
				BaseScreen.game.dismiss();
		}
	}

}
