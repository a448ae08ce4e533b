package com.pritanor.android.smartechappinbox.categorychips

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixritra.android.R
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment

/**
 * Shows one checkable chip per category in the inbox's chip group. Checking or unchecking a chip
 * picks or drops that category as a filter and has the inbox's presenter apply it.
 */
object CategoryChipController {

    fun initCategory(activity: FragmentActivity, view: View, categoryList: ArrayList<SMTInboxCategory>) {
        val chipGroup = ViewCompat.requireViewById<ChipGroup>(view, R.id.chipGroup)
        for (category in categoryList) {
            val chip = Chip(activity)
            chip.text = category.name
            chip.isCheckable = true
            chip.isChecked = category.state
            chip.setOnClickListener {
                category.state = chip.isChecked
                FragmentManager.findFragment<SMTInboxFragment>(view).presenter?.updateCategoryFilterAndChips()
            }
            chipGroup.addView(chip)
        }
        chipGroup.visibility = if (categoryList.isEmpty()) View.GONE else View.VISIBLE
    }
}
