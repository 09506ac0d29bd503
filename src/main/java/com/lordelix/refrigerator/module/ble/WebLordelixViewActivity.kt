package com.lordelix.refrigerator.module.ble

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.R

class WebLordelixViewActivity : BaseActivity(), View.OnClickListener{
    override fun layoutId(): Int {
        return R.layout.web_activity_webactivity
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_biew).apply {
            // A plain WebViewClient is assigned before loadUrl, so the first page and any links it
            // follows stay inside this WebView.
            webViewClient= WebViewClient()
        }.loadUrl("https://www.frigoco.example/")
        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<TextView>(R.id.set_web_title).text = "Frigoco"
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.main_set_left ->{
                // finish() sets no result, so a caller waiting for one gets RESULT_CANCELED.
                finish()
            }

        }
    }
}
