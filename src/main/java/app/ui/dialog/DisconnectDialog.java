/*
 * Asks the user to confirm a disconnect, using the shared universal layout with a title chosen by
 * the flag given to the constructor. The right button notifies the optional OnDisconnectListener
 * and then dismisses, and the left button only dismisses. Both buttons ignore a repeat click
 * within 1000 ms of the last one recorded for that view, unless the view is Checkable.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import app.helpers.AppUtils;
import base.BaseDialog;
import com.free.fastvpnpro.R;

public final class DisconnectDialog extends BaseDialog {

  public DisconnectDialog(Context context, String flag) {
    super(context);
    this.flag = flag;
  }

  @Override public int getLayoutId() {
    return R.layout.dialog_universal;
  }

  @Override public void setupViews() {
    // flag must not be null, because calling hashCode on null throws. Only "DEFAULT" and
    // "FLAG_VPN_LIST_DIS" set a title. Each case re-checks the string with equals, so a different
    // string with a matching hash falls through to break, and any other flag leaves the title
    // untouched.
    String flag = this.flag;
    switch (flag.hashCode()) {
      case -2032180703:
        if (flag.equals("DEFAULT")) {
          TextView mDialogTitle = (TextView) findViewById(R.id.mDialogTitle);
          mDialogTitle.setText(getContext().getString(R.string.dialog_disconnect_content));
        }
        break;
      case 225597003:
        if (flag.equals("FLAG_VPN_LIST_DIS")) {
          TextView mDialogTitle = (TextView) findViewById(R.id.mDialogTitle);
          mDialogTitle.setText(getContext().getString(R.string.dialog_vps_disconnect_content));
        }
        break;
      default:
        break;
    }

    TextView mDialogLeftTxt = findViewById(R.id.mDialogLeftTxt);
    mDialogLeftTxt.setOnClickListener(new LeftClickListener(mDialogLeftTxt, 1000L,this));

    TextView mDialogRightTxt = findViewById(R.id.mDialogRightTxt);
    mDialogRightTxt.setOnClickListener(new RightClickListener(mDialogRightTxt, 1000L,this));
  }

  public OnDisconnectListener listener;

  public interface OnDisconnectListener {
    void onDisconnect();
  }

  public static final class RightClickListener implements View.OnClickListener {
    RightClickListener(View view, long clickIntervalMs, DisconnectDialog dialog) {
      this.view = view;
      this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      // Unlike the left button, this one runs the listener before dismiss, so the disconnect work
      // starts while the dialog is still showing; a null listener makes it a plain close.
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        OnDisconnectListener listener = dialog.listener;
        if (listener != null) listener.onDisconnect();
        dialog.dismiss();
      }
    }

    private final View view;
    private final DisconnectDialog dialog;
  }

  public static final class LeftClickListener implements View.OnClickListener {
    LeftClickListener(View view, long clickIntervalMs, DisconnectDialog dialog) {
      this.view = view;
      this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        dialog.dismiss();
      }
    }

    private final View view;
    private final DisconnectDialog dialog;
  }

  /**
   * Read only in setupViews, so changing it after the views are set up does not change the title.
   */
  public String flag;
}
