/*
 * Holds one wrapped line with the left offset that centres it within maxWidth.
 */
package unnamed;

public final class TextLine {
	public String text;
	public int offset;

	public TextLine(String line, int length, int width, int maxWidth) {
		this.text = line;
		this.offset = maxWidth - width >> 1;
	}
}
