/*
 * Shows alphabet entries with one row layout, writing each entry's buchstabe into the title text
 * view, and maps a letter back to its list position.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabetItems

class ServiceAlphabetListAdapter(recyclerView: RecyclerView, private var activity: Activity, private val alphabetObjectItems: MutableList<AlphabetItems?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return alphabetObjectItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        return AlphabetViewHolder(LayoutInflater.from(activity).inflate(R.layout.service_alphabet_item, parent, false))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row comes from AlphabetViewHolder, and each entry must be non-null when bound,
        // because the !! below throws on a null one.
        if (holder is AlphabetViewHolder) {
            val alphabetItem = alphabetObjectItems[position]

            val mTextView: TextView = holder.view.findViewById(R.id.services_alphabet_title_textView)
            mTextView.text = alphabetItem!!.buchstabe
        }
    }

    /**
     * Linear search that returns the first index whose buchstabe equals the argument, or -1 if
     * none does. For entries A, B and C, "B" gives 1.
     */
    fun getItemPosition(alphabet: String): Int {
        for (i in alphabetObjectItems.indices) {
            val item = alphabetObjectItems[i]

            if (item!!.buchstabe == alphabet) {

                return i
            }

        }
        return -1
    }

}
