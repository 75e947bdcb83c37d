package unnamed;

import java.util.Vector;

/**
 * Splits text into word-wrapped lines grouped in blocks.
 *
 */
public final class TextWrapper {
	/*
	 * shared tokenizer instance
	 */
	private static Tokenizer tokenizer = new Tokenizer();

	/*
	 * parse text into word-wrapped blocks
	 */
	public static TextBlock[] wrapText(String input, char breakChar, char endChar, TextRenderer font,
			int maxWidth) {
		tokenizer.reset(input, breakChar, endChar);

		int lineWidth = 0;
		String line = "";
		String token = tokenizer.nextToken();
		Vector lines = new Vector();
		Vector blocks = new Vector();

		while (token != null) {
			// process line breaks
			for (int i = 0; i < tokenizer.delimiterCount; i++) {
				addLine(lines, line, font, maxWidth);
				line = "";
			}

			// process end-of-block marker
			if (tokenizer.terminatorCount > 0) {
				addLine(lines, line, font, maxWidth);
				blocks.addElement(new TextBlock(lines));
				lines.removeAllElements();
				line = "";
			}

			lineWidth = font.getTextWidth(line);
			String piece;
			if (lineWidth == 0) {
				piece = token;
			} else {
				// A separating space is added only when the line already has text.
				piece = new StringBuffer(" ").append(token).toString();
			}

			int pieceWidth = font.getTextWidth(piece);
			// Strict comparison, so a line exactly maxWidth wide wraps. A single token wider than
			// maxWidth still becomes its own line, with no empty line before it.
			if (lineWidth + pieceWidth < maxWidth || lineWidth == 0) {
				line = new StringBuffer(String.valueOf(line)).append(piece).toString();
			} else {
				addLine(lines, line, font, maxWidth);
				line = token;
			}

			token = tokenizer.nextToken();
			// Flushes the last piece when it was placed on an empty line; the flush below is
			// skipped in that case because lineWidth is 0.
			if (token == null && pieceWidth != 0 && lineWidth == 0) {
				addLine(lines, piece, font, maxWidth);
			}
		}

		// flush final line
		if (lineWidth != 0) {
			addLine(lines, line, font, maxWidth);
		}

		// Always appends a final block, so the result has at least one block, possibly with no
		// lines.
		blocks.addElement(new TextBlock(lines));
		TextBlock[] parsed = new TextBlock[blocks.size()];
		blocks.copyInto(parsed);
		return parsed;
	}

	/*
	 * add new line with computed offset to buffer
	 */
	private static void addLine(Vector textLines, String line, TextRenderer font, int maxWidth) {
		textLines.addElement(new TextLine(line, line.length(), font.getTextWidth(line), maxWidth));
	}
}
