/*
 * Shows a scrollable FAQ list on a screen whose top-bar image closes it. initData wires the back
 * image, the title and the RecyclerView. It then registers the LiveData observer that feeds the
 * adapter, and only after that starts the view model's generation of faqCount default entries in
 * the activity's lifecycle scope. Taps on an entry's title bar or indicator come back through
 * onItemChildClick, which asks the adapter to redraw that one row.
 */
package com.free.fastvpnpro.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.FaqAdapter
import app.viewmodel.FaqViewModel
import base.BaseActivity
import com.free.fastvpnpro.R
import kotlinx.coroutines.launch
import app.helpers.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class FaqActivity : BaseActivity(), OnItemChildClickListener {
    private val viewModel: FaqViewModel by viewModels()
    private lateinit var faqAdapter: FaqAdapter
    /**
     * Number of default entries requested from the view model at startup.
     */
    private val faqCount = 5

    override fun initData() {
        val topBarImg = findViewById<ImageView>(R.id.mTopBarImg)
        topBarImg.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore clicks that come within one second of the previous one
            if (currentTimeMillis - AppUtils.getLastClickTime(topBarImg) > 1000L || topBarImg is Checkable) {
                AppUtils.setLastClickTime(topBarImg, currentTimeMillis)
                finish()
            }
        }

        findViewById<TextView>(R.id.mTitleTxt).text = resources.getString(R.string.faq)

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Starts with no data; rows arrive only through the faqs observer below.
        faqAdapter = FaqAdapter(null)
        findViewById<RecyclerView>(R.id.mRecyclerFaq).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerFaq).adapter = faqAdapter
        // Only these two child views are reported to onItemChildClick; taps elsewhere in a row are
        // not.
        faqAdapter.addChildClickViewIds(R.id.mFaqTitleBar, R.id.mImgIndicator)
        faqAdapter.setOnItemChildClickListener(this)

        viewModel.faqs.observe(this) {
            faqAdapter.setList(it)
            faqAdapter.notifyDataSetChanged()
        }
        lifecycleScope.launch {
            viewModel.generateDefaultFaq(faqCount, this@FaqActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_faq
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.mImgIndicator, R.id.mFaqTitleBar -> {
                // Passes payload 0, so RecyclerView can rebind just this row partially; the
                // adapter's payload handling decides what changes.
                faqAdapter.notifyItemChanged(position, 0)
            }
        }
    }
}
