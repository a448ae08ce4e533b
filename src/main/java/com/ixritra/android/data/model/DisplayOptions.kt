/*
 * Display flags for an item. All of them start false except quantityAdjustable, which defaults to
 * true.
 */
package com.ixritra.android.data.model

data class DisplayOptions(var reorder: Boolean = false,
                          var duplicate: Boolean = false,
                          var isUpsell: Boolean = false,
                          var quantityAdjustable: Boolean = true)
