package com.lordelix.refrigerator.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lordelix.refrigerator.R

/**
 * Shows a centered toast built from the custom toast_layout, with the message placed in its
 * tv_toast text view.
 */
class ToastUtils{
    companion object{
        fun showString(context: Context, text:String?){
            // Null or empty text shows nothing; the resource overload goes through this same
            // check.
            if (!TextUtils.isEmpty(text)){
                // Inflated with no parent, so the layout's root parameters are not applied.
                val view = LayoutInflater.from(context).inflate(R.layout.toast_layout,null)
                val toast = Toast(context).apply {
                    setView(view)
                    setGravity(Gravity.CENTER,0,0)
                }
                val tv = view.findViewById<TextView>(R.id.tv_toast)
                tv.text = text
                toast.show()
            }
        }

        fun showString(context: Context, res:Int){
            showString(context,context.resources.getString(res))
        }
    }
}
