/*
 * Saves the given session id on the listener's activity and starts that activity's countdown.
 */
package com.tellerel.sdk.ui.usercenter.email.unbind

class SessionIdCallback(val listener: TvGetCodeClickListener):(String)->Unit {
    override fun invoke(sessionId: String) {
        listener.activity.sessionId = sessionId
        listener.activity.viewModel.startTimer()
    }

}
