/*
 * Holds shared string constants, one of them a day-month-year date pattern.
 */
package com.solvebex.MathManEvenOdd.utility

class Fields {
    companion object {
        val PREF_NAME = "SpellingTest"
        val COUNTRY_CODE = "country_code"
        val KEY_PRESS = "key_press"
        val TEXT_TO_SPEECH = "text_to_speech"
        val DATE_FORMAT = "dd-MM-yyyy"
    }
}
