/*
 * Shared no-op handler for a Throwable: invoke accepts one, does nothing with it and returns Unit,
 * and the class holds no state, so INSTANCE serves every caller.
 */
package coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThrowableSinkFunction extends Lambda<Unit> implements Function1<Throwable, Unit> {
	public ThrowableSinkFunction() {
		super(1);
	}

	@Override
	public Unit invoke(Throwable it) {
		return Unit.INSTANCE;
	}

	public static final ThrowableSinkFunction INSTANCE = new ThrowableSinkFunction();
}
