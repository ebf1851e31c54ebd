package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections

// Side of the list that holds the section bar
enum class Gravity {
    RIGHT
}
