package com.tellerel.sdk.floatingview.update

/**
 * The listener MyPopupBottom.listener takes; the popup calls nothing on it.
 */
interface popViewListener
