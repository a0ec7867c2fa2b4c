package com.free.fastvpnpro.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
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

/**
 * Shows the privacy text and records the user's consent. The close and agree buttons, and the link
 * in the last paragraph, are wired in initData.
 */
public final class PrivacyActivity extends BaseActivity {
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
        ImageView imageView = (ImageView) findCachedView(R.id.mCloseImg);
        imageView.setOnClickListener(new PrivacyCloseClickListener(imageView, 1000L));
        Button button = (Button) findCachedView(R.id.mAgreeBtn);
        button.setOnClickListener(new PrivacyAgreeClickListener(button, 1000L, this));
        TextView textView = (TextView) findCachedView(R.id.content1);
        Intrinsics.checkNotNullExpressionValue(textView, "content1");
        textView.setText(getString(R.string.privacy_content_1));
        TextView textView2 = (TextView) findCachedView(R.id.content2);
        Intrinsics.checkNotNullExpressionValue(textView2, "content2");
        textView2.setText(getString(R.string.privacy_content_2));
        TextView textView3 = (TextView) findCachedView(R.id.content3);
        Intrinsics.checkNotNullExpressionValue(textView3, "content3");
        textView3.setText(getString(R.string.privacy_content_3));
        TextView textView4 = (TextView) findCachedView(R.id.content4);
        Intrinsics.checkNotNullExpressionValue(textView4, "content4");
        textView4.setText(getString(R.string.privacy_content_4));
        TextView textView5 = (TextView) findCachedView(R.id.content5);
        Intrinsics.checkNotNullExpressionValue(textView5, "content5");
        textView5.setText(getString(R.string.privacy_content_5));
        String string = getString(R.string.privacy_content_6);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.privacy_content_6)");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // The link covers the last 15 characters except the final one. For a 120-character string
        // that is indexes 105 to 118 (end exclusive 119). The string must be at least 15
        // characters long, or the span start goes negative and setSpan throws.
        spannableStringBuilder.setSpan(new UnderlineSpan(), string.length() - 15, string.length() - 1, 0);
        // All three spans share one range, so the underline, colour and tap target line up. Change
        // the offsets together.
        spannableStringBuilder.setSpan(new PrivacyLinkSpan(this), string.length() - 15, string.length() - 1, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-16776961), string.length() - 15, string.length() - 1, 33);
        TextView textView6 = (TextView) findCachedView(R.id.content6);
        Intrinsics.checkNotNullExpressionValue(textView6, "content6");
        textView6.setText(spannableStringBuilder);
        TextView textView7 = (TextView) findCachedView(R.id.content6);
        Intrinsics.checkNotNullExpressionValue(textView7, "content6");
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link stays inert.
        textView7.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span that opens the privacy page in whatever app handles a VIEW intent.
     */
    public static final class PrivacyLinkSpan extends ClickableSpan {
        public final Context context;

        public PrivacyLinkSpan(Context context2) {
            Intrinsics.checkNotNullParameter(context2, "context");
            this.context = context2;
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "widget");
            Context context1 = this.context;
            Intrinsics.checkNotNullParameter("https://www.policy-host.example/privacy.html", "url");
            // If no app can handle the intent, the exception is caught and the tap has no effect.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.policy-host.example/privacy.html"));
                if (context1 != null) {
                    context1.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Looks each id up once and reuses the view afterwards. A null result is stored, but it is
     * looked up again on every call because a null get falls through to findViewById.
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
