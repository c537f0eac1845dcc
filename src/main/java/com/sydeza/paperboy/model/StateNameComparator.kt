/*
 * Orders State objects by name, case-sensitively; a null name throws.
 */
package com.sydeza.paperboy.model

import java.util.Comparator

class StateNameComparator : Comparator<State> {
    override fun compare(lhs: State, rhs: State): Int {
        return lhs.name!!.toString().compareTo(rhs.name!!.toString())
    }
}
