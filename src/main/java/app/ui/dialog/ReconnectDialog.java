/*
 * Asks whether to disconnect the VPN and reconnect from one country to another, with both names
 * fixed at construction. The left and right buttons map to indices 0 and 1 of a shared listener
 * class, and confirming reaches the optional OnConfirmListener. No repeat-tap guard is applied.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;
import com.free.fastvpnpro.R;

public final class ReconnectDialog extends BaseDialog {

  public final String oldCountry;
  public final String newCountry;
  public OnConfirmListener listener;

  public interface OnConfirmListener {
    void onConfirm();
  }

  public ReconnectDialog(Context context, String oldCountry, String newCountry) {
    super(context);
    this.oldCountry = oldCountry;
    this.newCountry = newCountry;
  }

  @Override
  public void setupViews() {
    TextView mDialogTitle = (TextView) findViewById(R.id.mDialogTitle);
    // The title is built by plain concatenation, so a null country shows as "null"; for example,
    // oldCountry "A" and newCountry "B" give a second line reading "From A to B?".
    mDialogTitle.setText(
        "Disconnect VPN and reconnect.\n" + "From " + oldCountry + " to " + newCountry + "?");
    ((TextView) findViewById(R.id.mDialogLeftTxt)).setOnClickListener(
        new ButtonClickListener(0, this));
    ((TextView) findViewById(R.id.mDialogRightTxt)).setOnClickListener(
        new ButtonClickListener(1, this));
  }

  /** Button 0 only dismisses; button 1 notifies the listener and then dismisses. */
  static final class ButtonClickListener implements View.OnClickListener {

    ButtonClickListener(int which, ReconnectDialog dialog) {
      this.which = which;
      this.dialog = dialog;
    }

    @Override public void onClick(View view) {
      if (which == 0) {
        dialog.dismiss();
      } else if (which == 1) {
        ReconnectDialog.OnConfirmListener listener = dialog.listener;
        if (listener != null) listener.onConfirm();
        dialog.dismiss();
      } else {
        // Reached only for an index other than 0 or 1, which setupViews never passes; throwing
        // null raises a NullPointerException.
        throw null;
      }
    }

    private final int which;
    private final ReconnectDialog dialog;
  }

  @Override public int getLayoutId() {
    return R.layout.dialog_universal;
  }
}
