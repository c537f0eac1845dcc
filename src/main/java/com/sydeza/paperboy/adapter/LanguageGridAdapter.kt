/*
 * Shows the paper languages as grid tiles carrying the English name and the native name, and lets
 * the user select up to five of them. Selection is kept in two places: selectedPositions flags
 * adapter positions and drives styling, while selectedLanguages holds the chosen names for the
 * caller to read. A tile click goes to toggleSelection, which updates both stores and calls
 * notifyDataSetChanged, so the next getView call restyles each visible tile from
 * selectedPositions. Tile backgrounds come from two typed arrays and cycle through their first
 * four entries.
 */
package com.sydeza.paperboy.adapter

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Toast

import com.sydeza.paperboy.R
import com.sydeza.paperboy.customui.TextViewRobotoRegular
import com.sydeza.paperboy.model.LanguageNameEntity
import com.sydeza.paperboy.utils.AppConstants

/**
 * Adapter class for showing the Language of the Paper
 */
class LanguageGridAdapter(private val languages: ArrayList<LanguageNameEntity>?, private val preselected : ArrayList<String>?, private val activity: Activity) : BaseAdapter() {

    /**
     * Names in the order chosen; preselected ones keep the caller's spelling, clicked ones the
     * entity's name.
     */
    val selectedLanguages = ArrayList<String>()
    private val selectedPositions = SparseBooleanArray()
    private val unselectedBackgrounds: TypedArray
    private val selectedBackgrounds: TypedArray
    private val maxSelection = 5
    /**
     * Set by each getView call to the holder it binds, and still null while the constructor runs.
     */
    var currentHolder: ViewHolder? = null
        private set


    init {
        selectedPositions.clear()
        unselectedBackgrounds = activity.resources.obtainTypedArray(R.array.lang_unselected_bg)
        selectedBackgrounds = activity.resources.obtainTypedArray(R.array.lang_selected_bg)
        // The typed arrays must be loaded first, because applySelectedStyle reads
        // selectedBackgrounds before it touches the holder.
        applyPreselected()
    }


    override fun getItem(position: Int): Any? {
        return getLanguage(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return languages?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val vi: View
        if (convertView == null) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vi = inflater.inflate(R.layout.lang_item_layout, null)
            currentHolder = this.ViewHolder(vi)
            vi.tag = currentHolder
        } else {
            vi = convertView
            currentHolder = convertView.tag as ViewHolder
        }

        val currentLang = getLanguage(position)
        val languageMap = AppConstants.languageMap
        // Any failure while binding text or listeners is printed, and the tile still gets its
        // selection style below.
        try {
            // Both branches pick index position mod 4 for non-negative positions, so position 6
            // uses entry 2 of the array.
            if (position < 4) {
                currentHolder?.background?.setImageResource(unselectedBackgrounds.getResourceId(position, 0))
            } else {
                currentHolder?.background?.setImageResource(unselectedBackgrounds.getResourceId(position % 4, 0))
            }

            currentHolder?.englishName?.setText(currentLang?.name)
            // The native name is looked up by English name in AppConstants.languageMap.
            currentHolder?.nativeName?.text = languageMap[currentLang?.name]
            currentHolder?.nativeName?.setTextColor(activity.resources.getColor(R.color.white))
            currentHolder?.background?.setOnClickListener {
                toggleSelection(position, currentHolder, currentLang?.name.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both styles are set on every bind because a recycled view may still show another tile's
        // selection.
        if (selectedPositions.get(position, false)) {
            applySelectedStyle(position, currentHolder)
        }else{
            applyUnselectedStyle(position,currentHolder)
        }
        return vi
    }

    private fun applyPreselected() {
        if (preselected == null) return
        if (languages == null) return
        for (preSelectedLang in preselected!!) {
            // Matches the first language whose name equals the preselected one ignoring case;
            // names with no match are skipped.
            val preselectedLanguage = languages!!.firstOrNull({ it.name.equals(preSelectedLang, true) }) ?: continue
            val preselectedIndex = languages!!.indexOf(preselectedLanguage)
            selectedPositions.put(preselectedIndex, true)
            selectedLanguages.add(preSelectedLang)
            // currentHolder is null during construction, so this call styles nothing; the tile is
            // styled when getView binds it.
            applySelectedStyle(preselectedIndex, currentHolder)
        }
    }

    private fun toggleSelection(pos: Int, holder: ViewHolder?, langName: String) {
        // The limit applies only to adding: with five names chosen, tapping an unselected tile
        // shows the toast and returns, while tapping a selected tile still deselects it.
        if (selectedLanguages.size >= maxSelection && !selectedPositions.get(pos, false) && selectedLanguages.size == maxSelection) {
            Toast.makeText(activity, activity.getString(R.string.max_prefer_selection), Toast.LENGTH_LONG).show()
            return
        }

        // Deselection matches the name in selectedLanguages ignoring case, as applyPreselected
        // does, and removes the stored spelling. The break stops iteration right after the removal
        // from the list being looped over.
        if (selectedPositions.get(pos, false)) {
            for (name in selectedLanguages) {
                if (name.equals(langName, true)) {
                    selectedPositions.put(pos, false)
                    selectedLanguages.remove(name)
                    break
                }
            }
        } else {
            selectedPositions.put(pos, true)
            selectedLanguages.add(langName)
        }
        // Rebinding the visible tiles is what changes their look; this method itself styles no
        // view.
        notifyDataSetChanged()
    }

    private fun applySelectedStyle(pos: Int, holder: ViewHolder?) {
        holder?.nativeName?.setTextColor(activity.resources.getColor(R.color.PrimaryColor))
        if (pos < 4) {
            val id = selectedBackgrounds.getResourceId(pos, 0)
            holder?.background?.setImageResource(id)
        } else {
            val id = selectedBackgrounds.getResourceId(pos % 4, 0)
            holder?.background?.setImageResource(id)
        }
    }

    private fun applyUnselectedStyle(pos: Int, holder: ViewHolder?) {
        holder?.nativeName?.setTextColor(activity.resources.getColor(R.color.white))
        if (pos < 4) {
            val id = unselectedBackgrounds.getResourceId(pos, 0)
            holder?.background?.setImageResource(id)
        } else {
            val id = unselectedBackgrounds.getResourceId(pos % 4, 0)
            holder?.background?.setImageResource(id)
        }
    }

    /**
     * Returns null only when languages is null; an out-of-range position throws from the list.
     */
    fun getLanguage(position: Int): LanguageNameEntity? {
        return languages?.get(position)
    }

    inner class ViewHolder(view: View) {
        val nativeName: TextViewRobotoRegular
        val englishName: TextViewRobotoRegular
        val background: ImageView

        init {
            nativeName = view.findViewById(R.id.tv_langName) as TextViewRobotoRegular
            englishName = view.findViewById(R.id.tv_nameInEng) as TextViewRobotoRegular
            background = view.findViewById(R.id.langbg_iv) as ImageView

        }
    }
}
