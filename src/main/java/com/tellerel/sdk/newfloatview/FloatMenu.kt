package com.tellerel.sdk.newfloatview

/**
 * The floating menu KyzhLib keeps a slot for; nothing builds one.
 */
class FloatMenu
