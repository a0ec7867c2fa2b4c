/*
 * Suspend lambda in Java form: create binds a fresh copy to the scope, and invokeSuspend steps
 * through label.
 */
package coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that runs the block in its scope, then onComplete. When the block throws,
 * onComplete is skipped and the error goes to the scope's exception handler.
 */
public final class ScopedBlock extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
	public final Function2 block;
	public final Function0 onComplete;
	private Object scope;
	/**
	 * 0 before the block runs, 1 after it has started, so a resumption skips to onComplete.
	 */
	private int label;

	public ScopedBlock(Function2 block, Function0 onComplete, Continuation completion) {
		super(2, completion);
		this.block = block;
		this.onComplete = onComplete;
	}

	@Override
	public Object invokeSuspend(Object result) {
		// A resumption carrying the block's failure throws here, before onComplete.
		ResultKt.throwOnFailure(result);
		if (label == 0) {
			label = 1;
			// When the block suspends, this returns at once; the block later resumes this object,
			// re-entering with label 1.
			if (block.invoke(scope, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
				return IntrinsicsKt.getCOROUTINE_SUSPENDED();
			}
		}
		onComplete.invoke();
		return Unit.INSTANCE;
	}

	@Override
	public Continuation<Unit> create(Object value, Continuation<?> completion) {
		ScopedBlock scopedBlock = new ScopedBlock(block, onComplete, completion);
		scopedBlock.scope = value;
		return (Continuation<Unit>) (Continuation) scopedBlock;
	}

	@Override
	public Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
		// Each invoke builds a new instance, so state is not shared between runs.
		return ((ScopedBlock) (Object) create(value, completion)).invokeSuspend(Unit.INSTANCE);
	}
}
