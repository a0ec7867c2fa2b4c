/*
 * Shows server groups as collapsible rows. Each row has a flag loaded from assets by country code,
 * the group name with its server count, a ping coloured by threshold, a free marker and a nested
 * VpsLevelTwoAdapter that lists the group's servers. Taps in the nested list are passed to the two
 * listener fields with the group position and the child position. Updates with an Int payload of 0
 * or 1 fold or unfold a row without a full rebind, and they write isFoldUp back to the item, so a
 * later full bind shows the same state.
 */
package app.ui.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.library_base.bean.VpsProxyFakeBean
import com.free.fastvpnpro.R

/**
 * 服务器分组列表
 */
class VpsLevelOneAdapter(list: MutableList<VpsProxyFakeBean>?) :
    BaseQuickAdapter<VpsProxyFakeBean, BaseViewHolder>(R.layout.item_vps_level_one, list) {

    /**
     * Set by the owner of the adapter. While a field is null, the taps it would receive are
     * ignored.
     */
    var childClickListener: OnChildClickListener? = null
    var itemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: VpsProxyFakeBean) {
        try {
            val code = item.country
            // A null or empty code uses DEFAULT.webp. A code with no matching asset throws, which
            // is caught here, so the flag is set to null and shows no image.
            val bitmap = try {
                if (code.isNullOrEmpty())
                    context.assets.open("DEFAULT.webp").use { BitmapFactory.decodeStream(it) }
                else
                    context.assets.open("$code.webp").use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            holder.setImageBitmap(R.id.mFlag, bitmap)
            holder.setVisible(R.id.mIndicator, true)
            holder.setText(R.id.mName, "${item.groupName} (${item.serverList.size})")
            // toInt truncates, so a ping of 199.9 counts as 199 and takes the first colour. Values
            // from 200 to 500 inclusive take the last colour, and 501 takes the middle one.
            val ping = item.ping.toInt()
            holder.setText(R.id.mTvPingValue, "Time Delay：${ping}ms")
            when {
                ping < 200 -> holder.setTextColor(
                    R.id.mTvPingValue, Color.parseColor("#70B603")
                )
                ping > 500 -> holder.setTextColor(
                    R.id.mTvPingValue, Color.parseColor("#D9001B")
                )
                else -> holder.setTextColor(
                    R.id.mTvPingValue, Color.parseColor("#FFD100")
                )
            }
            holder.setGone(R.id.free, !item.isFree)
            // A folded group hides its server list. A selected mIndicator means the group is
            // expanded.
            holder.setGone(R.id.mRecycler, item.isFoldUp)
            // The receiver here is mSelectImg, so the bare isSelected shows item.isSelect.
            with(holder.getView<ImageView>(R.id.mSelectImg)) {
                holder.getView<ImageView>(R.id.mIndicator).isSelected = !item.isFoldUp
                isSelected = item.isSelect
            }
            with(holder.getView<RecyclerView>(R.id.mRecycler)) {
                // Each full bind creates a new layout manager and child adapter for the group's
                // server list.
                layoutManager = LinearLayoutManager(this@VpsLevelOneAdapter.context, LinearLayoutManager.VERTICAL, false)
                val childAdapter = VpsLevelTwoAdapter(item.serverList)
                adapter = childAdapter
                // Only taps on mSelectImg reach childClickListener. Taps on the rest of a server
                // row go to itemClickListener.
                childAdapter.addChildClickViewIds(R.id.mSelectImg)
                childAdapter.setOnItemChildClickListener { adapter, _, position ->
                    childClickListener?.onClick(adapter, holder.bindingAdapterPosition, position)
                }
                childAdapter.setOnItemClickListener { adapter, _, position ->
                    itemClickListener?.onClick(adapter, holder.bindingAdapterPosition, position)
                }
            }
        } catch (e: Exception) {
            // An error part-way through leaves the row partly bound. It is printed, not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * Every payload must be an Int, or the cast throws. Values other than 0 and 1 are ignored, and
     * when several payloads arrive the last one decides the fold state.
     */
    override fun convert(holder: BaseViewHolder, item: VpsProxyFakeBean, payloads: List<Any>) {
        payloads.forEach {
            when (it as Int) {
                0 -> {
                    holder.setGone(R.id.mRecycler, true)
                    holder.getView<ImageView>(R.id.mIndicator).isSelected = false
                    item.isFoldUp = true
                }
                1 -> {
                    holder.setVisible(R.id.mRecycler, true)
                    holder.getView<ImageView>(R.id.mIndicator).isSelected = true
                    item.isFoldUp = false
                }
            }
        }
    }

    interface OnChildClickListener {
        fun onClick(adapter: BaseQuickAdapter<*, *>, groupPosition: Int, childPosition: Int)
    }

    interface OnItemClickListener {
        fun onClick(adapter: BaseQuickAdapter<*, *>, groupPosition: Int, childPosition: Int)
    }
}
