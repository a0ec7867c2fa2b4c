/*
 * On each new VPS list, starts an InitConfigCoroutine on the IO dispatcher in the MainActivity
 * lifecycle scope, handing it this observer and the list.
 */
package app.main.coroutines;

import com.free.fastvpnpro.ui.activity.MainActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.List;

// Observer on the VPS list: launches a coroutine with the new list
public final class MainListObserver implements Observer<List> {

    public final MainActivity activity;

    public MainListObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List it) {
        // The raw List is passed on as received. Each emission launches a separate coroutine, and
        // all of them are cancelled with the activity's lifecycle.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity),
                Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, completion) -> new InitConfigCoroutine(this, it).run(scope, completion));
    }
}
