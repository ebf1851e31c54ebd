/*
 * A singleton (String) -> Boolean predicate that passes only non-empty strings, so " " still
 * passes.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.webView

internal object StringToWordsFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean = it.isNotEmpty()
}
