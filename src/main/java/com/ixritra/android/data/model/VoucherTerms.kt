@file:JvmName("VoucherKt")

package com.ixritra.android.data.model

fun Voucher.getTermsList(): List<TermItem> {
    val voucherTerms =  this.terms

    // Null or empty terms give an empty list, not a fallback item.
    if (voucherTerms.isNullOrEmpty()) return emptyList()
    var fullText: String = voucherTerms
    val termItems = mutableListOf<TermItem>()

    // Regex to capture any text within <li>...</li> tags
    val regex = "<li>(.*?)</li>".toRegex()

    var itemId = 1

    var updated = true

    // Loop through the text to find all match text inside <li> tags
    while (updated) {
        updated = false

        // Dot does not match newlines, so an item spanning lines is not found.
        val currentMatch = regex.find(fullText)

        // Group 0 includes the tags, so this picks the captured text.
        val term =  currentMatch
            ?.groups
            ?.find { group ->
                group?.value?.startsWith("<li>") == false
            }
            ?.value?.let {
                TermItem(itemId, it)
            }

        if (term != null){
            termItems.add(term)
            itemId++
        }
        else{
            // With no match before any item, the untouched original terms become one item; parsing stops.
            if (termItems.isEmpty()) termItems.add(TermItem(itemId, voucherTerms))
            break
        }

        val rangeFind = currentMatch?.range?.last

        rangeFind?.let {
            fullText = fullText.substring(startIndex = it + 1)
            // Reduce the truncated string so it can move beyond the previous position and find remaining characters
            updated = true
        }

        // For example, "<li>A</li><li>B</li>" and "<li>A</li> <li>B</li>"
        // both give items A and B.
        if (!fullText.trimStart().startsWith("<li>")){
            updated = false
        }
    }

    return termItems
}
