package com.lordelix.refrigerator.module.ble

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.R

class WebContactViewActivity : BaseActivity(), View.OnClickListener{
    override fun layoutId(): Int {
        return R.layout.web_activity_webactivity
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_biew).apply {
            // Without a client set, tapped links would leave the app for an outside browser. With
            // it, they load in place.
            webViewClient= WebViewClient()
        }.loadUrl("https://www.coolbox.example/portal/index/contact.html")
        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<TextView>(R.id.set_web_title).text = "联系我们"
    }

    override fun onClick(v: View?) {
        // Only the left header image is registered, so every other id falls through and nothing
        // happens.
        when(v?.id){
            R.id.main_set_left ->{
                finish()
            }

        }
    }
}
