/*
 * Fills the shared universal layout with a cannot-connect title and two buttons: the left one
 * dismisses and asks the optional OnTryAgainListener to retry, and the right one dismisses and
 * opens JaldeNexActivity. Both buttons use the same 1000 ms click guard, keyed on each view's last
 * click time in AppUtils, so a fast double tap acts only once. The caller sets listener after
 * construction, and it may stay null.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import app.helpers.AppUtils;
import base.BaseDialog;
import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.JaldeNexActivity;

/** Dialog prompting user cannot connect to a certain VPN server. */
public final class CannotConnectDialog extends BaseDialog {

  public interface OnTryAgainListener {
    void onTryAgain();
  }

  public CannotConnectDialog(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_universal;
  }

  /**
   * The title and both button labels are set in code because dialog_universal is a shared layout,
   * which other dialogs fill with different texts; the lookups rely on that layout already being
   * the content view.
   */
  @Override
  public void setupViews() {
    TextView mDialogTitle = (TextView) findViewById(R.id.mDialogTitle);
    mDialogTitle.setText(getContext().getString(R.string.can_not_connect));

    TextView mDialogLeftTxt = (TextView) findViewById(R.id.mDialogLeftTxt);
    mDialogLeftTxt.setText(getContext().getString(R.string.try_again));
    TextView mDialogRightTxt = (TextView) findViewById(R.id.mDialogRightTxt);
    mDialogRightTxt.setText(getContext().getString(R.string.server_list));

    mDialogLeftTxt = findViewById(R.id.mDialogLeftTxt);
    mDialogLeftTxt.setOnClickListener(new LeftClickListener(mDialogLeftTxt, 1000L,this));
    mDialogRightTxt = findViewById(R.id.mDialogRightTxt);
    mDialogRightTxt.setOnClickListener(new RightClickListener(mDialogRightTxt, 1000L,this));
  }

  static final class LeftClickListener implements View.OnClickListener {
    LeftClickListener(View view, long clickIntervalMs, CannotConnectDialog dialog) {
      this.view = view;
      this.dialog = dialog;
    }

    /**
     * The dialog is dismissed before onTryAgain runs; when listener is null, the tap only closes
     * the dialog.
     */
    @Override public void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        dialog.dismiss();
        OnTryAgainListener listener = dialog.listener;
        if (listener != null) listener.onTryAgain();
      }
    }

    private final View view;
    private final CannotConnectDialog dialog;
  }

  static final class RightClickListener implements View.OnClickListener {
    RightClickListener(View view, long clickIntervalMs, CannotConnectDialog dialog) {
      this.view = view;
      this.dialog = dialog;
    }

    @Override public void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        dialog.dismiss();

        // getContext is read after dismiss; dismissing does not clear a dialog's context, so the
        // activity can still be started from it.
        Intent intent = new Intent(dialog.getContext(), JaldeNexActivity.class);
        dialog.getContext().startActivity(intent);
      }
    }

    private final View view;
    private final CannotConnectDialog dialog;
  }

  /**
   * Optional callback for the try-again button, read at click time, so it can be set or replaced
   * at any point before the tap.
   */
  public OnTryAgainListener listener;
}
