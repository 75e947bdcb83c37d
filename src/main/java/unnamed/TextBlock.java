package unnamed;

import java.util.Vector;

/**
 * A block of wrapped lines, copied out of the Vector that TextWrapper fills and then reuses.
 */
public final class TextBlock {
    public TextLine[] lines;
    public int lineCount;

    public TextBlock(Vector textLines) {
        lineCount = textLines.size();
        lines = new TextLine[lineCount];
        // The array is sized to the vector, so copyInto fills it exactly, and later changes to the
        // vector do not reach it.
        textLines.copyInto(lines);
    }
}
