/*
 * Gates a task on the abstract isReady check: tick polls it while idle, then counts elapsed time
 * and, once delay is reached, returns true and hands any child to listener.
 */
package unnamed;

/**
 * Esta classe declara um "gatilho" para execução de alguma tarefa.
 */
public abstract class Trigger extends BaseScreen {

	public Trigger child;
	public ImageSprite listener;
	public int delay;
	public long lastTick = -1;
	public boolean running = false;
	public int elapsed;
	private boolean done = false;
	
	public final void unload() {
		if (child != null) {
			child.unload();
			child = null;
		}
		listener = null;
	}
	
	public final void clearDone() {
		done = false;
	}
	
	public abstract boolean isReady();
	
	public final boolean tick(int factor) {
		done = false;
		if (running) {
			elapsed += factor;
			if (elapsed >= delay) {
				done = true;
				if (child != null)
					listener.setBehavior(child);
			}
		} else if (lastTick != game.tick) {
				lastTick = game.tick;
				if (isReady()) {
					running = true;
					elapsed = 0;
				}
		}
		return done;
	}
	
}
