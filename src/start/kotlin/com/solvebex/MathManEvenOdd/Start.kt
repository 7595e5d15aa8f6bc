package com.solvebex.MathManEvenOdd

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start on this machine, where Robolectric stands in for an Android device: launches the
 * app from the launcher intent its manifest declares, follows each activity it hands over to,
 * prints each one and saves a PNG of its screen to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // The walk ends only when the activity last shown starts no other activity.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // the splash's 2 s hand-over, the menu's entrance animations
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            println("Reached " + type.simpleName)
            screen(activity, type.simpleName)
            // nextStartedActivity removes the intent it returns, so each hand-over is followed
            // once.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun screen(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory of the run.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
