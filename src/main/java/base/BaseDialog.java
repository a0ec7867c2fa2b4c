/*
 * Base for the app's non-cancelable dialogs. The constructor applies the shared dialog style and
 * sets the subclass layout, and onCreate then lets the subclass wire its views. When no activity
 * hosts the dialog, show changes its window type, and it catches and logs display errors.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.free.fastvpnpro.R;

import utils.storage.AppContextHolder;

public abstract class BaseDialog extends Dialog {

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public abstract int getLayoutId();

    public abstract void setupViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(false);
        this.setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public BaseDialog(Context context) {
        super(context, R.style.default_dialog_style);
        // getLayoutId runs inside the constructor, before subclass field initializers, so it must
        // not depend on subclass fields.
        this.setContentView(this.getLayoutId());
    }

    @Override
    public void show() {
        Context context = this.getContext();
        if (context instanceof ContextThemeWrapper) {
            // Only one wrapper layer is peeled off before the Activity check.
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        // without an activity the dialog needs its own window type
        if (!(context instanceof Activity)) {
            Window dialogWindow = this.getWindow();
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }

        // Failures from super.show are caught, so callers never see an exception; the message is
        // logged only when debugging is on.
        try {
            super.show();
        } catch (Exception e) {
            String message = new StringBuilder("show dialog error ----> ").append(e.getLocalizedMessage()).toString();
            if (AppContextHolder.debugEnabled) {
                final String tag = AppContextHolder.getContext().getPackageName();
                Log.e(tag, message);
            }
            e.printStackTrace();
        }

    }
}
