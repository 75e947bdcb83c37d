package unnamed;

/**
 * Inimigo comum derivado de <tt>Enemy2</tt>, com sua própria sequência
 * de duração de quadros.
 */
public final class Walker extends Enemy2 {

	/**
	 * Walker uses its own five durations; loadFrames reads frameSeq, so frameSeq has to be set
	 * before loadFrames is called.
	 */
	public Walker(int screenX, int screenY, AnimSet set, AnimationData enemyImage) {
		super(screenX, screenY, set, 182, 20);
		this.frameSeq = new short[] { 180, 200, 100, 100, 100 };
		setup(enemyImage);
	}

}
