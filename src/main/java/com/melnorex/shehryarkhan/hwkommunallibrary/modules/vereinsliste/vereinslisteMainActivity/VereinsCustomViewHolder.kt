/*
 * Plain view holder that only exposes its row view as view.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VereinsCustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)
