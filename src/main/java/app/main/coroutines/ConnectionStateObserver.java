/*
 * Drives the main screen's connect UI from a stream of VPN connection states. Each emission takes
 * one branch that sets the status text and swaps the Lottie animation against the static
 * background. The connected, not-connected and failed branches also pass true or false to the view
 * model's setOpenVpnEnabled. CONNECTED and NOT_CONNECTED share the static
 * MainViewModel.connectPending and MainViewModel.connectObserver fields: CONNECTED schedules a
 * ConnectObserver after a stored minute limit, and NOT_CONNECTED cancels it. CONNECT_FAIL shows a
 * reused cannot-connect dialog whose retry returns to the activity through
 * MainConnectRetryListener.
 */
package app.main.coroutines;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.MainActivity;
import com.free.fastvpnpro.ui.activity.ReportActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LifecycleOwnerKt;
import com.blankj.utilcode.util.ThreadUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.viewmodel.MainViewModel;
import app.viewmodel.MainViewModel.ConnectObserver;
import app.vpn.status.VpnController.ConnectionState;
import utils.storage.PrefsStore;
import utils.storage.AppContextHolder;
import app.util.strings.StringUtils;
import base.BaseDialog;
import app.ui.dialog.CannotConnectDialog;

// Connection state observer — handles CONNECTED/NOT_CONNECTED/CONNECT_FAIL/CONNECTING/DISCONNECTING states
public final class ConnectionStateObserver implements Observer<ConnectionState> {

    /**
     * Source of cached views, the view model, dialogs and flags for every branch;
     * MainConnectRetryListener also reaches the activity through this field.
     */
    public final MainActivity activity;

