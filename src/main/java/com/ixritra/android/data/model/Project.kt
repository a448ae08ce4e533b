/*
 * Wraps a PrintboxProject with editor, delete-selection and migration flags, and takes part in
 * retries through RetryPolicy. retryCount counts the attempts, resetRetryCount sets it back to
 * zero, and hasReachedMaximumRetries reports when the limit is hit.
 */
package com.ixritra.android.data.model

import app.ui2.RetryPolicy

data class Project(
      override var id: String? = null,
      var printboxProject: PrintboxProject,
      var isPbLiveProject: Pair<Boolean, String> = Pair(false, ""),
) : PaperModel, RetryPolicy {

   var promotionVoucher: PromotionVoucher? = null
   var isSelectedForDelete: Boolean = false
   var photoTray: MutableList<Photo> = arrayListOf()
   var isMigratedProject: Boolean = false
   var isMigratedAndPhotosRotationAreChecked: Boolean = false
   var isMigratedAndAddedToUploadQueue: Boolean = false
   /**
    * Retry state is marked transient, so Java serialization and Gson's default settings skip it.
    */
   @Transient
   override var retryCount: Int = 0
   @Transient
   override var retryDelayInMillis: Long = 0
   var editorVersion: String = ""

   enum class Title(val titleId: String) {
      Print("print"),
      Layout("layout"),
      Book("book"),
      Page("page")
   }

   override fun resetRetryCount() {
      retryCount = 0
   }

   /**
    * With retryCount at 2 this is false; one more failed try makes it 3, and 3 >= 3 gives true.
    */
   override val hasReachedMaximumRetries: Boolean
      get() = retryCount >= 3

}
