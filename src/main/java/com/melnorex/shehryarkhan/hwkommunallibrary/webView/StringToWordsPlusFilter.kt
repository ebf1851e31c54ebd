/*
 * The same predicate as StringToWordsFilter: it returns true for any string whose length is above
 * zero.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

internal object StringToWordsPlusFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean = it.isNotEmpty()
}
