/*
 * Immutable record of six string fields plus a list of ExerciseImgList entries.
 */
package com.tellerel.sdk.beans

data class ExerciseBeanItem(
    val curl: String,
    val description: String,
    val id: String,
    val list: List<ExerciseImgList>,
    val time: String,
    val title: String,
    val end_time: String
)
