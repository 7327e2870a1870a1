/*
 * Each token is its own name in brackets, so containsKey can rebuild the set from 1..45 instead of
 * reading the fields; both must keep the same range.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.Context

/**
 * The emoji: the dialog reads the fields f1..f45 by reflection and inserts their text. Emoji are
 * shown as these plain text tokens, so getSmiledText returns the text as it is.
 */
object SmileUtils {
    /**
     * A const val in an object compiles to a static final field on its class, which is what
     * lookups by field name find.
     */
    const val f1 = "[f1]"
    const val f2 = "[f2]"
    const val f3 = "[f3]"
    const val f4 = "[f4]"
    const val f5 = "[f5]"
    const val f6 = "[f6]"
    const val f7 = "[f7]"
    const val f8 = "[f8]"
    const val f9 = "[f9]"
    const val f10 = "[f10]"
    const val f11 = "[f11]"
    const val f12 = "[f12]"
    const val f13 = "[f13]"
    const val f14 = "[f14]"
    const val f15 = "[f15]"
    const val f16 = "[f16]"
    const val f17 = "[f17]"
    const val f18 = "[f18]"
    const val f19 = "[f19]"
    const val f20 = "[f20]"
    const val f21 = "[f21]"
    const val f22 = "[f22]"
    const val f23 = "[f23]"
    const val f24 = "[f24]"
    const val f25 = "[f25]"
    const val f26 = "[f26]"
    const val f27 = "[f27]"
    const val f28 = "[f28]"
    const val f29 = "[f29]"
    const val f30 = "[f30]"
    const val f31 = "[f31]"
    const val f32 = "[f32]"
    const val f33 = "[f33]"
    const val f34 = "[f34]"
    const val f35 = "[f35]"
    const val f36 = "[f36]"
    const val f37 = "[f37]"
    const val f38 = "[f38]"
    const val f39 = "[f39]"
    const val f40 = "[f40]"
    const val f41 = "[f41]"
    const val f42 = "[f42]"
    const val f43 = "[f43]"
    const val f44 = "[f44]"
    const val f45 = "[f45]"

    /**
     * context is unused and the output equals the input, e.g. "hi[f3]" stays "hi[f3]".
     */
    fun getSmiledText(context: Context, text: String): CharSequence = text

    /**
     * Exact match only: "[f3]" is true, while "[f46]" and "f3" are false.
     */
    fun containsKey(key: String) = (1..45).any { key == "[f$it]" }
}
