package com.ixritra.android.data.model

import kotlin.math.abs

data class ProductAspectRatioAttribute(
	var id: String,
	var name: String,
	var ratioWidth: Double,
	var ratioHeight: Double,
	var originalId: String,
	var isMock: Boolean = false
) : DeepCopy<ProductAspectRatioAttribute> {
	override fun deepCopy() = ProductAspectRatioAttribute(id, name, ratioWidth, ratioHeight, originalId, isMock)
}

// Picks the attribute whose width/height ratio is closest to the given ratio; falls back to the first entry.
fun List<ProductAspectRatioAttribute>.getNearestAspectRatio(width: Double): ProductAspectRatioAttribute {
	// Score is the relative gap: width 1.5 against a 3:2 entry scores 0. An empty list makes
	// first() throw.
	return minByOrNull { abs(1 - width / (it.ratioWidth / it.ratioHeight)) } ?: first()
}
