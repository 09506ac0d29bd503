package com.lordelix.refrigerator.widget

import android.content.Context

/**
 * App-wide key-value store in the "SP" preferences file. Int values stay Int and everything else
 * is kept as text; GetData answers the stored value when it has the default's type, else the default.
 */
class SP private constructor() {

    fun PutData(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
        // Ints keep their type, so GetData with an Int default finds them. Anything else comes
        // back only for a String default.
        if (value is Int) {
            editor.putInt(key, value)
        } else {
            editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun GetData(context: Context, key: String, default: Any): Any? {
        val stored = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).all[key]
        // A missing key or a type mismatch gives the default. Example: stored "4" read with
        // default 0 gives 0.
        return if (default.javaClass.isInstance(stored)) stored else default
    }

    companion object {
        private const val NAME = "SP"
        private val sp = SP()

        /**
         * This never returns null, despite the nullable type.
         */
        fun getInstance(): SP? = sp
    }
}
