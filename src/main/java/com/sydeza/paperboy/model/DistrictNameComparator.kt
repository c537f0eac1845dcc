package com.sydeza.paperboy.model

/**
 * Sorts by the main edition's district name, A to Z, compared case-sensitively.
 */
class DistrictNameComparator : Comparator<PaperDetail> {

    override fun compare(lhs: PaperDetail, rhs: PaperDetail): Int {
        return compareDistrictNames(lhs, rhs)
    }

    fun compareDistrictNames(lhs: PaperDetail, rhs: PaperDetail): Int {
        // Returns 0, so the order is kept, when either main edition or district name is missing.
        if (rhs.mainEdition != null && lhs.mainEdition != null && rhs.mainEdition!!.districtName != null && lhs.mainEdition!!.districtName != null) {
            val rhsValue = (rhs.mainEdition!!.districtName!!).toString()
            return if (rhsValue != null)
                lhs.mainEdition!!.districtName!!.toString().compareTo(rhsValue)
            else
                0
        } else {
            return 0
        }
    }
}
