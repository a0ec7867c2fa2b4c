package coroutine;

import androidx.lifecycle.ViewModel;

import app.exception.ExceptionUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * An exception handler that also holds a ViewModel; the static call runs before the callback.
 */
public final class LifecycleErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
	public final ViewModel viewModel;

	@Override
	public void handleException(CoroutineContext context, Throwable exception) {
		ExceptionUtils.handleError(exception);
		this.callback.invoke(exception);
	}

	public final Function1 callback;

	/**
	 * callback must be non-null, since handleException invokes it without a check.
	 */
	public LifecycleErrorHandler(CoroutineContext.Key key, ViewModel viewModel, Function1 callback) {
		super(key);
		this.viewModel = viewModel;
		this.callback = callback;
	}
}
