/*
 * Zero-argument Kotlin function that does nothing and returns Unit; super(0) declares arity 0, and
 * INSTANCE is the shared singleton.
 */
package coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitIgnoreFunction extends Lambda<Unit> implements Function0<Unit> {
	public static final UnitIgnoreFunction INSTANCE = new UnitIgnoreFunction();

	public UnitIgnoreFunction() {
		super(0);
	}

	@Override
	public Unit invoke() {
		return Unit.INSTANCE;
	}
}
