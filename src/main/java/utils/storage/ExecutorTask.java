/*
 * Adapts a callback for Timer scheduling: each time the timer fires, run passes the callback to
 * the executor, so the work runs on the executor's threads instead of the timer thread.
 */
package utils.storage;

import tasks.BaseCallback;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public final class ExecutorTask extends TimerTask {
    public final ExecutorService executor;
    public final BaseCallback task;

    public ExecutorTask(ExecutorService executor, BaseCallback task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        this.executor.execute(this.task);
    }
}
