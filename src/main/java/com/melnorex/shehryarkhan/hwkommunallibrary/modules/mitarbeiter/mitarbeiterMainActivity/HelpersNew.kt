/*
 * Maps each position in a string list to the section index of the nearest matching entry at or
 * before that position.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity

class HelpersNew {

    companion object {
        fun sectionsHelper(sections: List<String>, test: ArrayList<String>): HashMap<Int, Int> {
            val map = HashMap<Int, Int>()
            var max = 0

            test.forEachIndexed { index, s ->
                if (sections.contains(s)) {
                    // This value carries over to later misses. For example, sections [A,B] and
                    // test [x,A,y,B] give 0,0,0,1.
                    max = sections.indexOfFirst { it == s }
                    map.put(index, max)
                } else {
                    map.put(index, max)
                }
            }

            return map
        }
    }

}
