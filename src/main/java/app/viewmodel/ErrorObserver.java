/*
 * A Function1 callback that ignores the Throwable it receives and sets the view model's
 * limitReached LiveData to true. Because it uses setValue, it must be invoked on the main thread.
 */
package app.viewmodel;

public final class ErrorObserver extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Throwable, kotlin.Unit> {

    @Override
    public kotlin.Unit invoke(Throwable throwable) {
        this.viewModel.limitReached.setValue(Boolean.TRUE);
        return kotlin.Unit.INSTANCE;
    }

    public ErrorObserver(MainViewModel mainViewModel) {
        super(1);
        this.viewModel = mainViewModel;
    }

    public final MainViewModel viewModel;
}
