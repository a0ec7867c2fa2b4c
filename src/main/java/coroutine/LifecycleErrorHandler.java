package coroutine;

import i.q.c0;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * An exception handler that also holds a c0 scope; the static call runs before the callback.
 */
public final class LifecycleErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
	public final c0 lifecycleScope;

	@Override
	public void handleException(CoroutineContext context, Throwable exception) {
		e.j.a.a.b.a(exception);
		this.callback.invoke(exception);
	}

	public final Function1 callback;

	/**
	 * callImpl must be non-null, since handleException invokes it without a check.
	 */
	public LifecycleErrorHandler(CoroutineContext.Key key, c0 lifecycleScope, Function1 callImpl) {
		super(key);
		this.lifecycleScope = lifecycleScope;
		this.callback = callImpl;
	}
}
