/*
 * Shows a one-button notice whose button, once a click passes the 1000 ms guard, calls
 * finishAffinity on the activity from AppContextHolder, closing it and the activities below it in
 * its task affinity.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import app.helpers.AppUtils;
import base.BaseDialog;
import com.free.fastvpnpro.R;
import utils.storage.AppContextHolder;

public final class AttentionDialog extends BaseDialog {

  public AttentionDialog(Context context) {
    super(context);
  }

  @Override public int getLayoutId() {
    return R.layout.dialog_attention;
  }

  @Override public void setupViews() {
    TextView mCommit = (TextView) findViewById(R.id.mCommit);
    mCommit.setOnClickListener(new DebouncedClickListener(mCommit, 1000L));
  }

  /**
   * Accepts a click only if more than 1000 ms have passed since the time AppUtils last stored for
   * this view, or if the view is Checkable; with a last click at 5000 ms, a tap at 5800 ms is
   * dropped and one at 6100 ms goes through and stores 6100.
   */
  static final class DebouncedClickListener implements View.OnClickListener {
    DebouncedClickListener(View view, long clickIntervalMs) {
      this.view = view;
    }

    @Override public void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        AppContextHolder.getCurrentActivity().finishAffinity();
      }
    }

    private final View view;
  }
}
