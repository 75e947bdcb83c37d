package unnamed;

/**
 * One dialogue of a text table: its first line names the speaker, the rest are what is said.
 */
public final class Dialog {
    public String[] lines;

    public Dialog(int count) {
        // Entries start as null until the text table fills them.
        lines = new String[count];
    }

    public void release() {
        lines = null;
    }
}
