/*
 * One-argument Kotlin function that ignores the Throwable it receives and returns Unit; INSTANCE
 * is a shared stateless singleton.
 */
package coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThrowableIgnoreFunction extends Lambda<Unit> implements Function1<Throwable, Unit> {
	public static final ThrowableIgnoreFunction INSTANCE = new ThrowableIgnoreFunction();

	public ThrowableIgnoreFunction() {
		// Arity 1 matches Function1.
		super(1);
	}

	@Override
	public Unit invoke(Throwable it) {
		return Unit.INSTANCE;
	}
}
