/*
 * Saves and reads the chosen language code in the private preferences file "Language" under the
 * key "language", returning "en" when nothing has been stored.
 */
package com.lordelix.refrigerator.widget

import android.content.Context

object SPUtils {
    fun setLanguage(context: Context, language: String?) {
        val sharedPreferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("language", language)
        // commit writes synchronously on the calling thread.
        editor.commit()
    }

    fun getLanguage(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE)
        return sharedPreferences.getString("language", "en")
    }
}
