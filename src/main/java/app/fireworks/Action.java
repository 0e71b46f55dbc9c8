package app.fireworks;

/**
 * functional interface with no parameters or return value
 */
@FunctionalInterface
public interface Action {
	/**
	 * Callers in this package check for null before calling run.
	 */
	void run();
}
