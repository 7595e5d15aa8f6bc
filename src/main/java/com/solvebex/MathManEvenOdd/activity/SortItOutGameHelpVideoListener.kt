/*
 * Once the help video's playback reaches the ended state, it logs that, sets the shared BooleanRef
 * so its holder sees the video as finished, and puts the play icon back. Other player states are
 * ignored.
 */
package com.solvebex.MathManEvenOdd.activity

import androidx.appcompat.widget.AppCompatImageView

import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.Utils
import com.google.android.exoplayer2.Player

import kotlin.jvm.internal.Ref

class SortItOutGameHelpVideoListener(
    private val videoComplete: Ref.BooleanRef,
    private val ivVideoButton: AppCompatImageView
) :
    Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            Utils.LogUtils("VideoComplete", "true")
            videoComplete.element = true
            ivVideoButton.setImageResource(R.drawable.play_button)
        }
    }
}
