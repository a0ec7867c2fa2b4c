/*
 * Binds app entries to item_proxy_app rows, showing each app's icon, its name and a checkbox that
 * mirrors the entry's selected flag.
 */
package app.ui.adapter;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.library_base.bean.AppInfoBean;
import com.free.fastvpnpro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyAppAdapter extends BaseQuickAdapter<AppInfoBean, BaseViewHolder> {
    public ProxyAppAdapter(List<AppInfoBean> data) {
        super(R.layout.item_proxy_app, null);
    }

    @Override
    protected void convert(BaseViewHolder vh, AppInfoBean item) {
        Intrinsics.checkNotNullParameter(vh, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        ApplicationInfo info = item.getInfo();
        // The icon is loaded through the PackageManager on every bind; an entry without
        // ApplicationInfo gets a null drawable and shows no icon.
        Drawable icon = info != null ? info.loadIcon(getContext().getPackageManager()) : null;
        // The checkbox only reflects isSelected, so each rebind shows the stored value again.
        vh.setImageDrawable(R.id.mAppIcon, icon).setText(R.id.mAppName, item.getAppName());
        ((AppCompatCheckBox)vh.getView(R.id.mSwitchProxyBox)).setChecked(item.isSelected());
    }
}
