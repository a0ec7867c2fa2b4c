/*
 * Binds proxy server entries to item_vps_level_two rows: a flag image read from assets by country
 * code, the server's alias name, a ping label colored by latency, a free marker and a select image
 * that mirrors the entry's selection. Any exception during binding is printed and leaves the row
 * partly bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.library_base.bean.BaseServer;
import com.common.library_base.bean.VpsProxyBean;
import com.free.fastvpnpro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.InputStream;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VpsLevelTwoAdapter extends BaseQuickAdapter<VpsProxyBean, BaseViewHolder> {
    public VpsLevelTwoAdapter(List<VpsProxyBean> servers) {
        super(R.layout.item_vps_level_two, servers);
    }

    @Override
    public void convert(BaseViewHolder holder, VpsProxyBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        try {
            BaseServer server = item.getServer();
            // Entries without a server skip binding, so the recycled row keeps what it showed
            // before.
            if (server != null) {
                String countryCode = server.getCountry();
                // A null country becomes DEFAULT and so loads DEFAULT.webp, the same as an empty
                // one; a code of US loads US.webp.
                if(countryCode==null){
                    countryCode="DEFAULT";
                }
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                Bitmap bitmap;
                // the flag comes from assets; an empty country falls back to DEFAULT.webp
                try{
                    InputStream open = null;
                    if ((countryCode.length() == 0)) {
                        open = context.getAssets().open("DEFAULT.webp");
                        Intrinsics.checkNotNullExpressionValue(open, "context.assets.open(\"DEFAULT.webp\")");
                    } else {
                        open = context.getAssets().open( countryCode + ".webp");
                        Intrinsics.checkNotNullExpressionValue(open, "context.assets.open(\"$country.webp\")");
                    }
                    bitmap = BitmapFactory.decodeStream(open);
                    open.close();
                }catch (Exception e){
                    e.printStackTrace();
                    bitmap =null;
                }
                holder.setImageBitmap(R.id.mFlag,bitmap);
                holder.setText(R.id.mName, server.getAlisa_name());
                // The ping is cast to int; below 200 it gets #70B603, above 500 #D9001B, and 200
                // to 500 inclusive #FFD100, so 150, 350 and 600 each hit a different branch.
                int ping = (int)item.getPing();
                holder.setText(R.id.mTvPingValue,"Time Delay："+ping+"ms");
                if(ping<200){
                    holder.setTextColor(R.id.mTvPingValue, Color.parseColor("#70B603"));
                }else if(ping>500){
                    holder.setTextColor(R.id.mTvPingValue, Color.parseColor("#D9001B"));
                }else{
                    holder.setTextColor(R.id.mTvPingValue, Color.parseColor("#FFD100"));
                }

                // The free marker is gone for entries that are not free and visible for free ones,
                // and mIndicator is always hidden.
                holder.setGone(R.id.free,item.isFree()?false:true);
                holder.setVisible(R.id.mIndicator,false);
                ImageView selectImg = (ImageView)holder.getView(R.id.mSelectImg);
                selectImg.setSelected(item.isSelect()
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
