/*
 * Lists the installed apps so the user can choose which ones go through the proxy, with the data
 * kept in SelectProxyViewModel. initData starts a loading animation, wires up the list adapter,
 * asks the view model to load app info on a background dispatcher, and hands the results to
 * ProxyAppsObserver. The "select all" checkbox and the view model's allSelected LiveData both
 * write the SP_PROXY_APPS_SELECT_ALL preference, so a change from either side is stored. Per-row
 * toggles go to setAppInfoItemSelected, and onPause asks the view model to save the allowed apps.
 */
package com.free.fastvpnpro.ui.activity.setting

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import app.ui.adapter.ProxyAppAdapter
import app.jaldenex.decoration.GridSpacingDecoration
import app.ui.proxyapps.ProxyAppsObserver
import app.viewmodel.SelectProxyViewModel
import base.BaseActivity
import utils.storage.PrefsStore
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import listener.OnItemChildClickListener
import listener.OnItemClickListener
import com.free.fastvpnpro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectProxyAppsActivity : BaseActivity(),
    OnItemClickListener, OnItemChildClickListener {
    private val viewModel by viewModels<SelectProxyViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_proxy_apps
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }

    lateinit var adapter: ProxyAppAdapter

    override fun initData() {
        findViewById<TextView>(R.id.mTitleTxt).text = resources.getString(R.string.select_proxy_apps)

        val mRefreshAnim = findViewById<LottieAnimationView>(R.id.mRefreshAnim)
        mRefreshAnim.visibility = View.VISIBLE
        mRefreshAnim.playAnimation()
        // A span count of 1 lays the rows out as a single column.
        val gridLayoutManager = GridLayoutManager(this, 1)
        adapter = ProxyAppAdapter(null)
        val spacingDecoration =
            GridSpacingDecoration(LinearLayoutManager.VERTICAL, AppUtils.dpToPx(5f), ContextCompat.getColor(this, R.color.colorMain))
        val mProxyAppsRecycler = findViewById<RecyclerView>(R.id.mProxyAppsRecycler)
        mProxyAppsRecycler.layoutManager = gridLayoutManager
        mProxyAppsRecycler.addItemDecoration(spacingDecoration)
        mProxyAppsRecycler.adapter = adapter
        // Registering the checkbox id sends taps on the box to onItemChildClick, while taps
        // elsewhere on the row go to onItemClick.
        adapter.addChildClickViewIds(R.id.mSwitchProxyBox)
        adapter.setOnItemChildClickListener(this)
        adapter.setOnItemClickListener(this)
        val mAllCheckBox = findViewById<AppCompatCheckBox>(R.id.mAllCheckBox)
        // With no stored value this defaults to true, so on first open every app starts out
        // selected.
        val isSelectAll = PrefsStore.getInstance().prefs.getBoolean(
            "SP_PROXY_APPS_SELECT_ALL",
            true
        )
        // The PackageManager is read here on the main thread and passed into the background load.
        val pm = packageManager
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            viewModel.getAppInfo(pm, isSelectAll)
        }
        viewModel.getAppInfoList().observe(this, ProxyAppsObserver(this))

        findViewById<ImageView>(R.id.mTopBarImg).setOnClickListener(DebouncedClickListener(findViewById(R.id.mTopBarImg), 1000, this))

        mAllCheckBox.isChecked = isSelectAll
        // By the time the listener runs, the click has already toggled the box, so the new state
        // is stored and then applied to every item off the main thread.
        mAllCheckBox.setOnClickListener {
            val currentChecked = findViewById<AppCompatCheckBox>(R.id.mAllCheckBox).isChecked
            PrefsStore.getInstance().openEditor()
                .putBoolean("SP_PROXY_APPS_SELECT_ALL", currentChecked).apply()
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                viewModel.resetAllAppInfoSelected(currentChecked)
            }
        }
        // The animation was just made visible, so this call makes the checkbox and the list
        // non-clickable at this point.
        updateCheckBoxState()

        // Observe allSelected LiveData and update the checkbox state
        viewModel.allSelected.observe(this) { isSelected ->
            findViewById<AppCompatCheckBox>(R.id.mAllCheckBox).isChecked = isSelected
            // Storing the value here as well means a select-all state that the view model derives
            // from single-row changes is saved too.
            PrefsStore.getInstance().openEditor()
                .putBoolean("SP_PROXY_APPS_SELECT_ALL", isSelected).apply()
        }
    }

    // Update check box state based on visibility of the refresh animation
    fun updateCheckBoxState() {
        val mRefreshAnim = findViewById<LottieAnimationView>(R.id.mRefreshAnim)
        if (mRefreshAnim.visibility == View.VISIBLE) {
            findViewById<AppCompatCheckBox>(R.id.mAllCheckBox).isClickable = false
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mProxyAppsRecycler).isClickable =
                false
        } else {
            findViewById<AppCompatCheckBox>(R.id.mAllCheckBox).isClickable = true
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mProxyAppsRecycler).isClickable =
                true
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap on the row body does not toggle the box by itself, so the box is flipped by hand
        // and the new state is passed to the view model.
        val box = adapter.getViewByPosition(position, R.id.mSwitchProxyBox) as AppCompatCheckBox
        val isChecked = !box.isChecked
        box.isChecked = isChecked
        viewModel.setAppInfoItemSelected(isChecked, position)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (view is AppCompatCheckBox) {
            // A checkbox has already toggled itself before the child click is delivered, so its
            // current state is the new selection.
            val isChecked = view.isChecked
            viewModel.setAppInfoItemSelected(isChecked, position)
        }
    }

    override fun onPause() {
        // The save is started before super.onPause and runs on the Default dispatcher.
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            viewModel.saveAllowApps()
        }
        super.onPause()
    }
    /**
     * Closes the activity from the top-bar image while ignoring rapid repeat taps. For example, if
     * the last accepted tap was at 10,000 ms, a tap at 10,600 ms is ignored because 600 is not
     * above 1000. A tap at 11,200 ms is accepted, records its time and finishes the activity.
     */
    private class DebouncedClickListener(
        private val view: View,
        private val delayInMillis: Long = 1000,
        private val activity: SelectProxyAppsActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // A Checkable view passes this check no matter how recently it was tapped.
            if (currentTime - AppUtils.getLastClickTime(view) > 1000 || view is Checkable) {
                AppUtils.setLastClickTime(view, currentTime)
                activity.finish()
            }
        }
    }
}
