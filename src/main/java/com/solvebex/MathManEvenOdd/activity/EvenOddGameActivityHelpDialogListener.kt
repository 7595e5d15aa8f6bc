/*
 * Reacts to a video player's state and ignores every state except ended. When playback ends, it
 * logs that, marks the videoComplete flag true, and restores the play_button image on the given
 * button. The flag lives in a Ref.BooleanRef, so the code that built this listener reads the same
 * updated value.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.widget.AppCompatImageView
import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.Utils
import com.google.android.exoplayer2.Player
import kotlin.jvm.internal.Ref

internal class EvenOddGameActivityHelpDialogListener(private val videoComplete: Ref.BooleanRef,
                                                     private val ivVideoButton: AppCompatImageView) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {            // use this is if you want know when video is end or other
        if (playbackState == Player.STATE_ENDED) {
            Utils.LogUtils("VideoComplete","true")
            videoComplete.element = true
            ivVideoButton.setImageResource(R.drawable.play_button)
        }
    }
}
