/*
 * Listens to a video player's state changes and reacts only when playback ends. It then logs the
 * event, sets the shared videoComplete flag to true, and switches the given button back to the
 * play_button image. Because the flag is a Ref.BooleanRef, whoever created this listener sees the
 * change.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.widget.AppCompatImageView
import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.Utils
import com.google.android.exoplayer2.Player
import kotlin.jvm.internal.Ref

internal class EvenOddBasicGameActivityHelpDialogListener(private val videoComplete: Ref.BooleanRef,private val ivVideoButton: AppCompatImageView) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {                       // use this is if you want know when video is end or other
        if (playbackState == Player.STATE_ENDED) {
            Utils.LogUtils("VideoComplete","true")
            videoComplete.element = true
            ivVideoButton.setImageResource(R.drawable.play_button)
        }
    }
}
