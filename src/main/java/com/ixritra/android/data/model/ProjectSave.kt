/*
 * Holds a project's saved editor state: slides and layouts, plus type, DPI, version, additional
 * fields and a custom_data map of raw JSON elements. The extensions in ProjectSaveKt fill and
 * serialize it.
 */
package com.ixritra.android.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProjectSave(
   @field:Expose
   override var id: String?,
   var slides: List<Slide> = arrayListOf(),
   var layouts: List<LayoutAsset> = arrayListOf(),
   @field:Expose
   var additionalFields: AdditionalFields?,
   @field:Expose
   var __type: String,
   @field:Expose
   var editorDpi: Int,
   @field:Expose
   var version: Int,
   @field:Expose
   @SerializedName("custom_data")
   var customData: HashMap<String, JsonElement>? = null
) : PaperModel

{

   companion object{
      const val ID_PATTERN_TO_REPLACE: String = "layoutid"
      const val PROJECT_SAVE_TEMPLATE: String = "photo_print_project_save.json"
   }
}
