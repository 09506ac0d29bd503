/*
 * Base fragment that inflates layoutId as its root view and restores its hidden or shown state
 * after being recreated. Once the activity exists, it runs initPresenter, initData and the toolbar
 * hookup in that order. Toolbar clicks go to open hooks, and a lazily created loading dialog is
 * shown or hidden on request.
 */
package com.lordelix.base.kotlin.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordelix.base.kotlin.widget.LoadingDialog
import com.lordelix.base.kotlin.widget.SnmToolbar
import com.gyf.barlibrary.SimpleImmersionFragment

abstract class BaseFragment : SimpleImmersionFragment() {
    var snmToolbar: SnmToolbar? = null
    var loadingDialog: LoadingDialog? = null
    var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(layoutId(), container, false)
        return mRootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on recreation. The hidden flag saved in onSaveInstanceState is reapplied
        // in a committed transaction, so a fragment hidden before stays hidden; a missing key
        // reads as false and shows it.
        if (savedInstanceState != null) {
            val isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)

            val ft = fragmentManager!!.beginTransaction()
            if (isSupportHidden) {
                ft.hide(this)
            } else {
                ft.show(this)
            }
            ft.commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPresenter()
        // initData runs before the listener hookup, so a snmToolbar assigned in it receives the
        // listener; initPresenter has an empty body.
        initData()
        snmToolbar?.setListener(toolbarListener)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRootView = null
    }

    fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
    }

    abstract fun layoutId(): Int
    abstract fun initData()

    fun initPresenter() {
    }

    open fun onToolbarLeftClick(view: View) {}
    open fun onToolbarRightClick(view: View) {}
    open fun onToolbarRightIcon(view: View) {}

    fun onRetryBtnClick() {}

    /**
     * Unlike the activity's listener, each callback here forwards to its matching open hook.
     */
    var toolbarListener: SnmToolbar.ToolbarListener = object : SnmToolbar.ToolbarListener {
        override fun onLeftClick(view: View) {
            onToolbarLeftClick(view)
        }

        override fun onRightClick(view: View) {
            onToolbarRightClick(view)
        }

        override fun onRightIcon(view: View) {
            onToolbarRightIcon(view)
        }
    }

    fun gotoNextActivity(clazz: Class<*>) {
        val intent = Intent(context, clazz)
        startActivity(intent)
    }

    fun showLoadingDialog() {
        // Without a context no dialog is created, and then none is shown.
        if (loadingDialog == null && context != null) {
            loadingDialog = LoadingDialog(context!!)
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    fun hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Bundle key shared by onSaveInstanceState and onCreate for the hidden flag.
     */
    val STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
}
