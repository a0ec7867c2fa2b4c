/*
 * Coroutine exception handler stored in a context under the given key: an uncaught exception goes
 * first to ExceptionUtils.handleError, then to the supplied callback.
 */
package coroutine;

import app.exception.ExceptionUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ErrorCallbackHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
	public final Function1 callback;

	public ErrorCallbackHandler(CoroutineContext.Key key, Function1 callback) {
		super(key);
		this.callback = callback;
	}

	@Override
	public void handleException(CoroutineContext context, Throwable exception) {
		ExceptionUtils.handleError(exception);
		// callback must be non-null, since it is invoked without a check.
		this.callback.invoke(exception);
	}
}
