package com.lordelix.refrigerator.module.ble

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.R

class WebLordelixImageViewActivity : BaseActivity(), View.OnClickListener{
    override fun layoutId(): Int {
        return R.layout.web_activity_imageactivity
    }

    override fun initData() {
        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<TextView>(R.id.set_web_title).text = "FRIGOCO"
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.main_set_left ->{
                // finish() pops this screen without setting a result, so a caller started for a
                // result gets RESULT_CANCELED.
                finish()
            }

        }
    }
}
