/*
 * Opens a bundled resource by name through the class and reads it one byte at a time. readByte
 * returns 0 to 255, or -1 at the end of the stream as read() does, and 0 if the read throws. close
 * releases the stream and drops both references.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads single bytes from a bundled resource.
 *
 */
public final class ResourceReader {
	private InputStream input;
	private DataInputStream data;

	public ResourceReader(String resource) {
		this.open(resource);
	}

	private void open(String resource) {
		this.input = this.getClass().getResourceAsStream(resource);
		this.data = new DataInputStream(this.input);
	}

	public final void close() {
		try {
			this.data.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.input = null;
		this.data = null;
	}

	public final short readByte() {
		short value = 0;
		try {
			value = (short) this.data.read();
		} catch (IOException e) {
			System.out.println("Erro ao ler arquivo .IFD!");
			e.printStackTrace();
		}
		return value;
	}
}
