// Stand-in for uCrop's UCropFragmentCallback (see UCrop.kt): what the crop fragment tells its activity.
package com.yalantis.ucrop

interface UCropFragmentCallback {
    fun loadingProgress(showLoader: Boolean)
    fun onCropFinish(result: UCropFragment.UCropResult?)
}
