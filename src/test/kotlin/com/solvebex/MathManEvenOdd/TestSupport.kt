package com.solvebex.MathManEvenOdd

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import com.solvebex.MathManEvenOdd.utility.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Advances the main looper's clock, running what falls due: delays, animations, count-downs. */
fun idle(millis: Long = 0) {
    // A zero duration still runs everything already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** Starts an activity the way the app's own intents do, with an optional "level" extra. */
fun <T : Activity> launch(type: Class<T>, level: String? = null): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), type)
    if (level != null) intent.putExtra("level", level)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The content of the dialog shown last. */
fun latestDialogView(): View {
    // Runs posted work first, so a dialog shown from a click exists.
    idle()
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    return dialog.window!!.decorView
}

/** The state the app keeps in statics, which outlives one test in the same JVM. */
fun resetAppStatics() {
    // These statics persist across tests in one JVM, so every setUp clears them first.
    Utils.managePressBack = false
    Utils.managePressBackDialog = false
    Utils.rightAnswer.clear()
    Utils.totalTimeTaken.clear()
}
