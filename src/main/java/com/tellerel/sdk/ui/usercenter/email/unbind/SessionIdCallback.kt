package com.tellerel.sdk.ui.usercenter.email.unbind

class SessionIdCallback(val outer: TvGetCodeClickListener):(String)->Unit {
    /**
     * Keeps the session id for submitting and starts the countdown once a code has been sent.
     */
    override fun invoke(sessionId: String) {
        outer.activity.sessionId = sessionId
        outer.activity.viewModel.startTimer()
    }

}
