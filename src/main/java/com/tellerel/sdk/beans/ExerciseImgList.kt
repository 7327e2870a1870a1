/*
 * Immutable single-field record wrapping one image string, the element type of ExerciseBeanItem's
 * list.
 */
package com.tellerel.sdk.beans

data class ExerciseImgList(
    val image: String
)