    public ConnectionStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ConnectionState it) {
        // Connected: loop the connected animation and hide the background. Unless a connect is
        // pending, also show the report screen or an ad and start the limit timer.
        if (it == ConnectionState.CONNECTED) {
            TextView mConnectTxt = (TextView) this.activity.findViewCached(R.id.mConnectTxt);
            Intrinsics.checkNotNullExpressionValue(mConnectTxt, "mConnectTxt");
            mConnectTxt.setText(this.activity.getString(R.string.main_connected));
            this.activity.getViewModel().setOpenVpnEnabled(true);
            LottieAnimationView lottieAnim = (LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim);
            // The connected animation loops at 0.3x speed until a later state cancels or replaces
            // it.
            lottieAnim.setVisibility(View.VISIBLE);
            lottieAnim.setAnimation("connect/connected.json");
            lottieAnim.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnim.setSpeed(0.3f);
            lottieAnim.playAnimation();
            // The static background stays hidden while the connected animation plays;
            // NOT_CONNECTED and CONNECT_FAIL show it again and hide the animation.
            AppCompatImageView mConnectBg = (AppCompatImageView) this.activity.findViewCached(R.id.mConnectBg);
            Intrinsics.checkNotNullExpressionValue(mConnectBg, "mConnectBg");
            mConnectBg.setVisibility(View.GONE);
            // When connectPending is set, this whole block is skipped: no report, no ad and no new
            // timer. The flag is cleared after the block, so one CONNECTED emission consumes it.
            if (!MainViewModel.connectPending) {
                // If fullScreenAdShown is false the report screen opens; otherwise
                // MainActivity.showAd runs instead. NOT_CONNECTED makes the same choice.
                if (!this.activity.fullScreenAdShown) {
                    this.activity.startActivity(new Intent(this.activity, ReportActivity.class));
                } else {
                    MainActivity.showAd(this.activity);
                }
                MainViewModel viewModel = this.activity.getViewModel();
                // Any previous ConnectObserver is passed to ThreadUtils.cancel before a new one replaces
                // it in the static field.
                ConnectObserver previousObserver = MainViewModel.connectObserver;
                if (previousObserver != null) {
                    ThreadUtils.cancel(previousObserver);
                }
                ConnectObserver observer = viewModel.new ConnectObserver();
                MainViewModel.connectObserver = observer;
                // The limit is read from shared preferences in minutes and defaults to 400 when
                // the key is absent; the boxed value is then widened to long.
                Integer value = PrefsStore.getInstance().prefs.getInt("SP_VPN_LIMIT_TIME", 400);
                Intrinsics.checkNotNull(value);
                long limitMinutes = value.intValue();
                String msg = Intrinsics.stringPlus("MainViewModel vpn limit time is ", Long.valueOf(limitMinutes));
                // The limit is logged only when debug output is enabled.
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(msg);
                }
                // Reads back the observer stored just above, so the scheduled task is the same
                // object that a later NOT_CONNECTED or CONNECTED cancels.
                ConnectObserver connectObserver = MainViewModel.connectObserver;
                TimeUnit unit = TimeUnit.MINUTES;
                // Single-thread pool (type -2, priority 5), created on first use
                ExecutorService service;
                service = ThreadUtils.getCachedPool(5);
                // An observer already present in taskPools is rejected with a log, and this
                // emission returns without scheduling anything.
                // A limit of 0 runs the observer immediately on the executor. Any other value
                // defers it by that many minutes.
                if (limitMinutes == 0L) {
                    // Example: a stored limit of 0 hands the observer to the pool at once.
                    service.execute(connectObserver);
                } else {
                    // Example: with the default 400, the observer runs 400 minutes (6 h 40 min)
                    // after connecting, unless NOT_CONNECTED or another CONNECTED cancels it
                    // first.
                    ThreadUtils.executeByCustomWithDelay(service, connectObserver, limitMinutes, unit);
                }
                return;
            }
            // Reached only when connectPending was true; clearing it lets the next CONNECTED take
            // the full path.
            MainViewModel.connectPending = false;
        } else if (it == ConnectionState.NOT_CONNECTED) {
            // With autoConnect set, the reconnect coroutine is launched on the activity's
            // lifecycle scope. The branch then returns before any text, flag, timer or view is
            // changed.
            if (this.activity.autoConnect) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity),
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> new ReconnectAfterAdCheckCoroutine(this).run(scope, completion));
                return;
            }
            TextView mConnectTxt = (TextView) this.activity.findViewCached(R.id.mConnectTxt);
            Intrinsics.checkNotNullExpressionValue(mConnectTxt, "mConnectTxt");
            mConnectTxt.setText(this.activity.getString(R.string.main_not_connect));
            this.activity.getViewModel().setOpenVpnEnabled(false);
            // The report screen or ad follows a disconnect only when no connect is pending and
            // autoConnectEnabled is false. When a connect is pending, the flag is cleared instead.
            if (!MainViewModel.connectPending) {
                if (!this.activity.getViewModel().autoConnectEnabled) {
                    if (!this.activity.fullScreenAdShown) {
                        this.activity.startActivity(new Intent(this.activity, ReportActivity.class));
                    } else {
                        MainActivity.showAd(this.activity);
                    }
                }
            } else {
                MainViewModel.connectPending = false;
            }
            // Whichever branch ran above, autoConnectEnabled is cleared and the stored
            // ConnectObserver is passed to ThreadUtils.cancel.
            this.activity.getViewModel().autoConnectEnabled = false;
            ConnectObserver connectObserver = MainViewModel.connectObserver;
            if (connectObserver != null) {
                ThreadUtils.cancel(connectObserver);
            }
            LottieAnimationView mLottieAnim = (LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim);
            Intrinsics.checkNotNullExpressionValue(mLottieAnim, "mLottieAnim");
            // The animation is cancelled only if it is running, then hidden, and the background is
            // shown again.
            if (mLottieAnim.isAnimating()) {
                ((LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim)).cancelAnimation();
            }
            LottieAnimationView lottieAnim = (LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim);
            Intrinsics.checkNotNullExpressionValue(lottieAnim, "mLottieAnim");
            lottieAnim.setVisibility(View.GONE);
            AppCompatImageView mConnectBg = (AppCompatImageView) this.activity.findViewCached(R.id.mConnectBg);
            Intrinsics.checkNotNullExpressionValue(mConnectBg, "mConnectBg");
            mConnectBg.setVisibility(View.VISIBLE);
        } else if (it == ConnectionState.CONNECT_FAIL) {
            // Connect failure resets the text, flag, animation and background as NOT_CONNECTED
            // does, but leaves connectPending and the stored ConnectObserver untouched.
            TextView mConnectTxt = (TextView) this.activity.findViewCached(R.id.mConnectTxt);
            Intrinsics.checkNotNullExpressionValue(mConnectTxt, "mConnectTxt");
            mConnectTxt.setText(this.activity.getString(R.string.main_not_connect));
            this.activity.getViewModel().setOpenVpnEnabled(false);
            LottieAnimationView mLottieAnim = (LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim);
            if (mLottieAnim.isAnimating()) {
                mLottieAnim.cancelAnimation();
            }
            mLottieAnim.setVisibility(View.GONE);
            AppCompatImageView mConnectBg = (AppCompatImageView) this.activity.findViewCached(R.id.mConnectBg);
            Intrinsics.checkNotNullExpressionValue(mConnectBg, "mConnectBg");
            mConnectBg.setVisibility(View.VISIBLE);
            // A failure during auto-connect clears autoConnectEnabled and returns without a
            // dialog, so only a later failure shows it.
            if (this.activity.getViewModel().autoConnectEnabled) {
                this.activity.getViewModel().autoConnectEnabled = false;
                return;
            }
            // One CannotConnectDialog per activity is created on the first failure and reused
            // afterwards.
            if (this.activity.cannotConnectDialog == null) {
                this.activity.cannotConnectDialog = new CannotConnectDialog(this.activity);
            }
            Dialog mCannotConnectDialog = this.activity.cannotConnectDialog;
            Intrinsics.checkNotNull(mCannotConnectDialog);
            // show is called only when the dialog is hidden, so repeated failures do not show it
            // twice.
            if (!mCannotConnectDialog.isShowing()) {
                BaseDialog baseDialog = this.activity.cannotConnectDialog;
                Intrinsics.checkNotNull(baseDialog);
                baseDialog.show();
            }
            CannotConnectDialog cannotConnectDialog = this.activity.cannotConnectDialog;
            Intrinsics.checkNotNull(cannotConnectDialog);
            // A new retry listener replaces the old one on each failure; tapping retry calls the
            // activity's checkNetworkAndConnect.
            MainConnectRetryListener retryListener = new MainConnectRetryListener(this);
            cannotConnectDialog.listener = retryListener;
        } else if (it == ConnectionState.CONNECTING) {
            // Connecting hides the background and loops the connecting animation at 1.6x speed.
            TextView mConnectTxt = (TextView) this.activity.findViewCached(R.id.mConnectTxt);
            Intrinsics.checkNotNullExpressionValue(mConnectTxt, "mConnectTxt");
            mConnectTxt.setText(this.activity.getString(R.string.main_connecting));
            AppCompatImageView mConnectBg = (AppCompatImageView) this.activity.findViewCached(R.id.mConnectBg);
            Intrinsics.checkNotNullExpressionValue(mConnectBg, "mConnectBg");
            mConnectBg.setVisibility(View.GONE);
            LottieAnimationView lottieAnim = (LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim);
            lottieAnim.setVisibility(View.VISIBLE);
            lottieAnim.setSpeed(1.6f);
            lottieAnim.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnim.setAnimation("connect/connecting.json");
            lottieAnim.playAnimation();
        } else if (it == ConnectionState.DISCONNECTING) {
            // Disconnecting reuses the connecting animation and speed but keeps the background
            // visible and shows the disconnecting text.
            TextView mConnectTxt = (TextView) this.activity.findViewCached(R.id.mConnectTxt);
            Intrinsics.checkNotNullExpressionValue(mConnectTxt, "mConnectTxt");
            mConnectTxt.setText(this.activity.getString(R.string.main_disconnecting));
            AppCompatImageView mConnectBg = (AppCompatImageView) this.activity.findViewCached(R.id.mConnectBg);
            Intrinsics.checkNotNullExpressionValue(mConnectBg, "mConnectBg");
            mConnectBg.setVisibility(View.VISIBLE);
            LottieAnimationView lottieAnim = (LottieAnimationView) this.activity.findViewCached(R.id.mLottieAnim);
            lottieAnim.setVisibility(View.VISIBLE);
            lottieAnim.setSpeed(1.6f);
            lottieAnim.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnim.setAnimation("connect/connecting.json");
            lottieAnim.playAnimation();
        }
    }
}
