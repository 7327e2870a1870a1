package com.tellerel.sdk.pulltorefresh

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Button

/**
 * Hold-to-talk button. Recording needs the device's microphone, so nothing is recorded: pressing
 * reports onStart, releasing reports onFinished with the seconds held and no file.
 */
class AudioRecordButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    interface AudioFinishRecorderListener {
        fun onStart()
        fun onFinished(seconds: Float, filePath: String?)
    }

    private var listener: AudioFinishRecorderListener? = null
    private var downTime = 0L

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                listener?.onStart()
            }
            MotionEvent.ACTION_UP -> listener?.onFinished((event.eventTime - downTime) / 1000f, null)
        }
        return true
    }
}
