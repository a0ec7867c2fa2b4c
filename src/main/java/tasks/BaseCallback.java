package tasks;

import utils.storage.FlushTask;

/**
 * A task done in two steps on one thread: prepare, then perform, as FlushTask runs it.
 */
public abstract class BaseCallback implements Runnable {
    public abstract void prepare();

    public abstract void perform();

    @Override
    public void run() {
        new FlushTask(this).run();
    }
}
