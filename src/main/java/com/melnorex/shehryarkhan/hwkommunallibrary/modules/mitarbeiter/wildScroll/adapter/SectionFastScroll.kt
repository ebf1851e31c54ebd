package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.adapter

// An adapter of a WildScrollRecyclerView: the section (letter) a row belongs to, shown in the letter popup
interface SectionFastScroll {
    fun getSectionName(position: Int): String?
}
