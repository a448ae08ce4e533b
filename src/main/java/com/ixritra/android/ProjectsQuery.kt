/*
 * Describes a GraphQL query that fetches every project for a token and maps each returned entry
 * into a ProjectList value. The token reaches the request through ProjectsOperationVariables,
 * which offers it both as a value map and, through ProjectsVariablesWriter, as a marshaller that
 * writes it under the name token. composeRequestBody passes the operation to the Apollo composer.
 * ProjectsMapper parses the response by reading ProjectList.FIELDS by array index and converts the
 * two enum fields with safeValueOf. The FIELDS arrays, the mapper's indices and the selection in
 * QUERY_DOCUMENT must stay in the same order and shape.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.InputFieldWriter

import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import graphql.QueryOperation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Operation
import graphql.BaseOperation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import java.io.IOException

/**
 * token is the only input. It is sent as the $token variable and is the only value that equals and
 * hashCode look at.
 */
class ProjectsQuery(
  val token: String
) : QueryOperation<ProjectsQuery.Data, ProjectsQuery.Data, Operation.Variables> {
  /**
   * A fixed literal returned as this operation's id; nothing here computes it from QUERY_DOCUMENT.
   */
  override fun operationId(): String = "d73499e60f2c7b8f310ee536691bd9f7766838ec97c62c142f33d8fa1094810c"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * There is no wrapper type, so data passes through as is, null included.
   */
  override fun wrapData(data: ProjectsQuery.Data?): ProjectsQuery.Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<ProjectsQuery.Data> = ProjectsMapper()

  /**
   * Transient so Java serialization skips it. The initializer runs after token is assigned, so the
   * variables object reads the final token.
   */
  @Transient
  private val variables: ProjectsOperationVariables = ProjectsOperationVariables(this)

  override fun variables(): Operation.Variables = variables

  override fun name() = OPERATION_NAME

  /**
   * Body writing is delegated to the Apollo composer; an IOException from it reaches the caller.
   */
  @Throws(IOException::class)
  override fun composeRequestBody(autoPersist: Boolean, withDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersist, withDocument, scalarTypeAdapters)

  /**
   * Equality depends on token alone, so two instances with the same token are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProjectsQuery) return false

    if (token != other.token) return false

    return true
  }

  /**
   * Hashes only token, which keeps it consistent with equals.
   */
  override fun hashCode(): Int {
    return token.hashCode()
  }

  override fun toString(): String =
      "ProjectsQuery(token=$token)"

  /**
   * projectList is null when the server sends null for the list, and an empty list stays empty.
   */
  class Data(
    val projectList: kotlin.collections.List<ProjectList>?
  ) : BaseOperation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProjectsQuery.Data) return false

      if (projectList != other.projectList) return false

      return true
    }

    override fun hashCode(): Int {
      return projectList?.hashCode() ?: 0
    }

    override fun toString(): String =
        "Data(projectList=$projectList)"

    companion object {
      /**
       * The root field is a list with one argument, token, bound to the request variable $token;
       * the true flag marks the list as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("projectList", "projectList",
              mapOf<String, Any?>(
                  "token" to mapOf<String, Any?>(
                      "kind" to "Variable",
                      "variableName" to "token"
                  )
              ), true, kotlin.collections.emptyList()
          )
      )
    }
  }

  /**
   * One project entry. The non-null properties match the FIELDS entries declared not nullable, and
   * the mapper enforces them with !!.
   */
  class ProjectList(
    val __typename: String,
    val id: String,
    val name: String,
    val platform: ProjectPlatform?,
    val mobile_project_status: MobileProjectStatus?,
    val product_family_id: Int,
    val product_id: Int?,
    val product_name: String?,
    val store: String,
    val order_status: String?,
    val is_orderable: Boolean,
    val is_editable: Boolean,
    val create_time: String,
    val update_time: String,
    val quantity: Int,
    val page_count: Int?,
    val thumbnail_url: String,
    val photo_count: Int?,
    val action_url: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProjectList) return false

      if (__typename != other.__typename) return false
      if (id != other.id) return false
      if (name != other.name) return false
      if (platform != other.platform) return false
      if (mobile_project_status != other.mobile_project_status) return false
      if (product_family_id != other.product_family_id) return false
      if (product_id != other.product_id) return false
      if (product_name != other.product_name) return false
      if (store != other.store) return false
      if (order_status != other.order_status) return false
      if (is_orderable != other.is_orderable) return false
      if (is_editable != other.is_editable) return false
      if (create_time != other.create_time) return false
      if (update_time != other.update_time) return false
      if (quantity != other.quantity) return false
      if (page_count != other.page_count) return false
      if (thumbnail_url != other.thumbnail_url) return false
      if (photo_count != other.photo_count) return false
      if (action_url != other.action_url) return false

      return true
    }

    /**
     * Booleans contribute 1 or 0, nulls contribute 0, and Int fields add their value directly. For
     * example, a running result of 2 followed by a true is_orderable becomes 31 * 2 + 1 = 63.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + (platform?.hashCode() ?: 0)
      result = 31 * result + (mobile_project_status?.hashCode() ?: 0)
      result = 31 * result + product_family_id
      result = 31 * result + (product_id?.hashCode() ?: 0)
      result = 31 * result + (product_name?.hashCode() ?: 0)
      result = 31 * result + store.hashCode()
      result = 31 * result + (order_status?.hashCode() ?: 0)
      result = 31 * result + (if (is_orderable) 1 else 0)
      result = 31 * result + if (is_editable) 1 else 0
      result = 31 * result + create_time.hashCode()
      result = 31 * result + update_time.hashCode()
      result = 31 * result + quantity
      result = 31 * result + (page_count?.hashCode() ?: 0)
      result = 31 * result + thumbnail_url.hashCode()
      result = 31 * result + (photo_count?.hashCode() ?: 0)
      result = 31 * result + (action_url?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ProjectList(__typename=$__typename, id=$id, name=$name, platform=$platform, mobile_project_status=$mobile_project_status, product_family_id=$product_family_id, product_id=$product_id, product_name=$product_name, store=$store, order_status=$order_status, is_orderable=$is_orderable, is_editable=$is_editable, create_time=$create_time, update_time=$update_time, quantity=$quantity, page_count=$page_count, thumbnail_url=$thumbnail_url, photo_count=$photo_count, action_url=$action_url)"

    companion object {
      /**
       * Holds 19 entries in the order the mapper reads them as this[0] to this[18]. platform and
       * mobile_project_status are declared as enums but read as strings and then converted.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("id", "id", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forEnum("platform", "platform", null, true, null),
          ResponseField.forEnum("mobile_project_status", "mobile_project_status", null, true, null),
          ResponseField.forInt("product_family_id", "product_family_id", null, false, null),
          ResponseField.forInt("product_id", "product_id", null, true, null),
          ResponseField.forString("product_name", "product_name", null, true, null),
          ResponseField.forString("store", "store", null, false, null),
          ResponseField.forString("order_status", "order_status", null, true, null),
          ResponseField.forBoolean("is_orderable", "is_orderable", null, false, null),
          ResponseField.forBoolean("is_editable", "is_editable", null, false, null),
          ResponseField.forString("create_time", "create_time", null, false, null),
          ResponseField.forString("update_time", "update_time", null, false, null),
          ResponseField.forInt("quantity", "quantity", null, false, null),
          ResponseField.forInt("page_count", "page_count", null, true, null),
          ResponseField.forString("thumbnail_url", "thumbnail_url", null, false, null),
          ResponseField.forInt("photo_count", "photo_count", null, true, null),
          ResponseField.forString("action_url", "action_url", null, true, null)
      )
    }
  }

  class ProjectsMapper : ResponseFieldMapper<ProjectsQuery.Data> {
    /**
     * Reads the root list, and the inner readObject lambda parses each element. A null root list
     * gives a null projectList.
     */
    override fun map(responseReader: ResponseReader): ProjectsQuery.Data {
      val projectList =
          responseReader.readList<ProjectList>(Data.FIELDS[0]) { listItemReader ->
            listItemReader.readObject<ProjectList> { reader ->
              ProjectList.FIELDS.run {
                // Every field declared non-nullable is forced with !!, so a null for any of them
                // throws a NullPointerException and aborts the whole parse.
                ProjectList(
                    __typename = reader.readString(this[0])!!,
                    id = reader.readString(this[1])!!,
                    name = reader.readString(this[2])!!,
                    platform = reader.readString(this[3])?.run { ProjectPlatform.safeValueOf(this) },
                    mobile_project_status =
                    reader.readString(this[4])?.run {
                          // The raw string is converted only when present; a null string leaves
                          // the property null without calling safeValueOf.
                          MobileProjectStatus.safeValueOf(
                                this)
                        },
                    product_family_id = reader.readInt(this[5])!!,
                    product_id = reader.readInt(this[6]),
                    product_name = reader.readString(this[7]),
                    store = reader.readString(this[8])!!,
                    order_status = reader.readString(this[9]),
                    is_orderable = reader.readBoolean(this[10])!!,
                    is_editable = reader.readBoolean(this[11])!!,
                    create_time = reader.readString(this[12])!!,
                    update_time = reader.readString(this[13])!!,
                    quantity = reader.readInt(this[14])!!,
                    page_count = reader.readInt(this[15]),
                    thumbnail_url = reader.readString(this[16])!!,
                    photo_count = reader.readInt(this[17]),
                    action_url = reader.readString(this[18])
                )
              }
            }
          }
      // ?.map { it!! } keeps a null list null and throws if any element of the list is null.
      return ProjectsQuery.Data(
          projectList = projectList?.map { it!! }
      )
    }
  }

  /**
   * Returns the name used in the query declaration in QUERY_DOCUMENT.
   */
  class ProjectsOperationName : OperationName {
    override fun name(): String = "Projects"
  }

  /**
   * Exposes token in two ways, as a map of values and as a marshaller for writing the request.
   * Both use the key token, which must match $token in QUERY_DOCUMENT.
   */
  class ProjectsOperationVariables(
    private val query: ProjectsQuery
  ) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = ProjectsVariablesWriter(query)

    /**
     * The map holds a single entry keyed token; LinkedHashMap keeps entries in insertion order
     * when it is iterated.
     */
    override fun valueMap(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
      put("token", query.token)
    }
  }

  /**
   * A class that can marshal this operation's variables into a request.
   */
  class ProjectsVariablesWriter(
      private val query: ProjectsQuery
    ) : InputFieldMarshaller {
      /**
       * Writes token as a string variable under the name token; an IOException from the writer
       * reaches the caller.
       */
      @Throws(IOException::class)
      override fun marshal(writer: InputFieldWriter) {
        writer.writeString("token", query.token)
      }
    }

  companion object {
    /**
     * Built and minified once, when the companion initializes. The operation name Projects must
     * match ProjectsOperationName, and $token must match the variable name used in Data.FIELDS and
     * the variables writer.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query Projects(\$token: String!) {\n" +
            "  projectList(token: \$token) {\n" +
            "    __typename\n" +
            "    id\n" +
            "    name\n" +
            "    platform\n" +
            "    mobile_project_status\n" +
            "    product_family_id\n" +
            "    product_id\n" +
            "    product_name\n" +
            "    store\n" +
            "    order_status\n" +
            "    is_orderable\n" +
            "    is_editable\n" +
            "    create_time\n" +
            "    update_time\n" +
            "    quantity\n" +
            "    page_count\n" +
            "    thumbnail_url\n" +
            "    photo_count\n" +
            "    action_url\n" +
            "  }\n" +
            "}"
    )

    /**
     * One shared instance, returned by every call to name().
     */
    val OPERATION_NAME: OperationName = ProjectsOperationName()
  }
}
