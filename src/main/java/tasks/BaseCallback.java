package tasks;

/**
 * A task done in two steps on one thread: prepare, then perform.
 */
public abstract class BaseCallback implements Runnable {
    public abstract void prepare();

    public abstract void perform();

    @Override
    public void run() {
        prepare();
        perform();
    }
}
