/*
 * Shows a privacy-consent screen. getLayoutId and getStatusBarColor supply the layout and status
 * bar colour. initData wires a close icon and an agree button to debounced listeners and fills
 * five text views from string resources. It also styles the end of a sixth string as a blue
 * underlined link that opens the policy page in a browser. All view lookups go through
 * findCachedView, so each id is resolved by findViewById once and then reused.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.fastvpnpro.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import base.BaseActivity;

public final class PrivacyActivity extends BaseActivity {
    /**
     * Maps view ids to the views found so far. It stays null until the first findCachedView call
     * creates it.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorMain;
    }

    @Override
    public void initData() {
        ImageView closeImg = (ImageView) findCachedView(R.id.mCloseImg);
        // The close listener ends the whole task through the current activity, not just this
        // screen.
        closeImg.setOnClickListener(new PrivacyCloseClickListener(closeImg, 1000L));
        Button agreeBtn = (Button) findCachedView(R.id.mAgreeBtn);
        // The agree listener gets this activity so it can start SplashActivity and finish this
        // screen after saving consent.
        agreeBtn.setOnClickListener(new PrivacyAgreeClickListener(agreeBtn, 1000L, this));
        TextView content1View = (TextView) findCachedView(R.id.content1);
        // Fails at once, naming content1, if the layout has no such view, instead of failing later
        // on setText.
        Intrinsics.checkNotNullExpressionValue(content1View, "content1");
        content1View.setText(getString(R.string.privacy_content_1));
        TextView content2View = (TextView) findCachedView(R.id.content2);
        Intrinsics.checkNotNullExpressionValue(content2View, "content2");
        content2View.setText(getString(R.string.privacy_content_2));
        TextView content3View = (TextView) findCachedView(R.id.content3);
        Intrinsics.checkNotNullExpressionValue(content3View, "content3");
        content3View.setText(getString(R.string.privacy_content_3));
        TextView content4View = (TextView) findCachedView(R.id.content4);
        Intrinsics.checkNotNullExpressionValue(content4View, "content4");
        content4View.setText(getString(R.string.privacy_content_4));
        TextView content5View = (TextView) findCachedView(R.id.content5);
        Intrinsics.checkNotNullExpressionValue(content5View, "content5");
        content5View.setText(getString(R.string.privacy_content_5));
        String content6Text = getString(R.string.privacy_content_6);
        Intrinsics.checkNotNullExpressionValue(content6Text, "getString(R.string.privacy_content_6)");
        // The link covers the last 15 characters except the final one. For a 40-character string
        // the spans cover offsets 25 to 39, which is 14 characters. A string shorter than 15
        // characters gives a negative start, and setSpan throws.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content6Text);
        spannableStringBuilder.setSpan(new UnderlineSpan(), content6Text.length() - 15, content6Text.length() - 1, 0);
        // PrivacyLinkSpan handles taps on this range. The click only reaches it because a movement
        // method is set on the view below.
        spannableStringBuilder.setSpan(new PrivacyLinkSpan(this), content6Text.length() - 15, content6Text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), content6Text.length() - 15, content6Text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView content6View = (TextView) findCachedView(R.id.content6);
        Intrinsics.checkNotNullExpressionValue(content6View, "content6");
        content6View.setText(spannableStringBuilder);
        TextView linkView = (TextView) findCachedView(R.id.content6);
        Intrinsics.checkNotNullExpressionValue(linkView, "content6");
        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the styled text
        // would not react to taps. The second lookup of content6 returns the cached view.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that opens the policy web page with an ACTION_VIEW intent, started from the
     * context passed to its constructor.
     */
    public static final class PrivacyLinkSpan extends ClickableSpan {
        public final Context context;

        public PrivacyLinkSpan(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "widget");
            Context context = this.context;
            // Any exception from startActivity, for example when no app handles the view intent,
            // is swallowed, so the tap then does nothing.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.policy-host.example/privacy.html"));
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss; the int id is boxed
     * to an Integer key. A null result is stored too, but get then returns null, so the lookup
     * repeats on every call for that id.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }
}
