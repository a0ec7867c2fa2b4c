/*
 * Shows account status from preferences. When SP_IS_VIP is true, it shows the stored
 * SP_END_VIP_TIME as a date next to the premium label. Otherwise it shows the "valid until" string
 * as is, next to the free label. Preferences are read only in initData, and the top bar image
 * finishes the activity through the shared one-second click filter.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.AppUtils;
import base.BaseActivity;

import com.free.fastvpnpro.R;

import app.util.strings.StringUtils;

import utils.storage.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class AccountActivity extends BaseActivity {
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initData() {
        TextView titleView = (TextView)this.findCachedViewById(R.id.mTitleTxt);
        titleView.setText(this.getString(R.string.my_account));
        ImageView topBarView = (ImageView)this.findCachedViewById(R.id.mTopBarImg);
        topBarView.setOnClickListener(new BackClickListener(topBarView, 1000L, this));
        // getNonNullBoolean gets false as its default, so the free branch is taken unless the flag
        // is set to true.
        if (StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
            // -1 is used when no end time was stored; formatted, it is one millisecond before the
            // Unix epoch in the device time zone.
            long endVipTime = PrefsStore.getInstance().prefs.getLong("SP_END_VIP_TIME", -1L);
            // The pattern gives a two-digit month and day and a four-digit year, separated by
            // commas, using the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM,dd,yyyy");
            TextView textView = (TextView)this.findCachedViewById(R.id.mTxtVipTime);
            // format(Object) takes the boxed long as epoch milliseconds.
            textView.setText(sdf.format(endVipTime));
            textView = (TextView)this.findCachedViewById(R.id.mTxtVipStatus);
            textView.setText(this.getString(R.string.account_premium));
        } else {
            TextView textView = (TextView)this.findCachedViewById(R.id.mTxtVipTime);
            // The resource text is shown without substitution, so free users see no date.
            textView.setText(this.getString(R.string.account_valid_until_X));
            textView = (TextView)this.findCachedViewById(R.id.mTxtVipStatus);
            textView.setText(this.getString(R.string.account_free));
        }

    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorMain;
    }

    /**
     * Calls findViewById only when an id isn't cached yet; ids that resolve to null are looked up
     * again each time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    public static final class BackClickListener implements View.OnClickListener {
        public final View clickView;
        public final AccountActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                // For example, if the last accepted click was at 7000 ms, a click at 7999 is
                // ignored and one at 8001 finishes the screen.
                AppUtils.setLastClickTime(this.clickView, currentTime);
                this.activity.finish();
            }
        }

        public BackClickListener(View clickView, long interval, AccountActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }

}
