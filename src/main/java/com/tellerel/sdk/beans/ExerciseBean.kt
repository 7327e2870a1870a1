/*
 * A named list type for ExerciseBeanItem: every override only delegates to ArrayList, so the class
 * acts exactly as a plain ArrayList of those items.
 */
package com.tellerel.sdk.beans

class ExerciseBean : ArrayList<ExerciseBeanItem>() {

    override fun contains(exerciseBeanItem: ExerciseBeanItem): Boolean {
        return super.contains(exerciseBeanItem)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(exerciseBeanItem: ExerciseBeanItem): Int {
        return super.indexOf(exerciseBeanItem)
    }

    override fun lastIndexOf(exerciseBeanItem: ExerciseBeanItem): Int {
        return super.lastIndexOf(exerciseBeanItem)
    }

    /**
     * Throws IndexOutOfBoundsException when the index falls outside 0 until size, as ArrayList
     * does.
     */
    override fun removeAt(index: Int): ExerciseBeanItem {
        return super.removeAt(index)
    }

    override fun remove(exerciseBeanItem: ExerciseBeanItem): Boolean {
        return super.remove(exerciseBeanItem)
    }
}
