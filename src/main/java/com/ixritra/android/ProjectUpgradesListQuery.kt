/*
 * Describes one GraphQL query that fetches a project's upgrade options for a given attribute and
 * turns the response into typed objects. The four constructor values become request variables
 * through UserDataPayload. composeRequestBody hands the whole operation, with QUERY_DOCUMENT and
 * the operation id, to the Apollo composer. On the way back, ProjectUpgradesListMapper walks
 * Data.FIELDS, then ProjectUpgradesList.FIELDS and Attribute.FIELDS by array index, so each FIELDS
 * array, the indices the mapper uses and the selection in QUERY_DOCUMENT must keep the same order
 * and shape. Data, ProjectUpgradesList and Attribute are plain value holders that compare field by
 * field.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import graphql.QueryOperation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Operation
import graphql.BaseOperation
import app.base.UserDataPayload
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import java.io.IOException

/**
 * QUERY_DOCUMENT declares these inputs as $token, $project_uuid, $family_id and $attribute, and
 * Data.FIELDS refers to those same variable names, so a renamed variable has to change in both
 * places together.
 */
class ProjectUpgradesListQuery(
  val familyId: Int,
  val token: String,
  val projectUuid: String,
  val attribute: String
) : QueryOperation<ProjectUpgradesListQuery.Data, ProjectUpgradesListQuery.Data, Operation.Variables> {
  /**
   * A fixed literal returned to the Apollo runtime as this operation's id; nothing here computes
   * it from QUERY_DOCUMENT at runtime.
   */
  override fun operationId(): String = "10614d16899af68351d09a9e7ba767cbbedd369c1b418b4927c26685dfd5c3d1"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The query has no wrapper type, so parsed data is passed through unchanged, including null.
   */
  override fun wrapData(data: ProjectUpgradesListQuery.Data?): ProjectUpgradesListQuery.Data? = data

  /**
   * Each call creates a new mapper; the mapper keeps no fields, so any instance parses the same
   * way.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<ProjectUpgradesListQuery.Data> = ProjectUpgradesListMapper()

  /**
   * Marked transient so Java serialization of the query skips this field. Its initializer runs
   * after the constructor properties are assigned, so the payload built from this sees the final
   * input values.
   */
  @Transient
  private val variables: UserDataPayload = UserDataPayload(this)

  override fun variables(): Operation.Variables = variables

  override fun name() = OPERATION_NAME

  /**
   * Writing the body is delegated entirely to the Apollo composer, including whether the document
   * text and the persisted-query data go out; an IOException from writing reaches the caller.
   */
  @Throws(IOException::class)
  override fun composeRequestBody(autoPersist: Boolean, withDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersist, withDocument, scalarTypeAdapters)

  /**
   * Two queries are equal only when all four inputs match, which means they would send the same
   * variables.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProjectUpgradesListQuery) return false

    if (token != other.token) return false
    if (projectUuid != other.projectUuid) return false
    if (familyId != other.familyId) return false
    if (attribute != other.attribute) return false

    return true
  }

  /**
   * Uses a 31-multiplier combination over the same four fields that equals compares, so equal
   * queries hash equally; familyId is added as its plain Int. For example, if every string hash
   * were 0 and familyId were 5, the steps give 0, 0, 5 and then 155.
   */
  override fun hashCode(): Int {
    var result = token.hashCode()
    result = 31 * result + projectUuid.hashCode()
    result = 31 * result + familyId
    result = 31 * result + attribute.hashCode()
    return result
  }

  override fun toString(): String =
      "ProjectUpgradesListQuery(token=$token, project_uuid=$projectUuid, family_id=$familyId, attribute=$attribute)"

  /**
   * Root of the parsed response. projectUpgradesList is null when the server sends null for that
   * field, which FIELDS allows by declaring it nullable.
   */
  class Data(
    val projectUpgradesList: ProjectUpgradesList?
  ) : BaseOperation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProjectUpgradesListQuery.Data) return false

      if (projectUpgradesList != other.projectUpgradesList) return false

      return true
    }

    override fun hashCode(): Int {
      return projectUpgradesList?.hashCode() ?: 0
    }

    override fun toString(): String =
        "Data(projectUpgradesList=$projectUpgradesList)"

    companion object {
      /**
       * Describes the single root field. Each argument is a Variable reference whose variableName
       * must match a variable declared in QUERY_DOCUMENT, so the server fills it from the request
       * variables. The true flag marks the field as nullable, and the empty list means it carries
       * no conditions.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("projectUpgradesList", "projectUpgradesList", mapOf<String, Any?>(
              "token" to mapOf<String, Any?>(
                  "kind" to "Variable",
                  "variableName" to "token"
              ),
              "project_uuid" to mapOf<String, Any?>(
                  "kind" to "Variable",
                  "variableName" to "project_uuid"
              ),
              "family_id" to mapOf<String, Any?>(
                  "kind" to "Variable",
                  "variableName" to "family_id"
              ),
              "attribute" to mapOf<String, Any?>(
                  "kind" to "Variable",
                  "variableName" to "attribute"
              )
          ), true, kotlin.collections.emptyList()
          )
      )
    }
  }

  /**
   * One attribute group with its selectable values. attributes is null when the server sends null,
   * and an empty list stays empty.
   */
  class ProjectUpgradesList(
    val __typename: String,
    val attribute_name: String?,
    val attributes: kotlin.collections.List<Attribute>?,
    val attribute_display_name: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProjectUpgradesListQuery.ProjectUpgradesList) return false

      if (__typename != other.__typename) return false
      if (attribute_name != other.attribute_name) return false
      if (attribute_display_name != other.attribute_display_name) return false
      if (attributes != other.attributes) return false

      return true
    }

    /**
     * Hashes the same four fields that equals checks, with each null counting as 0. The order
     * differs from the constructor's, which does no harm because equals and hashCode cover the
     * same set.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (attribute_name?.hashCode() ?: 0)
      result = 31 * result + (attribute_display_name?.hashCode() ?: 0)
      result = 31 * result + (attributes?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ProjectUpgradesList(__typename=$__typename, attribute_name=$attribute_name, attribute_display_name=$attribute_display_name, attributes=$attributes)"

    companion object {
      /**
       * Order matters here. The mapper reads this[0] to this[3] by position, so index 2 must stay
       * attribute_display_name and index 3 attributes. Only __typename is declared non-nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("attribute_name", "attribute_name", null, true, null),
          ResponseField.forString("attribute_display_name", "attribute_display_name", null, true, null),
          ResponseField.forList("attributes", "attributes", null, true, null)
      )
    }
  }

  /**
   * One selectable upgrade value. is_selected and is_recommended are held as strings, not
   * booleans, because FIELDS reads them with forString.
   */
  class Attribute(
    val __typename: String,
    val upgrade_amount: Double?,
    val attribute_value: String?,
    val attribute_display_name: String?,
    val attribute_description: String?,
    val attribute_thumbnail: String?,
    val is_selected: String?,
    val is_recommended: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProjectUpgradesListQuery.Attribute) return false

      if (__typename != other.__typename) return false
      if (upgrade_amount != other.upgrade_amount) return false
      if (attribute_value != other.attribute_value) return false
      if (attribute_display_name != other.attribute_display_name) return false
      if (attribute_description != other.attribute_description) return false
      if (attribute_thumbnail != other.attribute_thumbnail) return false
      if (is_selected != other.is_selected) return false
      if (is_recommended != other.is_recommended) return false

      return true
    }

    /**
     * Each nullable field contributes 0 when null; otherwise this follows the same 31-multiplier
     * scheme over all eight fields that equals compares.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (upgrade_amount?.hashCode() ?: 0)
      result = 31 * result + (attribute_value?.hashCode() ?: 0)
      result = 31 * result + (attribute_display_name?.hashCode() ?: 0)
      result = 31 * result + (attribute_description?.hashCode() ?: 0)
      result = 31 * result + (attribute_thumbnail?.hashCode() ?: 0)
      result = 31 * result + (is_selected?.hashCode() ?: 0)
      result = 31 * result + (is_recommended?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Attribute(__typename=$__typename, upgrade_amount=$upgrade_amount, attribute_value=$attribute_value, attribute_display_name=$attribute_display_name, attribute_description=$attribute_description, attribute_thumbnail=$attribute_thumbnail, is_selected=$is_selected, is_recommended=$is_recommended)"

    companion object {
      /**
       * Positions 0 to 7 are read by index in the mapper's Attribute constructor call, so adding
       * or reordering an entry means changing those indices too.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forDouble("upgrade_amount", "upgrade_amount", null, true, null),
          ResponseField.forString("attribute_value", "attribute_value", null, true, null),
          ResponseField.forString("attribute_display_name", "attribute_display_name", null, true, null),
          ResponseField.forString("attribute_description", "attribute_description", null, true, null),
          ResponseField.forString("attribute_thumbnail", "attribute_thumbnail", null, true, null),
          ResponseField.forString("is_selected", "is_selected", null, true, null),
          ResponseField.forString("is_recommended", "is_recommended", null, true, null)
      )
    }
  }

  /**
   * Builds Data from a response reader by nesting readObject and readList calls, one level per
   * type in the query's selection.
   */
  class ProjectUpgradesListMapper : ResponseFieldMapper<ProjectUpgradesListQuery.Data> {
    /**
     * Reads the root object through Data.FIELDS[0]. The lambda runs only when that object is
     * present; when the server sends null, projectUpgradesList stays null.
     */
    override fun map(responseReader: ResponseReader): ProjectUpgradesListQuery.Data {
      val projectUpgradesList =
          (responseReader.readObject<ProjectUpgradesList>(Data.FIELDS[0]) { reader ->
            ProjectUpgradesList.FIELDS.run {
              // __typename is declared non-nullable, so !! throws a NullPointerException if the
              // reader returns null. For the attributes list, readList calls the inner readObject
              // once per element.
              ProjectUpgradesList(
                  __typename = reader.readString(this[0])!!,
                  attribute_name = reader.readString(this[1]),
                  attribute_display_name = reader.readString(this[2]),
                  attributes = reader.readList<Attribute>(this[3]) { listItemReader ->
                    listItemReader.readObject<Attribute> { reader ->
                      Attribute.FIELDS.run {
                        // Each list element becomes one Attribute. After the list is read, ?.map {
                        // it!! } turns List<Attribute?> into List<Attribute>: a null element
                        // throws, and a null list stays null.
                        Attribute(
                            __typename = reader.readString(this[0])!!,
                            upgrade_amount = reader.readDouble(this[1]),
                            attribute_value = reader.readString(this[2]),
                            attribute_display_name = reader.readString(this[3]),
                            attribute_description = reader.readString(this[4]),
                            attribute_thumbnail = reader.readString(this[5]),
                            is_selected = reader.readString(this[6]),
                            is_recommended = reader.readString(this[7])
                        )
                      }
                    }
                  }?.map { it!! }
              )
            }
          })
      // Data is returned even when projectUpgradesList is null, so callers must check that field
      // rather than the Data itself.
      return ProjectUpgradesListQuery.Data(
          projectUpgradesList = projectUpgradesList
      )
    }
  }

  companion object {
    /**
     * Minified once, when the companion is initialized. The query name must match OPERATION_NAME,
     * and the $ variables must match the variableName entries in Data.FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query ProjectUpgradesList(\$token: String!, \$project_uuid: String!, \$family_id: Int!, \$attribute: String!) {\n" +
            "  projectUpgradesList(token: \$token, project_uuid: \$project_uuid, family_id: \$family_id, attribute: \$attribute) {\n" +
            "    __typename\n" +
            "    attribute_name\n" +
            "    attribute_display_name\n" +
            "    attributes {\n" +
            "      __typename\n" +
            "      upgrade_amount\n" +
            "      attribute_value\n" +
            "      attribute_display_name\n" +
            "      attribute_description\n" +
            "      attribute_thumbnail\n" +
            "      is_selected\n" +
            "      is_recommended\n" +
            "    }\n" +
            "  }\n" +
            "}"
    )

    /**
     * An anonymous OperationName returning the same name as the query declaration in
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ProjectUpgradesList"
    }
  }
}
