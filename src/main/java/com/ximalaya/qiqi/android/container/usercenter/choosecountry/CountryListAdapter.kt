/*
 * Builds one flat list for a RecyclerView that mixes Country rows with LetterEntity section
 * headers. processData copies the input and adds one header per distinct first pinyin character.
 * It then sorts everything with compareEntities so each header lands just before its group, and
 * finally prepends the common countries under a localized header. getItemViewType marks headers as
 * 0 and countries as 1, and onCreateViewHolder and onBindViewHolder pick the layout and binder
 * from that. Clicks go to onItemClickListener with the entity and its position, and indexOfLetter
 * gives callers a header's position for jumping.
 */
package com.ximalaya.qiqi.android.container.usercenter.choosecountry

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.Country
import com.ximalaya.qiqi.android.model.info.LetterEntity
import com.ximalaya.qiqi.android.model.info.PyEntity

import java.util.Locale

class CountryListAdapter(list:List<PyEntity>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
    }

    /**
     * A HashSet, so repeated first characters give a single header; that de-duplication depends on
     * LetterEntity's equals and hashCode.
     */
    val letters = HashSet<LetterEntity>()
    val items = ArrayList<PyEntity>()
    /**
     * The adapter builds its own CountryViewModel and uses it here only to read the common-country
     * asset.
     */
    val viewModel = CountryViewModel()
    var onItemClickListener:OnItemClickListener? = null

    init {
        list?.let {
            setEntities(it)
        }
    }

    fun setEntities(entities: List<PyEntity>) {
        processData(entities)
        notifyDataSetChanged()
    }

    /**
     * Compares lowercased pinyin, and an empty pinyin counts as ' '. If both start with an ASCII
     * letter, the whole strings are compared: header "a" vs "aiji" gives a negative result because
     * a prefix sorts first, so the header leads its group. An ASCII-letter entry goes before a
     * non-letter one. A '#' header goes first, and every other case falls back to plain string
     * comparison.
     */
    private fun compareEntities(o1: PyEntity, o2: PyEntity): Int {
        val s1 = o1.getPinyin().lowercase(Locale.getDefault())
        val s2 = o2.getPinyin().lowercase(Locale.getDefault())
        val l1 = s1.getOrElse(0) { ' ' }
        val l2 = s2.getOrElse(0) { ' ' }

        // Special handling for English letters
        if (isAsciiLetter(l1) && isAsciiLetter(l2)) {
            return s1.compareTo(s2)
        } else if (isAsciiLetter(l1) && !isAsciiLetter(l2)) {
            return -1 // English letter comes first
        } else if (!isAsciiLetter(l1) && isAsciiLetter(l2)) {
            return 1 // English letter comes first
        } else if (l1 == '#' && o1 is LetterEntity) {
            return -1 // '#' comes first
        } else if (l2 == '#' && o2 is LetterEntity) {
            return 1 // '#' comes first
        }

        // General comparison for other cases
        return s1.compareTo(s2)
    }

    /**
     * After this runs, the list starts with the header, then the common countries, then the sorted
     * list. It must run after the sort, or those entries would be mixed into the letter groups. An
     * empty asset list adds nothing.
     */
    fun addCountriesToList(){
        var list = viewModel.loadCommonCountries()
        if(list.size > 0) {
            items.addAll(0,list)
            val name = MainApplication.getInstance().getString(R.string.choose_country_common)
            items.add(0,LetterEntity(name))
        }
    }

    /**
     * Returns -1 when no such header exists, and a null letter throws.
     */
    fun indexOfLetter(letter:String?):Int{
        return items.indexOf(LetterEntity(letter!!))
    }

    /**
     * Replaces items and letters completely. For example, pinyin "aodaliya", "aiji", "baxi" gives
     * headers "a" and "b", sorted as a, aiji, aodaliya, b, baxi, with the common block then placed
     * in front.
     */
    fun processData(list: List<PyEntity>) {
        UtilLog.d("CountryListAdapter","handle data before:$list")
        items.clear()
        items.addAll(list)
        letters.clear()
        for (entity in list) {
            var pinyin = entity.getPinyin()
            if (!TextUtils.isEmpty(pinyin)) {
                val ch = pinyin[0]
                letters.add(LetterEntity("$ch"))
            }
        }
        // Headers join the list before sorting so the comparator can place each one at the start
        // of its group.
        items.addAll(letters)
        items.sortWith(Comparator { o1, o2 -> compareEntities(o1, o2) })
        addCountriesToList()

        UtilLog.d("CountryListAdapter","handle data after:$list")
    }

    private fun isAsciiLetter(c: Char): Boolean {
        return c in 'a'..'z' || c in 'A'..'Z'
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These numbers must match the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val entity = items[position]
        if (entity is LetterEntity) {
            return 0
        }
        return 1
    }

    @SuppressLint("SetTextI18n")
    fun bindCountry(holder: RecyclerView.ViewHolder, entity: PyEntity ,position:Int) {
        val vh = holder as CountryVH
        val country = entity as Country
        vh.nameView.text = country.name
        // Code 86 shows as "+86".
        vh.codeView.text = "+" + country.code
        holder.itemView.setOnClickListener {handleItemClick(position,it)}
    }

    private fun handleItemClick(position: Int, view: View) {
        val country = items[position]
        onItemClickListener?.onItemClick(country,position)
    }

    fun bindLetter(holder: RecyclerView.ViewHolder, entity: LetterEntity) {
        val vh = holder as LetterVH
        // Headers keep the case of the pinyin's first character, so they are uppercased only for
        // display.
        vh.letterView.text = entity.letter.uppercase(Locale.getDefault())
    }

    private fun createCountryViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        var itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_country, parent, false)
        return CountryVH(itemView)
    }

    private fun createLetterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        var itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_letter, parent, false)
        return LetterVH(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> createLetterViewHolder(parent)
            else -> createCountryViewHolder(parent)
        }
    }

    /**
     * Chooses the binder by runtime type, in the same way getItemViewType does.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var entity = items[position]
        when(entity) {
            is LetterEntity -> bindLetter(holder,entity)
            else -> bindCountry(holder,entity,position)
        }
    }

    class CountryVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.tvName)
        var codeView: TextView = itemView.findViewById(R.id.tvCode)
    }

    class LetterVH(itemView:View): RecyclerView.ViewHolder(itemView) {
        val letterView: TextView = itemView.findViewById(R.id.tvLetter)
    }

    interface OnItemClickListener {
        fun onItemClick(entity: PyEntity,position:Int)
    }
}
