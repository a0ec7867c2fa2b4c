/*
 * Runs a callback's two phases in order, prepare then perform, on whichever thread calls run.
 */
package utils.storage;

import tasks.BaseCallback;

public class FlushTask implements Runnable {
    public final BaseCallback target;

    public FlushTask(BaseCallback callback) {
        this.target = callback;
    }

    @Override
    public void run() {
        this.target.prepare();
        this.target.perform();
    }

}
