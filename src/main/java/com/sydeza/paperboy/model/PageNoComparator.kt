/*
 * Orders EditionData by rank ascending, so a null rank on either side throws.
 */
package com.sydeza.paperboy.model

class PageNoComparator : Comparator<EditionData> {

    override fun compare(lhs: EditionData, rhs: EditionData): Int {
        return comparePageNumbers(lhs, rhs)
    }

    fun comparePageNumbers(lhs: EditionData, rhs: EditionData): Int {
        val rhsValue = rhs.rank!!
        // For example, lhs rank 3 against rhs rank 5 gives -1, equal ranks give 0, and lhs 5
        // against rhs 3 gives 1.
        return if (rhsValue < lhs.rank!!)
            1
        else if (rhsValue == lhs.rank)
            0
        else
            -1
    }
}
