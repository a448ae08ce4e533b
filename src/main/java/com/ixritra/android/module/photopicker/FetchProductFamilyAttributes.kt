/*
 * Requests attributes for the current project's single product family, whose id must be non-null,
 * using a fixed language code.
 */
package com.ixritra.android.module.photopicker

suspend fun PhotoPickerViewModel.fetchProductFamilyAttributes(
    pbUserId: String,
    pbUserSessionId: String,
    printBoxSessionId: String,
) = projectEditingRepository.getAttributesOfProductFamilies(
    arrayListOf(project.printboxProject.productFamily.id!!.toLong()),
    pbUserId,
    pbUserSessionId,
    printBoxSessionId,
    "en"
)
