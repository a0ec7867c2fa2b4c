package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.MainActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import app.utils.CoroutineUtils;
import g.a.m0;

import java.util.List;

// Observer on the VPS list: launches a coroutine with the new list
public final class MainListObserver<T> implements Observer<List> {

    public final MainActivity activity;

    public MainListObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List it) {
        // Every list emission launches its own coroutine in the lifecycle scope. This observer
        // never cancels an earlier launch.
        CoroutineUtils.launch$default(LifecycleOwnerKt.getLifecycleScope(this.activity),
                m0.b_3, null, new InitConfigCoroutine(this, it, null), 2, null);
    }
}
