/*
 * Shows an update prompt whose title, message, type and target package are read from PrefsStore
 * under SP_UPDATE_* keys, so whatever stores them must run before the dialog is set up. For type
 * 0, cancel just dismisses. For type 1, cancel closes the current activity and those below it in
 * its task affinity. For any other type, including -1 when none is stored, cancel does nothing. OK
 * opens the package's Google Play details page and dismisses, and both buttons share the 1000 ms
 * repeat-click guard.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import app.helpers.AppUtils;
import base.BaseDialog;
import com.free.fastvpnpro.R;
import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;

public final class UpdateDialog extends BaseDialog {

  public UpdateDialog(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_update;
  }

  @Override
  public void setupViews() {
    TextView mUpdateTitle = findViewById(R.id.mUpdateTitle);
    // A missing title or message key falls back to an empty string, which leaves that text view
    // blank.
    String text = PrefsStore.getInstance().prefs.getString("SP_UPDATE_TITLE", "");
    mUpdateTitle.setText(text);
    TextView mUpdateContent = findViewById(R.id.mUpdateContent);
    text = PrefsStore.getInstance().prefs.getString("SP_UPDATE_MESSAGE", "");

    mUpdateContent.setText(text);

    // -1 marks a missing type; it matches neither 0 nor 1, so no show time is saved and the cancel
    // button does nothing.
    Integer storedType = PrefsStore.getInstance().prefs.getInt("SP_UPDATE_TYPE", -1);
    int type = storedType;
    // Type 0 is a normal (optional) update: remember when it was shown.
    if (type == 0) {
      long currentTimeMillis = System.currentTimeMillis();
      PrefsStore.getInstance().openEditor().putLong("SP_IS_NORMAL_UPDATE_TIME", currentTimeMillis).apply();
    }

    TextView cancel = (TextView) findViewById(R.id.cancel);
    cancel.setOnClickListener(new CancelClickListener(cancel,1000L,this,type));
    TextView ok = findViewById(R.id.ok);
    ok.setOnClickListener(new OkClickListener(ok,1000L,this));
  }

  static final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(View view, long clickIntervalMs, UpdateDialog dialog, int type) {
      this.view = view;
      this.dialog = dialog;
      this.type = type;
    }

    @Override
    public final void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        // The type is captured when setupViews runs, so a later change to SP_UPDATE_TYPE does not
        // alter this button.
        int type = this.type;
        if (type == 0) {
          dialog.dismiss();
        } else if (type == 1) {
          AppContextHolder.getCurrentActivity().finishAffinity();
        }
      }
    }

    private final View view;
    private final UpdateDialog dialog;
    private final int type;
  }

  static final class OkClickListener implements View.OnClickListener {
    OkClickListener(View view, long clickIntervalMs, UpdateDialog dialog) {
      this.view = view;
      this.dialog = dialog;
    }

    @Override public void onClick(View view) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - AppUtils.getLastClickTime(this.view) > 1000L
          || this.view instanceof Checkable) {
        AppUtils.setLastClickTime(this.view, currentTimeMillis);
        Context context = dialog.getContext();

        // Without a stored package, the package name built into the code is used; a stored "x.y"
        // gives a details URL ending in "id=x.y".
        String pkg = PrefsStore.getInstance().prefs.getString("SP_UPDATE_PKG", "com.free.fastvpnpro");
        StringBuilder builder = new StringBuilder("https://play.google.com/store/apps/details?id=");
        String url = builder.append(pkg).toString();

        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri contentUrl = Uri.parse(url);
          intent.setData(contentUrl);
          if (context != null)
          {
            context.startActivity(intent);
          }
        } catch (Exception ignored) {
        }
        this.dialog.dismiss();
      }
    }

    private final View view;
    private final UpdateDialog dialog;

  }
}
