package unnamed;

/**
 * Inimigo comum derivado de <tt>BaseEnemy</tt>, com sua própria sequência
 * de duração de quadros.
 */
public final class Walker extends BaseEnemy {

	/**
	 * Walker uses its own five durations; setup reads frameDurations, so frameDurations has to be set
	 * before setup is called.
	 */
	public Walker(int screenX, int screenY, AnimSet set, AnimationData animationData) {
		super(screenX, screenY, set, 182, 20);
		this.frameDurations = new short[] { 180, 200, 100, 100, 100 };
		setup(animationData);
	}

}
