/*
 * Plain RecyclerView holder that exposes its row view publicly and has no binding logic of its
 * own.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FirmenCustomViewHolder(val view: View): RecyclerView.ViewHolder(view) {
}
