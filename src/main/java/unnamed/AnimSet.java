package unnamed;

/**
 * Animation frame table read from a resource: count frames of rows by columns cells of 4 values
 * each.
 */
public final class AnimSet {
	/** leitor dos recursos */
	private ResourceReader reader;
	/** numero de canais por quadro */
	private int                 channels;
	/** quadros da animacao */
	public short[][][] frames;
	public int                 count;
	public int                 rows;
	public int                 columns;
	public int                 width;
	public int                 height;

	public AnimSet(String resourceName) {
		channels = 4;
		reader = new ResourceReader(resourceName);
		readData(resourceName);
		reader.close();
		reader = null;
	}

	public void release() {
		frames = null;
	}

	private void readData(String resourceName) {
		readHeader();
		allocateFrames();
		readFrames();
	}

	/**
	 * Funcao para ler cabecalho dos dados da animacao
	 * 
	 */
	private void readHeader() {
		// Header fields are one byte each, in this fixed order.
		count = reader.readByte();
		rows = reader.readByte();
		columns = reader.readByte();
		width = reader.readByte();
		height = reader.readByte();
	}

	/**
	 * Funcao para alocar quadros da animacao
	 * 
	 */
	private void allocateFrames() {
		// Each row stores the 4 values of every column together, so its length is columns * 4.
		frames = new short[count][rows][columns * channels];
	}

	/**
	 * Funcao para ler quadros da animacao e colocar nos quadros
	 * 
	 */
	private void readFrames() {
		int index;
		for (int i = 0; i < count; i++) {
			for (int r = 0; r < rows; r++) {
				index = 0;
				for (int c = 0; c < columns; c++) {
					// Reads the 4 channel values for a column in the order the resource stores
					// them.
					frames[i][r][index++] = reader.readByte();
					frames[i][r][index++] = reader.readByte();
					frames[i][r][index++] = reader.readByte();
					frames[i][r][index++] = reader.readByte();
				}
			}
		}
	}
}
