/*
 * Creates a fixed pool of five worker threads on construction and exposes it.
 */
package app.fireworks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
	public ExecutorService executor = null;

	public TaskExecutor() {
		executor = Executors.newFixedThreadPool(5);
	}
}
