/*
 * Moves the selection in the manager's list of server groups from the group at fromIndex to the
 * group at toIndex, then posts the modified list back through groupsLiveData. The manager and both
 * indices are fixed at construction and copied into each instance create() or invoke() builds.
 * invokeSuspend returns Unit after posting, or null when the LiveData holds no list yet.
 */
package app.manager;

import com.common.library_base.bean.VpsProxyBean;
import com.common.library_base.bean.VpsProxyFakeBean;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

@DebugMetadata(
   c = "com.free.fastvpnpro.manager.VpsManager$changeVpsFirstLevelData$2",
   f = "VpsManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SelectVpsServerTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final int fromIndex;
   public final int toIndex;
   public CoroutineScope scope;
   public final VpsManager manager;

   public SelectVpsServerTask(VpsManager manager, int fromIndex, int toIndex, Continuation completion) {
      super(2, completion);
      this.manager = manager;
      this.fromIndex = fromIndex;
      this.toIndex = toIndex;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      SelectVpsServerTask task = new SelectVpsServerTask(this.manager, this.fromIndex, this.toIndex, completion);
      task.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) task;
   }

   @Override
   public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      SelectVpsServerTask task = new SelectVpsServerTask(this.manager, this.fromIndex, this.toIndex, completion);
      task.scope = (CoroutineScope) value;
      return task.invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      List groups = this.manager.groupsLiveData.getValue();
      Unit done;
      if (groups != null) {
         // Both indices must be in range for the current list, or get throws
         // IndexOutOfBoundsException, and the toIndex group must have at least one server for its
         // get(0). The list is changed in place, not copied.
         Iterable serverList = ((VpsProxyFakeBean) groups.get(this.fromIndex)).getServerList();
         ((VpsProxyFakeBean) groups.get(this.fromIndex)).setSelect(false);
         // clear the selection inside the previously selected group
         for (VpsProxyBean server : (Iterable<VpsProxyBean>) serverList) {
            // Skipping unmarked servers gives the same result as clearing all of them. Servers in
            // the toIndex group are not touched here, so one already marked there stays marked
            // next to its first server.
            if (!server.isSelect()) {
               continue;
            }
            server.setSelect(false);
         }
         ((VpsProxyFakeBean) groups.get(this.toIndex)).setSelect(true);
         ((VpsProxyBean) ((VpsProxyFakeBean) groups.get(this.toIndex)).getServerList().get(0)).setSelect(true);
         // Example: fromIndex 2 and toIndex 0 unmark group 2 and all its servers, then mark group
         // 0 and its server 0. With equal indices the group is cleared and then marked again with
         // server 0. postValue can be called from this background thread; observers receive the
         // list later on the main thread.
         this.manager.groupsLiveData.postValue(groups);
         done = Unit.INSTANCE;
      } else {
         // No list has been posted yet, so nothing changes and null is returned instead of Unit.
         done = null;
      }
      return done;
   }
}
