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
            // With no match, the untouched original terms become one item and parsing stops.
            termItems.add(TermItem(itemId, voucherTerms))
            break
        }

        val rangeFind = currentMatch?.range?.last

        rangeFind?.let {
            fullText = fullText.substring(startIndex = it + 1)
            // Reduce the truncated string so it can move beyond the previous position and find remaining characters
            updated = true
        }

        // For example, "<li>A</li><li>B</li>" gives items A and B, but "<li>A</li> <li>B</li>"
        // gives only A.
        if (!fullText.startsWith("<li>")){
            updated = false
        }
    }

    return termItems
}
