/*
 * Models one GraphQL mutation that changes a cart item's quantity and turns the reply into nested
 * immutable value classes. The four constructor values become the operation's variables,
 * composeRequestBody serializes them with QUERY_DOCUMENT, and DataMapper rebuilds the reply as
 * Data. Data holds UpdateCartItem, its cart items, their discounts, free-print objects and upsell.
 * Each nested class keeps a FIELDS array ordered like its selection in QUERY_DOCUMENT, and the
 * mapper reads values by those indexes, so the document, the arrays and the mapper calls must
 * change together. QUERY_DOCUMENT, OPERATION_NAME and every FIELDS array sit in companion objects
 * shared by all instances.
 */
package com.ixritra.android

import graphql.BaseOperation
import graphql.GraphQLOperation
import app.base.UpdateCartItemQuantityMutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.type.CustomType
import java.io.IOException
import okio.ByteString
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer

/**
 * GraphQL mutation that sets the quantity of a cart item and returns the updated cart.
 */
class UpdateCartItemMutation(
  public val quantity: Int,
  public val token: String,
  public val store_code: String,
  public val cart_item_hash_key: String,
) : GraphQLOperation<UpdateCartItemMutation.Data, UpdateCartItemMutation.Data, Operation.Variables> {
  /**
   * Built by passing this while construction is still running. The four primary-constructor
   * properties are assigned before this initializer runs, so they already hold their values at
   * that point, but variables itself is still unset. The annotation marks the backing field
   * transient, so Java serialization skips it.
   */
  @Transient
  public val variables: UpdateCartItemQuantityMutation = UpdateCartItemQuantityMutation(this)

  /**
   * Delegates to the library's composer, handing it this operation so it can take the name,
   * variables, query document and operation id from the methods below. The two flags control
   * whether the id and the full document go into the body. An IOException raised while writing
   * propagates to the caller.
   */
  @Throws(IOException::class)
  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Returns the parsed data unchanged, so callers receive exactly the Data built by DataMapper,
   * and a null stays null.
   */
  public override fun wrapData(data: UpdateCartItemMutation.Data?): UpdateCartItemMutation.Data? = data

  /**
   * Returns the same fixed string for every instance, whatever the four variables hold, so it
   * identifies the operation as a whole rather than any single request.
   */
  public override fun operationId(): String = "5844ccbe2f354112989edc824982335361007ce81070f25d2e1a484b88f83c82"

  /**
   * Creates a new DataMapper on each call. The mapper has no fields, so any instance behaves the
   * same.
   */
  public override fun responseFieldMapper(): ResponseFieldMapper<UpdateCartItemMutation.Data> =
      UpdateCartItemMutation.DataMapper()

  /**
   * Returns the text minified once in the companion object, not a fresh minification per call.
   */
  public override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Exposes the property built at construction, so repeated calls return the same object.
   */
  public override fun variables(): Operation.Variables = variables

  /**
   * Returns the shared OPERATION_NAME instance, which reports the same name as the mutation
   * declared in QUERY_DOCUMENT.
   */
  public override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  /**
   * Two mutations are equal when all four values match. They are checked as token, store_code,
   * cart_item_hash_key, then quantity, and the method returns false at the first difference. The
   * variables property is not compared. No null checks are needed because every compared property
   * is non-null.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is UpdateCartItemMutation) {
      return false
    }
    if (!token.equals(other.token)) {
      return false
    }
    if (!store_code.equals(other.store_code)) {
      return false
    }
    if (!cart_item_hash_key.equals(other.cart_item_hash_key)) {
      return false
    }
    return quantity == other.quantity
  }

  /**
   * Folds the four values in the same order as equals, multiplying by 31 before each addition and
   * letting Int arithmetic wrap on overflow. Example: if the three strings hash to 1, 2 and 3 and
   * quantity is 4, the result is ((1*31+2)*31+3)*31+4 = 31810. Equal instances therefore share a
   * hash.
   */
  public override fun hashCode(): Int {
    var __result = token.hashCode()
    __result = 31 * __result + store_code.hashCode()
    __result = 31 * __result + cart_item_hash_key.hashCode()
    __result = 31 * __result + quantity.hashCode()
    return __result
  }

  /**
   * Lists quantity last, unlike the constructor where it comes first; the text follows the equals
   * order.
   */
  public override fun toString(): String =
      "UpdateCartItemMutation(token=$token, store_code=$store_code, " +
      "cart_item_hash_key=$cart_item_hash_key, quantity=$quantity)"

  /**
   * Holds the free_prints object selected directly under updateCartItem: a required __typename and
   * four optional numbers, each null when the reply has no value for it.
   */
  public class Free_prints(
    public val __typename: String,
    public val usage: Int?,
    public val balance_after: Int?,
    public val discount_amount: Double?,
    public val product_family_id: Int?,
  ) {
    /**
     * Compares field by field in constructor order and stops at the first mismatch. For each
     * nullable field, null equals only null, and a non-null value is compared with equals, so
     * usage = null and usage = 0 count as different.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Free_prints) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_usage = usage
      val _other_usage = other.usage
      // A null on this side matches only a null on the other side. When this side is non-null,
      // equals also returns false for a null other value, so a mismatch is caught in both
      // directions.
      if (_reply_usage == null) {
        if (_other_usage != null) {
          return false
        }
      } else if (!_reply_usage.equals(_other_usage)) {
        return false
      }
      val _reply_balance_after = balance_after
      val _other_balance_after = other.balance_after
      if (_reply_balance_after == null) {
        if (_other_balance_after != null) {
          return false
        }
      } else if (!_reply_balance_after.equals(_other_balance_after)) {
        return false
      }
      val _reply_discount_amount = discount_amount
      val _other_discount_amount = other.discount_amount
      if (_reply_discount_amount == null) {
        if (_other_discount_amount != null) {
          return false
        }
      } else if (!_reply_discount_amount.equals(_other_discount_amount)) {
        return false
      }
      val _reply_product_family_id = product_family_id
      val _other_product_family_id = other.product_family_id
      if (_reply_product_family_id == null) {
        if (_other_product_family_id != null) {
          return false
        }
      } else if (!_reply_product_family_id.equals(_other_product_family_id)) {
        return false
      }
      return true
    }

    /**
     * Starts from the __typename hash and mixes in each optional field with factor 31, adding 0
     * for null. Example: __typename hash 7, usage 2 and all others null gives
     * (((7*31+2)*31+0)*31+0)*31+0 = 6524229. A null and a value whose hash is 0 add the same
     * amount, and equals still tells them apart.
     */
    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_usage = usage
      __result = 31 * __result + (if (_reply_usage == null) 0 else _reply_usage.hashCode())
      val _reply_balance_after = balance_after
      __result = 31 * __result + (if (_reply_balance_after == null) 0 else
          _reply_balance_after.hashCode())
      val _reply_discount_amount = discount_amount
      __result = 31 * __result + (if (_reply_discount_amount == null) 0 else
          _reply_discount_amount.hashCode())
      val _reply_product_family_id = product_family_id
      __result = 31 * __result + (if (_reply_product_family_id == null) 0 else
          _reply_product_family_id.hashCode())
      return __result
    }

    /**
     * Prints every field in constructor order; string templates render absent values as null.
     */
    public override fun toString(): String =
        "Free_prints(__typename=$__typename, usage=$usage, balance_after=$balance_after, " +
        "discount_amount=$discount_amount, product_family_id=$product_family_id)"

    /**
     * Describes the five selections in the order QUERY_DOCUMENT lists them. DataMapper reads
     * indexes 0 to 4 straight into the constructor, so inserting or moving an entry shifts every
     * later read. Only __typename is marked non-optional, matching the mapper's !! on that value
     * alone.
     */
    public companion object {
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("usage", "usage", null, true, null),
        ResponseField.forInt("balance_after", "balance_after", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
        ResponseField.forInt("product_family_id", "product_family_id", null, true, null)
      )
    }
  }

  /**
   * Holds one entry of a cart item's discounts list: a required __typename and an optional id,
   * voucher_code and discount_amount.
   */
  public class Discount(
    public val __typename: String,
    public val id: Int?,
    public val voucher_code: String?,
    public val discount_amount: Double?,
  ) {
    /**
     * Uses the same null-aware, first-mismatch comparison as the other nested classes;
     * voucher_code strings are compared case-sensitively.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Discount) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_id = id
      val _other_id = other.id
      if (_reply_id == null) {
        if (_other_id != null) {
          return false
        }
      } else if (!_reply_id.equals(_other_id)) {
        return false
      }
      val _reply_voucher_code = voucher_code
      val _other_voucher_code = other.voucher_code
      if (_reply_voucher_code == null) {
        if (_other_voucher_code != null) {
          return false
        }
      } else if (!_reply_voucher_code.equals(_other_voucher_code)) {
        return false
      }
      val _reply_discount_amount = discount_amount
      val _other_discount_amount = other.discount_amount
      if (_reply_discount_amount == null) {
        if (_other_discount_amount != null) {
          return false
        }
      } else if (!_reply_discount_amount.equals(_other_discount_amount)) {
        return false
      }
      return true
    }

    /**
     * Folds four fields into the hash. Example: __typename hash 5, id 9, voucher_code null and
     * discount_amount null gives ((5*31+9)*31+0)*31+0 = 157604.
     */
    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_id = id
      __result = 31 * __result + (if (_reply_id == null) 0 else _reply_id.hashCode())
      val _reply_voucher_code = voucher_code
      __result = 31 * __result + (if (_reply_voucher_code == null) 0 else
          _reply_voucher_code.hashCode())
      val _reply_discount_amount = discount_amount
      __result = 31 * __result + (if (_reply_discount_amount == null) 0 else
          _reply_discount_amount.hashCode())
      return __result
    }

    public override fun toString(): String =
        "Discount(__typename=$__typename, id=$id, voucher_code=$voucher_code, " +
        "discount_amount=$discount_amount)"

    /**
     * Index order __typename, id, voucher_code, discount_amount matches both the constructor and
     * the discounts selection in QUERY_DOCUMENT, so the mapper reads indexes 0 to 3 in turn.
     */
    public companion object {
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("voucher_code", "voucher_code", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null)
      )
    }
  }

  /**
   * Same shape as Free_prints but filled from the free_prints selection inside each cart item. It
   * is a distinct type, so code written for one of the two selections cannot receive the other.
   */
  public class Free_prints1(
    public val __typename: String,
    public val usage: Int?,
    public val balance_after: Int?,
    public val discount_amount: Double?,
    public val product_family_id: Int?,
  ) {
    /**
     * The is check means a Free_prints1 never equals a Free_prints, even when all five values
     * match.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Free_prints1) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_usage = usage
      val _other_usage = other.usage
      if (_reply_usage == null) {
        if (_other_usage != null) {
          return false
        }
      } else if (!_reply_usage.equals(_other_usage)) {
        return false
      }
      val _reply_balance_after = balance_after
      val _other_balance_after = other.balance_after
      if (_reply_balance_after == null) {
        if (_other_balance_after != null) {
          return false
        }
      } else if (!_reply_balance_after.equals(_other_balance_after)) {
        return false
      }
      val _reply_discount_amount = discount_amount
      val _other_discount_amount = other.discount_amount
      if (_reply_discount_amount == null) {
        if (_other_discount_amount != null) {
          return false
        }
      } else if (!_reply_discount_amount.equals(_other_discount_amount)) {
        return false
      }
      val _reply_product_family_id = product_family_id
      val _other_product_family_id = other.product_family_id
      if (_reply_product_family_id == null) {
        if (_other_product_family_id != null) {
          return false
        }
      } else if (!_reply_product_family_id.equals(_other_product_family_id)) {
        return false
      }
      return true
    }

    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_usage = usage
      __result = 31 * __result + (if (_reply_usage == null) 0 else _reply_usage.hashCode())
      val _reply_balance_after = balance_after
      __result = 31 * __result + (if (_reply_balance_after == null) 0 else
          _reply_balance_after.hashCode())
      val _reply_discount_amount = discount_amount
      __result = 31 * __result + (if (_reply_discount_amount == null) 0 else
          _reply_discount_amount.hashCode())
      val _reply_product_family_id = product_family_id
      __result = 31 * __result + (if (_reply_product_family_id == null) 0 else
          _reply_product_family_id.hashCode())
      return __result
    }

    public override fun toString(): String =
        "Free_prints1(__typename=$__typename, usage=$usage, balance_after=$balance_after, " +
        "discount_amount=$discount_amount, product_family_id=$product_family_id)"

    public companion object {
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("usage", "usage", null, true, null),
        ResponseField.forInt("balance_after", "balance_after", null, true, null),
        ResponseField.forDouble("discount_amount", "discount_amount", null, true, null),
        ResponseField.forInt("product_family_id", "product_family_id", null, true, null)
      )
    }
  }

  /**
   * Holds the product behind an upsell. The constructor takes name before id, while FIELDS and
   * QUERY_DOCUMENT list id before name. The mapper bridges this by reading FIELDS[2] for the
   * second argument and FIELDS[1] for the third, so any change to either order must be mirrored
   * there.
   */
  public class Upsell(
    public val __typename: String,
    public val name: String?,
    public val id: Int?,
    public val title: String?,
    public val product_config: String?,
    public val description: String?,
    public val cart_description: String?,
  ) {
    /**
     * Compares id before name, unlike the constructor order. The order affects only which mismatch
     * is found first, not the result.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Upsell) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_id = id
      val _other_id = other.id
      if (_reply_id == null) {
        if (_other_id != null) {
          return false
        }
      } else if (!_reply_id.equals(_other_id)) {
        return false
      }
      val _reply_name = name
      val _other_name = other.name
      if (_reply_name == null) {
        if (_other_name != null) {
          return false
        }
      } else if (!_reply_name.equals(_other_name)) {
        return false
      }
      val _reply_title = title
      val _other_title = other.title
      if (_reply_title == null) {
        if (_other_title != null) {
          return false
        }
      } else if (!_reply_title.equals(_other_title)) {
        return false
      }
      val _reply_product_config = product_config
      val _other_product_config = other.product_config
      if (_reply_product_config == null) {
        if (_other_product_config != null) {
          return false
        }
      } else if (!_reply_product_config.equals(_other_product_config)) {
        return false
      }
      val _reply_description = description
      val _other_description = other.description
      if (_reply_description == null) {
        if (_other_description != null) {
          return false
        }
      } else if (!_reply_description.equals(_other_description)) {
        return false
      }
      val _reply_cart_description = cart_description
      val _other_cart_description = other.cart_description
      if (_reply_cart_description == null) {
        if (_other_cart_description != null) {
          return false
        }
      } else if (!_reply_cart_description.equals(_other_cart_description)) {
        return false
      }
      return true
    }

    /**
     * Mixes fields in FIELDS order, id then name, not in constructor order. Swapping them would
     * change the hash values but equal objects would still hash alike.
     */
    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_id = id
      __result = 31 * __result + (if (_reply_id == null) 0 else _reply_id.hashCode())
      val _reply_name = name
      __result = 31 * __result + (if (_reply_name == null) 0 else _reply_name.hashCode())
      val _reply_title = title
      __result = 31 * __result + (if (_reply_title == null) 0 else _reply_title.hashCode())
      val _reply_product_config = product_config
      __result = 31 * __result + (if (_reply_product_config == null) 0 else
          _reply_product_config.hashCode())
      val _reply_description = description
      __result = 31 * __result + (if (_reply_description == null) 0 else
          _reply_description.hashCode())
      val _reply_cart_description = cart_description
      __result = 31 * __result + (if (_reply_cart_description == null) 0 else
          _reply_cart_description.hashCode())
      return __result
    }

    public override fun toString(): String =
        "Upsell(__typename=$__typename, id=$id, name=$name, title=$title, " +
        "product_config=$product_config, description=$description, " +
        "cart_description=$cart_description)"

    /**
     * Ordered like the upsell selection in QUERY_DOCUMENT, so index 1 is id and index 2 is name,
     * the reverse of the constructor's second and third parameters.
     */
    public companion object {
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("product_config", "product_config", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("cart_description", "cart_description", null, true, null)
      )
    }
  }

  /**
   * Links a cart item to its upsell. It has an optional id and upsell_price, plus an upsell that
   * is never null: the mapper applies !! to it, so a reply that omits or nulls upsell throws
   * instead of building this object.
   */
  public class Cart_item_upsell(
    public val __typename: String,
    public val id: Int?,
    public val upsell: Upsell,
    public val upsell_price: Double?,
  ) {
    /**
     * Checks __typename, id, upsell, then upsell_price; the upsell step compares all seven Upsell
     * fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Cart_item_upsell) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_id = id
      val _other_id = other.id
      if (_reply_id == null) {
        if (_other_id != null) {
          return false
        }
      } else if (!_reply_id.equals(_other_id)) {
        return false
      }
      // No null branch here because upsell is a non-null property; the comparison delegates to
      // Upsell.equals.
      val _reply_upsell = upsell
      val _other_upsell = other.upsell
      if (!_reply_upsell.equals(_other_upsell)) {
        return false
      }
      val _reply_upsell_price = upsell_price
      val _other_upsell_price = other.upsell_price
      if (_reply_upsell_price == null) {
        if (_other_upsell_price != null) {
          return false
        }
      } else if (!_reply_upsell_price.equals(_other_upsell_price)) {
        return false
      }
      return true
    }

    /**
     * Adds upsell without a null check because the property is non-null; its contribution depends
     * on all seven Upsell fields.
     */
    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_id = id
      __result = 31 * __result + (if (_reply_id == null) 0 else _reply_id.hashCode())
      val _reply_upsell = upsell
      __result = 31 * __result + _reply_upsell.hashCode()
      val _reply_upsell_price = upsell_price
      __result = 31 * __result + (if (_reply_upsell_price == null) 0 else
          _reply_upsell_price.hashCode())
      return __result
    }

    public override fun toString(): String =
        "Cart_item_upsell(__typename=$__typename, id=$id, upsell=$upsell, upsell_price=$upsell_price)"

    public companion object {
      /**
       * Index 2 is the only object selection in this file marked non-optional, matching the
       * non-null upsell property.
       */
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forObject("upsell", "upsell", null, false, null),
        ResponseField.forDouble("upsell_price", "upsell_price", null, true, null)
      )
    }
  }

  /**
   * Holds one element of cart_items. It keeps prices and subtotals as nullable Double, an optional
   * list of Discount, per-item free prints as Free_prints1, an optional upsell link, and
   * cart_itemable as a Gson JsonElement.
   */
  public class Cart_item(
    public val __typename: String,
    public val hash_key: String?,
    public val quantity: Int?,
    public val unit_price: Double?,
    public val discounts: List<Discount>?,
    public val free_prints: Free_prints1?,
    public val subtotal: Double?,
    public val subtotal_without_upgrade: Double?,
    public val subtotal_with_discount: Double?,
    public val cart_item_upsell: Cart_item_upsell?,
    public val cart_itemable: com.google.gson.JsonElement?,
  ) {
    /**
     * Compares eleven fields in constructor order. Nested objects and the list delegate to their
     * own equals, so the comparison reaches every discount, free-print object and upsell below
     * this item.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Cart_item) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_hash_key = hash_key
      val _other_hash_key = other.hash_key
      if (_reply_hash_key == null) {
        if (_other_hash_key != null) {
          return false
        }
      } else if (!_reply_hash_key.equals(_other_hash_key)) {
        return false
      }
      val _reply_quantity = quantity
      val _other_quantity = other.quantity
      if (_reply_quantity == null) {
        if (_other_quantity != null) {
          return false
        }
      } else if (!_reply_quantity.equals(_other_quantity)) {
        return false
      }
      val _reply_unit_price = unit_price
      val _other_unit_price = other.unit_price
      if (_reply_unit_price == null) {
        if (_other_unit_price != null) {
          return false
        }
      } else if (!_reply_unit_price.equals(_other_unit_price)) {
        return false
      }
      // Lists compare element by element in order, so the same discounts in a different order make
      // two cart items unequal. An empty list differs from null.
      val _reply_discounts = discounts
      val _other_discounts = other.discounts
      if (_reply_discounts == null) {
        if (_other_discounts != null) {
          return false
        }
      } else if (!_reply_discounts.equals(_other_discounts)) {
        return false
      }
      val _reply_free_prints = free_prints
      val _other_free_prints = other.free_prints
      if (_reply_free_prints == null) {
        if (_other_free_prints != null) {
          return false
        }
      } else if (!_reply_free_prints.equals(_other_free_prints)) {
        return false
      }
      val _reply_subtotal = subtotal
      val _other_subtotal = other.subtotal
      if (_reply_subtotal == null) {
        if (_other_subtotal != null) {
          return false
        }
      } else if (!_reply_subtotal.equals(_other_subtotal)) {
        return false
      }
      val _reply_subtotal_without_upgrade = subtotal_without_upgrade
      val _other_subtotal_without_upgrade = other.subtotal_without_upgrade
      if (_reply_subtotal_without_upgrade == null) {
        if (_other_subtotal_without_upgrade != null) {
          return false
        }
      } else if (!_reply_subtotal_without_upgrade.equals(_other_subtotal_without_upgrade)) {
        return false
      }
      val _reply_subtotal_with_discount = subtotal_with_discount
      val _other_subtotal_with_discount = other.subtotal_with_discount
      if (_reply_subtotal_with_discount == null) {
        if (_other_subtotal_with_discount != null) {
          return false
        }
      } else if (!_reply_subtotal_with_discount.equals(_other_subtotal_with_discount)) {
        return false
      }
      val _reply_cart_item_upsell = cart_item_upsell
      val _other_cart_item_upsell = other.cart_item_upsell
      if (_reply_cart_item_upsell == null) {
        if (_other_cart_item_upsell != null) {
          return false
        }
      } else if (!_reply_cart_item_upsell.equals(_other_cart_item_upsell)) {
        return false
      }
      // Relies on the JsonElement's own equals, which compares the JSON content rather than object
      // identity.
      val _reply_cart_itemable = cart_itemable
      val _other_cart_itemable = other.cart_itemable
      if (_reply_cart_itemable == null) {
        if (_other_cart_itemable != null) {
          return false
        }
      } else if (!_reply_cart_itemable.equals(_other_cart_itemable)) {
        return false
      }
      return true
    }

    /**
     * Follows the same scheme as the other classes: 31 times the running value plus each field's
     * hash, with 0 for null. The discounts list and nested objects contribute their own hashCode.
     */
    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_hash_key = hash_key
      __result = 31 * __result + (if (_reply_hash_key == null) 0 else _reply_hash_key.hashCode())
      val _reply_quantity = quantity
      __result = 31 * __result + (if (_reply_quantity == null) 0 else _reply_quantity.hashCode())
      val _reply_unit_price = unit_price
      __result = 31 * __result + (if (_reply_unit_price == null) 0 else _reply_unit_price.hashCode())
      val _reply_discounts = discounts
      __result = 31 * __result + (if (_reply_discounts == null) 0 else _reply_discounts.hashCode())
      val _reply_free_prints = free_prints
      __result = 31 * __result + (if (_reply_free_prints == null) 0 else
          _reply_free_prints.hashCode())
      val _reply_subtotal = subtotal
      __result = 31 * __result + (if (_reply_subtotal == null) 0 else _reply_subtotal.hashCode())
      val _reply_subtotal_without_upgrade = subtotal_without_upgrade
      __result = 31 * __result + (if (_reply_subtotal_without_upgrade == null) 0 else
          _reply_subtotal_without_upgrade.hashCode())
      val _reply_subtotal_with_discount = subtotal_with_discount
      __result = 31 * __result + (if (_reply_subtotal_with_discount == null) 0 else
          _reply_subtotal_with_discount.hashCode())
      val _reply_cart_item_upsell = cart_item_upsell
      __result = 31 * __result + (if (_reply_cart_item_upsell == null) 0 else
          _reply_cart_item_upsell.hashCode())
      val _reply_cart_itemable = cart_itemable
      __result = 31 * __result + (if (_reply_cart_itemable == null) 0 else
          _reply_cart_itemable.hashCode())
      return __result
    }

    public override fun toString(): String =
        "Cart_item(__typename=$__typename, hash_key=$hash_key, quantity=$quantity, " +
        "unit_price=$unit_price, discounts=$discounts, free_prints=$free_prints, " +
        "subtotal=$subtotal, subtotal_without_upgrade=$subtotal_without_upgrade, " +
        "subtotal_with_discount=$subtotal_with_discount, cart_item_upsell=$cart_item_upsell, " +
        "cart_itemable=$cart_itemable)"

    public companion object {
      /**
       * Entry 10 is built with forCustomType and CustomType.JSON. The mapper casts it to
       * ResponseField.CustomTypeField, so building it with another factory would make that cast
       * throw ClassCastException. Its value is converted through the adapter the client maps to
       * that custom type. Entries 4, 5 and 9 are the discounts list, the Free_prints1 object and
       * the upsell link.
       */
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("hash_key", "hash_key", null, true, null),
        ResponseField.forInt("quantity", "quantity", null, true, null),
        ResponseField.forDouble("unit_price", "unit_price", null, true, null),
        ResponseField.forList("discounts", "discounts", null, true, null),
        ResponseField.forObject("free_prints", "free_prints", null, true, null),
        ResponseField.forDouble("subtotal", "subtotal", null, true, null),
        ResponseField.forDouble("subtotal_without_upgrade", "subtotal_without_upgrade", null, true, null),
        ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
        ResponseField.forObject("cart_item_upsell", "cart_item_upsell", null, true, null),
        ResponseField.forCustomType("cart_itemable", "cart_itemable", null, true, CustomType.JSON, null)
      )
    }
  }

  /**
   * Root object returned by the updateCartItem field. It has a required __typename, an optional
   * currency_code and discounted subtotal, an optional cart-level Free_prints, and an optional
   * list of Cart_item.
   */
  public class UpdateCartItem(
    public val __typename: String,
    public val currency_code: String?,
    public val subtotal_with_discount: Double?,
    public val free_prints: Free_prints?,
    public val cart_items: List<Cart_item>?,
  ) {
    /**
     * Checks __typename first, then the optional fields in constructor order.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.UpdateCartItem) {
        return false
      }
      val _reply__typename = __typename
      val _other__typename = other.__typename
      if (!_reply__typename.equals(_other__typename)) {
        return false
      }
      val _reply_currency_code = currency_code
      val _other_currency_code = other.currency_code
      if (_reply_currency_code == null) {
        if (_other_currency_code != null) {
          return false
        }
      } else if (!_reply_currency_code.equals(_other_currency_code)) {
        return false
      }
      val _reply_subtotal_with_discount = subtotal_with_discount
      val _other_subtotal_with_discount = other.subtotal_with_discount
      if (_reply_subtotal_with_discount == null) {
        if (_other_subtotal_with_discount != null) {
          return false
        }
      } else if (!_reply_subtotal_with_discount.equals(_other_subtotal_with_discount)) {
        return false
      }
      val _reply_free_prints = free_prints
      val _other_free_prints = other.free_prints
      if (_reply_free_prints == null) {
        if (_other_free_prints != null) {
          return false
        }
      } else if (!_reply_free_prints.equals(_other_free_prints)) {
        return false
      }
      // Compares cart_items as an ordered list, delegating to Cart_item.equals for each element,
      // so the whole nested tree is compared.
      val _reply_cart_items = cart_items
      val _other_cart_items = other.cart_items
      if (_reply_cart_items == null) {
        if (_other_cart_items != null) {
          return false
        }
      } else if (!_reply_cart_items.equals(_other_cart_items)) {
        return false
      }
      return true
    }

    /**
     * Folds the four optional fields after __typename, adding 0 for each null. A non-null
     * cart_items list hashes through every Cart_item it holds.
     */
    public override fun hashCode(): Int {
      var __result = __typename.hashCode()
      val _reply_currency_code = currency_code
      __result = 31 * __result + (if (_reply_currency_code == null) 0 else
          _reply_currency_code.hashCode())
      val _reply_subtotal_with_discount = subtotal_with_discount
      __result = 31 * __result + (if (_reply_subtotal_with_discount == null) 0 else
          _reply_subtotal_with_discount.hashCode())
      val _reply_free_prints = free_prints
      __result = 31 * __result + (if (_reply_free_prints == null) 0 else
          _reply_free_prints.hashCode())
      val _reply_cart_items = cart_items
      __result = 31 * __result + (if (_reply_cart_items == null) 0 else
          _reply_cart_items.hashCode())
      return __result
    }

    public override fun toString(): String =
        "UpdateCartItem(__typename=$__typename, currency_code=$currency_code, " +
        "subtotal_with_discount=$subtotal_with_discount, free_prints=$free_prints, " +
        "cart_items=$cart_items)"

    public companion object {
      /**
       * Indexes 0 to 4 follow the top-level selection order in QUERY_DOCUMENT. In DataMapper,
       * index 3 yields Free_prints and index 4 yields the Cart_item list.
       */
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("currency_code", "currency_code", null, true, null),
        ResponseField.forDouble("subtotal_with_discount", "subtotal_with_discount", null, true, null),
        ResponseField.forObject("free_prints", "free_prints", null, true, null),
        ResponseField.forList("cart_items", "cart_items", null, true, null)
      )
    }
  }

  /**
   * Top of the parsed reply. updateCartItem is null when the reply has no value for that field,
   * because the mapper passes readObject's result straight through.
   */
  public class Data(
    public val updateCartItem: UpdateCartItem?,
  ) : BaseOperation.Data {
    /**
     * Equal when both updateCartItem values are null, or when both are non-null and equal.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UpdateCartItemMutation.Data) {
        return false
      }
      val _reply__updateCartItem = updateCartItem
      val _other__updateCartItem = other.updateCartItem
      if (_reply__updateCartItem == null) {
        if (_other__updateCartItem != null) {
          return false
        }
      } else if (!_reply__updateCartItem.equals(_other__updateCartItem)) {
        return false
      }
      return true
    }

    /**
     * Delegates to UpdateCartItem.hashCode and returns 0 when it is null, so Data(null) always
     * hashes to 0.
     */
    public override fun hashCode(): Int {
      val _reply__updateCartItem = updateCartItem
      return if (_reply__updateCartItem == null) 0 else _reply__updateCartItem.hashCode()
    }

    public override fun toString(): String = "Data(updateCartItem=$updateCartItem)"

    public companion object {
      /**
       * The single entry carries the field's arguments. Each argument points to the variable of
       * the same name, matching the $-variables that QUERY_DOCUMENT passes to updateCartItem. The
       * field is marked optional and has no conditions.
       */
      public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("updateCartItem", "updateCartItem", mapOf<String, Any?>(
          "token" to mapOf("kind" to "Variable", "variableName" to "token"),
          "store_code" to mapOf("kind" to "Variable", "variableName" to "store_code"),
          "cart_item_hash_key" to mapOf("kind" to "Variable", "variableName" to "cart_item_hash_key"),
          "quantity" to mapOf("kind" to "Variable", "variableName" to "quantity")
        ),
          true, emptyList())
      )
    }
  }

  /**
   * Walks the reply from the top down. It uses readObject for nested objects, readList plus
   * readObject for each list element, and readString, readInt, readDouble or readCustomType for
   * scalars, always indexing into the owning class's FIELDS. Every __typename read ends in !!, as
   * does the Upsell object, so a missing value throws NullPointerException. For discounts and
   * cart_items, a null list stays null through ?.map, but any null element throws there.
   */
  public class DataMapper : ResponseFieldMapper<UpdateCartItemMutation.Data> {
    // Reads the updateCartItem selection together with its nested objects and lists.
    public override fun map(responseReader: ResponseReader): UpdateCartItemMutation.Data = Data(
        responseReader.readObject<UpdateCartItem>(Data.FIELDS[0]) { reader ->
      UpdateCartItem(
        reader.readString(UpdateCartItem.FIELDS[0])!!,
        reader.readString(UpdateCartItem.FIELDS[1]),
        reader.readDouble(UpdateCartItem.FIELDS[2]),
        reader.readObject<Free_prints>(UpdateCartItem.FIELDS[3]) { freePrintsReader ->
          Free_prints(
            freePrintsReader.readString(Free_prints.FIELDS[0])!!,
            freePrintsReader.readInt(Free_prints.FIELDS[1]),
            freePrintsReader.readInt(Free_prints.FIELDS[2]),
            freePrintsReader.readDouble(Free_prints.FIELDS[3]),
            freePrintsReader.readInt(Free_prints.FIELDS[4]))
        },
        reader.readList<Cart_item>(UpdateCartItem.FIELDS[4]) { cartItemListReader ->
          cartItemListReader.readObject<Cart_item> { cartItemReader ->
            Cart_item(
              cartItemReader.readString(Cart_item.FIELDS[0])!!,
              cartItemReader.readString(Cart_item.FIELDS[1]),
              cartItemReader.readInt(Cart_item.FIELDS[2]),
              cartItemReader.readDouble(Cart_item.FIELDS[3]),
              cartItemReader.readList<Discount>(Cart_item.FIELDS[4]) { discountListReader ->
                discountListReader.readObject<Discount> { discountReader ->
                  Discount(
                    discountReader.readString(Discount.FIELDS[0])!!,
                    discountReader.readInt(Discount.FIELDS[1]),
                    discountReader.readString(Discount.FIELDS[2]),
                    discountReader.readDouble(Discount.FIELDS[3]))
                }
              }?.map { it!! },
              cartItemReader.readObject<Free_prints1>(Cart_item.FIELDS[5]) { freePrintsReader ->
                Free_prints1(
                  freePrintsReader.readString(Free_prints1.FIELDS[0])!!,
                  freePrintsReader.readInt(Free_prints1.FIELDS[1]),
                  freePrintsReader.readInt(Free_prints1.FIELDS[2]),
                  freePrintsReader.readDouble(Free_prints1.FIELDS[3]),
                  freePrintsReader.readInt(Free_prints1.FIELDS[4]))
              },
              cartItemReader.readDouble(Cart_item.FIELDS[6]),
              cartItemReader.readDouble(Cart_item.FIELDS[7]),
              cartItemReader.readDouble(Cart_item.FIELDS[8]),
              cartItemReader.readObject<Cart_item_upsell>(Cart_item.FIELDS[9]) { cartItemUpsellReader ->
                Cart_item_upsell(
                  cartItemUpsellReader.readString(Cart_item_upsell.FIELDS[0])!!,
                  cartItemUpsellReader.readInt(Cart_item_upsell.FIELDS[1]),
                  cartItemUpsellReader.readObject<Upsell>(Cart_item_upsell.FIELDS[2]) { upsellReader ->
                    Upsell(
                      upsellReader.readString(Upsell.FIELDS[0])!!,
                      upsellReader.readString(Upsell.FIELDS[2]),
                      upsellReader.readInt(Upsell.FIELDS[1]),
                      upsellReader.readString(Upsell.FIELDS[3]),
                      upsellReader.readString(Upsell.FIELDS[4]),
                      upsellReader.readString(Upsell.FIELDS[5]),
                      upsellReader.readString(Upsell.FIELDS[6]))
                  }!!,
                  cartItemUpsellReader.readDouble(Cart_item_upsell.FIELDS[3]))
              },
              cartItemReader.readCustomType<com.google.gson.JsonElement>(
                  Cart_item.FIELDS[10] as ResponseField.CustomTypeField))
          }
        }?.map { it!! })
    })
  }

  /**
   * Reports the operation's name to the library. It holds no state, so one OPERATION_NAME instance
   * serves every mutation.
   */
  public class OperationName : com.apollographql.apollo.api.OperationName {
    /**
     * Matches the name after the mutation keyword in QUERY_DOCUMENT.
     */
    public override fun name(): String = "UpdateCartItem"
  }

  public companion object {
    /**
     * Minified once, when the companion object is initialized. The backslashes keep Kotlin from
     * treating $token and the other variables as string templates. The selection order inside must
     * stay aligned with the FIELDS arrays and the mapper's index reads.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation UpdateCartItem(\$token: String!, \$store_code: String!, \$cart_item_hash_key: String!, \$quantity: Int!) {\n  updateCartItem(token: \$token, store_code: \$store_code, cart_item_hash_key: \$cart_item_hash_key, quantity: \$quantity) {\n    __typename\n    currency_code\n    subtotal_with_discount\n    free_prints {\n      __typename\n      usage\n      balance_after\n      discount_amount\n      product_family_id\n    }\n    cart_items {\n      __typename\n      hash_key\n      quantity\n      unit_price\n      discounts {\n        __typename\n        id\n        voucher_code\n        discount_amount\n      }\n      free_prints {\n        __typename\n        usage\n        balance_after\n        discount_amount\n        product_family_id\n      }\n      subtotal\n      subtotal_without_upgrade\n      subtotal_with_discount\n      cart_item_upsell {\n        __typename\n        id\n        upsell {\n          __typename\n          id\n          name\n          title\n          product_config\n          description\n          cart_description\n        }\n        upsell_price\n      }\n      cart_itemable\n    }\n  }\n}")

    /**
     * Shared instance returned by name() for every mutation object.
     */
    public val OPERATION_NAME: OperationName = OperationName()
  }
}
