package app.viewmodel;

public final class ErrorObserver extends k.t.b.h_2 implements k.t.a.l_2<Throwable, k.n_2> {

    /**
     * Any throwable passes TRUE to limitReached; the argument itself is never inspected.
     */
    @Override
    public Object b(Object throwable) {
        this.viewModel.limitReached.i(Boolean.TRUE);
        return k.n_2.a;
    }

    public ErrorObserver(MainViewModel mainViewModel) {
        super(1);
        this.viewModel = mainViewModel;
    }

    public final MainViewModel viewModel;
}
