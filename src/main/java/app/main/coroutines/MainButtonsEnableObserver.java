/*
 * Applies one Boolean to the enabled state of the mAuto, mIkev2, mOpenVpnWithUdp and
 * mOpenVpnWithTcp text views on the main screen, so the four protocol buttons switch together.
 */
package app.main.coroutines;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

// Enables or disables the protocol buttons
public final class MainButtonsEnableObserver implements Observer<Boolean> {

    public final MainActivity activity;

    public MainButtonsEnableObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean it) {
        TextView mAuto = (TextView) this.activity.findViewCached(R.id.mAuto);
        Intrinsics.checkNotNullExpressionValue(mAuto, "mAuto");
        // A null emission throws here, after mAuto is looked up but before any button changes, so
        // it never leaves the four buttons in mixed states.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        mAuto.setEnabled(it);
        TextView mIkev2 = (TextView) this.activity.findViewCached(R.id.mIkev2);
        Intrinsics.checkNotNullExpressionValue(mIkev2, "mIkev2");
        mIkev2.setEnabled(it);
        TextView mOpenVpnWithUdp = (TextView) this.activity.findViewCached(R.id.mOpenVpnWithUdp);
        Intrinsics.checkNotNullExpressionValue(mOpenVpnWithUdp, "mOpenVpnWithUdp");
        mOpenVpnWithUdp.setEnabled(it);
        TextView mOpenVpnWithTcp = (TextView) this.activity.findViewCached(R.id.mOpenVpnWithTcp);
        Intrinsics.checkNotNullExpressionValue(mOpenVpnWithTcp, "mOpenVpnWithTcp");
        mOpenVpnWithTcp.setEnabled(it);
    }
}
