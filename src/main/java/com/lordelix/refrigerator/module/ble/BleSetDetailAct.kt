/*
 * Lets the user pick one integer from an inclusive range given in the launching intent, shown as a
 * list with a unit label, and hands the pick back to the caller. initData fills mDatas from the
 * range and then wires the list and the two buttons. Tapping an item only records it in
 * mSelectData and in the adapter. Every way out (cancel, confirm, toolbar right button, back key)
 * goes through setResult, which always reports RESULT_OK, so the caller must read the change flag
 * to tell a confirmed pick from a dismissal.
 */
package com.lordelix.refrigerator.module.ble

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.adapter.DataAdapter
import com.lordelix.refrigerator.module.ble.adapter.BleSetItemAdapter

class BleSetDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds the last tapped value. It stays 0 until an item is tapped, and setResult returns that
     * 0 if nothing was tapped.
     */
    var mSelectData = 0
    var mDatas = ArrayList<Int>()
    var mAdapter: BleSetItemAdapter? = null // adapter for the recyclerview items
    /**
     * Only the confirm button sets this to true, and it is sent back under the result-change key.
     */
    var mValueChage = false // whether the value was confirmed

    override fun layoutId(): Int {
        return R.layout.ble_activity_set_detail
    }

    override fun initData() {
        // build the list of selectable values from the passed range
        val downRange = intent.getIntExtra(CommonContants.BLE_SET_ACTIVITY_KEY_DOWN_RANGE, 0)
        val upRange = intent.getIntExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UP_RANGE, 0)
        // Both ends are included: down 2 and up 5 give 2, 3, 4, 5. Down 6 and up 5 give an empty
        // list, and two missing extras give the single item 0.
        for (i in downRange..upRange) {
            mDatas.add(i)
        }
        initRecycleView(intent.getStringExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT))
        initClick()
    }

    private fun initClick() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_cancel ->{
                setResult()
            }
            R.id.tv_sure ->{
                // This must be set before setResult, which reads it at once and then finishes.
                mValueChage = true
                setResult()
            }

        }
    }

    /**
     * Sets up the recyclerview's layoutManager, adapter and item click handling.
     */
    private fun initRecycleView(unit:String?) {

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        mAdapter = BleSetItemAdapter().apply { // adapter for the value items
            this.unit = unit
        }
        mAdapter?.setData(mDatas)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : DataAdapter.OnItemClickListener<Int>{
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, data: Int, position: Int) {
                mSelectData = data
                mAdapter?.selectData = mSelectData
                // Every row is rebound so the new selectData reaches all rows, not just the tapped
                // one.
                mAdapter?.notifyDataSetChanged()
            }

        })
    }

    override fun onToolbarRightClick(view: View) {
        super.onToolbarRightClick(view)
        setResult()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the back key also returns the result to the calling activity
            setResult()
            // Returning true consumes the key, so the default back handling does not run after
            // setResult has already finished the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setResult() {
        val intent = Intent()
        intent.putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_RESULT_CHANGE,mValueChage)
        intent.putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_RESULT, mSelectData)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
