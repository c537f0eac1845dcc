/*
 * Pager adapter that serves fragments and tab titles from two parallel lists filled by
 * addFragment, so index i in each list belongs to the same page.
 */
package com.sydeza.paperboy.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

class FragmentTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Call order sets page order. Adding the fragment and its title together keeps the two lists
     * aligned.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()

        // Each call gives the fragment a new, empty Bundle, which replaces any arguments it had.
        fragments[position].arguments = bundle

        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    // Pages are recreated on every data set change
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
