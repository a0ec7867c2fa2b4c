/*
 * No-op zero-argument callback returning Unit, with arity 0 passed to Lambda and one shared
 * INSTANCE.
 */
package coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitSinkFunction extends Lambda<Unit> implements Function0<Unit> {
	public UnitSinkFunction() {
		super(0);
	}

	@Override
	public Unit invoke() {
		return Unit.INSTANCE;
	}

	public static final UnitSinkFunction INSTANCE = new UnitSinkFunction();
}
