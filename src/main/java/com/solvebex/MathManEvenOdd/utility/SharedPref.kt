/*
 * Reads and writes string and int values in the private preferences file named by educationGame,
 * through static helpers. Getters and setters call openPref to fill the shared sharedPreferences
 * field, use it, then clear it to null. The companion also holds key-name strings for theme,
 * stick, play-count, game-count and game-complete entries.
 */
package com.solvebex.MathManEvenOdd.utility

import android.content.Context
import android.content.SharedPreferences

class SharedPref {

    companion object {
        var sharedPreferences: SharedPreferences? = null

        var STICK_THEME = "selected_theme"

        var STICK_3 = "stick_3"
        var STICK_4 = "stick_4"
        var STICK_5 = "stick_5"
        var STICK_6 = "stick_6"

        var TOTAL_PLAY_COUNT = "total_play_count"
        var TOTAL_RIGHT = "TOTAL_RIGHT"


        var TOTAL_GAME11_COUNT = "total_game11_count"
        var TOTAL_GAME12_COUNT = "total_game12_count"
        var TOTAL_GAME13_COUNT = "total_game13_count"

        var TOTAL_GAME11_COMPLETE = "TOTAL_GAME11_COMPLETE"
        var TOTAL_GAME12_COMPLETE = "TOTAL_GAME12_COMPLETE"
        var TOTAL_GAME13_COMPLETE = "TOTAL_GAME13_COMPLETE"

        var TOTAL_GAME21_COUNT = "total_game21_count"
        var TOTAL_GAME22_COUNT = "total_game22_count"
        var TOTAL_GAME23_COUNT = "total_game23_count"

        var TOTAL_GAME21_COMPLETE = "TOTAL_GAME21_COMPLETE"
        var TOTAL_GAME22_COMPLETE = "TOTAL_GAME22_COMPLETE"
        var TOTAL_GAME23_COMPLETE = "TOTAL_GAME23_COMPLETE"

        var TOTAL_GAME31_COUNT = "total_game31_count"
        var TOTAL_GAME32_COUNT = "total_game32_count"
        var TOTAL_GAME33_COUNT = "total_game33_count"

        var TOTAL_GAME31_COMPLETE = "TOTAL_GAME31_COMPLETE"
        var TOTAL_GAME32_COMPLETE = "TOTAL_GAME32_COMPLETE"
        var TOTAL_GAME33_COMPLETE = "TOTAL_GAME33_COMPLETE"

        var GAME1_FIRST = "game1_first"
        var GAME2_FIRST = "game2_first"
        var GAME3_FIRST = "game3_first"
        val MANAGE_VOLUME = "manage_volume"
        val KEY_TIMER = "key_timer"

        /**
         * Name of the preferences file that openPref opens.
         */
        val educationGame = "EducationGame"

        /**
         * Failures are printed and swallowed, leaving sharedPreferences as it was, possibly null.
         */
        fun openPref(context: Context) {
            try {
                sharedPreferences = context.getSharedPreferences(educationGame, Context.MODE_PRIVATE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Returns the stored string, defultValue when the key is absent, or an empty string if the
         * read throws, for example when a non-string value sits under the key.
         */
        fun getValue(context: Context, key: String?, defultValue: String?): String? {
            openPref(context)
            var value: String? = ""
            try {
                value = sharedPreferences!!.getString(key, defultValue)
            } catch (ignored: Exception) {

            }
            // Cleared even when the read failed.
            sharedPreferences = null

            return value
        }

        fun setValue(context: Context, key: String?, value: String?) {
            openPref(context)
            try {
                sharedPreferences = context.getSharedPreferences(educationGame, Context.MODE_PRIVATE)
                var editor = sharedPreferences!!.edit()
                editor.putString(key, value)

                // apply writes asynchronously, so the caller gets no success result.
                editor.apply()
                sharedPreferences = null
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Returns the stored int or defultValue; if defultValue is null or the stored value is not
         * an int, the exception is swallowed and 0 is returned.
         */
        fun getIntValue(context: Context, key: String?, defultValue: Int?): Int {
            openPref(context)
            var value = 0
            try {
                value = sharedPreferences!!.getInt(key, defultValue!!)
            } catch (ignored: Exception) {

            }
            sharedPreferences = null

            return value
        }

        /**
         * A null value throws inside the try, so nothing is stored and the stack trace is printed.
         */
        fun setIntValue(context: Context, key: String?, value: Int?) {
            openPref(context)
            try {
                sharedPreferences = context.getSharedPreferences(educationGame, Context.MODE_PRIVATE)
                var editor = sharedPreferences!!.edit()
                editor.putInt(key, value!!)

                editor.apply()
                sharedPreferences = null
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

}
