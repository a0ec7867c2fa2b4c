/*
 * Warns that the network is poor and relabels the right button as OK. It wires the left and right
 * buttons to indices 0 and 1 of one listener class, and the OK path reaches the optional
 * OnOkListener. There is no time guard here, so every tap is acted on.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;
import com.free.fastvpnpro.R;

public final class NetworkPoorDialog extends BaseDialog {
  /**
   * Optional and read at click time; when it is null, OK just closes the dialog.
   */
  public OnOkListener listener;

  public interface OnOkListener {
    void onOk();
  }

  public NetworkPoorDialog(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_universal;
  }

  @Override
  public void setupViews() {
    TextView mDialogTitle = (TextView) findViewById(R.id.mDialogTitle);
    mDialogTitle.setText(getContext().getString(R.string.network_is_poor));

    ((TextView) findViewById(R.id.mDialogLeftTxt)).setOnClickListener(
        new ButtonClickListener(0, this));
    TextView mDialogRightTxt = (TextView) findViewById(R.id.mDialogRightTxt);
    mDialogRightTxt.setText(getContext().getString(R.string.ok));
    ((TextView) findViewById(R.id.mDialogRightTxt)).setOnClickListener(
        new ButtonClickListener(1, this));
  }

  /** Button 0 only dismisses; button 1 notifies the listener and then dismisses. */
  static final class ButtonClickListener implements View.OnClickListener {

    ButtonClickListener(int which, NetworkPoorDialog dialog) {
      this.which = which;
      this.dialog = dialog;
    }

    @Override public void onClick(View view) {
      if (which == 0) {
        dialog.dismiss();
      } else if (which == 1) {
        OnOkListener listener = dialog.listener;
        if (listener != null) listener.onOk();
        dialog.dismiss();
      } else {
        // setupViews passes only 0 and 1; any other index throws a NullPointerException, which is
        // what throwing null does.
        throw null;
      }
    }

    private final int which;
    private final NetworkPoorDialog dialog;
  }
}
