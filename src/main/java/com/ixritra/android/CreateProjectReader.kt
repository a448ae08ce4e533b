/*
 * Builds a CreateProjectMutation.CreateProject from one createProject response object. It reads
 * FIELDS 0 to 11 in order and passes each value to a constructor parameter with a different name;
 * for example, design fills json and pageTemplate fills cover_theme_json. Plain strings are read
 * directly and JSON blobs through readCustomType, while the platform and status strings are turned
 * into enums.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.google.gson.JsonElement
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Fields are read by FIELDS position, so each index must match the field it fills.
 */
internal object CreateProjectReader : Function1<ResponseReader, CreateProjectMutation.CreateProject> {
  @Suppress("NAME_SHADOWING", "UNUSED_VARIABLE")
  override fun invoke(reader: ResponseReader): CreateProjectMutation.CreateProject {
    // Type name, id, name and design JSON are required, and a null there throws
    // NullPointerException from !!; every other field may be null.
    val __typename = reader.readString(CreateProjectMutation.CreateProject.FIELDS[0])!!
    val id = reader.readString(CreateProjectMutation.CreateProject.FIELDS[1])!!
    val name = reader.readString(CreateProjectMutation.CreateProject.FIELDS[2])!!
    // The casts expect FIELDS 3, 7, 9 and 11 to be CustomTypeField entries; any other kind throws
    // ClassCastException.
    val design = reader.readCustomType<JsonElement>(CreateProjectMutation.CreateProject.FIELDS[3] as ResponseField.CustomTypeField)!!
    // A missing value gives a null enum; a present string goes through safeValueOf.
    val projectPlatform = reader.readString(CreateProjectMutation.CreateProject.FIELDS[4])?.let { ProjectPlatform.safeValueOf(it) }
    val projectStatus = reader.readString(CreateProjectMutation.CreateProject.FIELDS[5])?.let {
        MobileProjectStatus.safeValueOf(it) }
    // Local names differ from the targets: themeId fills theme_json_url and designTheme fills
    // theme_json.
    val themeId = reader.readString(CreateProjectMutation.CreateProject.FIELDS[6])
    val designTheme = reader.readCustomType<JsonElement>(CreateProjectMutation.CreateProject.FIELDS[7] as
        ResponseField.CustomTypeField)
    val coverTemplateIdUrl = reader.readString(CreateProjectMutation.CreateProject.FIELDS[8])
    val pageTemplate = reader.readCustomType<JsonElement>(CreateProjectMutation.CreateProject.FIELDS[9] as
        ResponseField.CustomTypeField)
    val blockTemplateIdUrl = reader.readString(CreateProjectMutation.CreateProject.FIELDS[10])
    val blockTemplate = reader.readCustomType<JsonElement>(CreateProjectMutation.CreateProject.FIELDS[11] as
        ResponseField.CustomTypeField)
    return CreateProjectMutation.CreateProject(
      __typename = __typename,
      id = id,
      name = name,
      json = design,
      platform = projectPlatform,
      mobile_project_status = projectStatus,
      theme_json_url = themeId,
      theme_json = designTheme,
      cover_theme_json_url = coverTemplateIdUrl,
      cover_theme_json = pageTemplate,
      block_theme_json_url = blockTemplateIdUrl,
      block_theme_json = blockTemplate
    )
  }
}
