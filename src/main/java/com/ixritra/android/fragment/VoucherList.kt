/*
 * Holds one page of vouchers read from a GraphQL response through Apollo's ResponseReader. It has
 * an optional page number and an optional list of voucher objects, and each voucher has an
 * optional list of banner URL strings. The companion invoke reads the top-level fields by index
 * from fields, then parses each list item as a nested object using Voucher2.FIELDS and each banner
 * entry as a plain string. Required values are forced with !!, so a null in a required field or
 * inside either list throws during parsing. A null list itself stays null.
 */
package com.ixritra.android.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

data class VoucherList(
    val currentPage: Int?,
    val typename: String,
    val vouchers: List<Voucher2>?
) {
  // Hashes in schema field order rather than constructor order.
  override fun hashCode(): Int {
    // Null properties contribute 0. With currentPage and vouchers both null, the result is 31 *
    // (31 * h + 0) + 0 = 961 * h, where h is the typename hash.
    var result = typename.hashCode()
    result = 31 * result + (currentPage?.hashCode() ?: 0)
    result = 31 * result + (vouchers?.hashCode() ?: 0)
    return result
  }

  // Labels use the GraphQL field names.
  override fun toString(): String =
      "VoucherList(__typename=$typename, current_page=$currentPage, vouchers=$vouchers)"

  data class Voucher2(
      val typename: String,
      val voucherCode: String,
      val status: String,
      val name: String,
      val expiryDate: String,
      val description: String?,
      val affiliateGroupLogoUrl: String?,
      val promotionTnc: String?,
      val voucherUsedDate: String?,
      val promotionBannerUrls: List<String>?
  ) {
    override fun toString(): String =
        "Voucher(__typename=$typename, voucher_code=$voucherCode, status=$status, name=$name, " +
            "expiry_date=$expiryDate, description=$description, " +
            "affiliate_group_logo_url=$affiliateGroupLogoUrl, promotion_tnc=$promotionTnc, " +
            "voucher_used_date=$voucherUsedDate, promotion_banner_urls=$promotionBannerUrls)"

    companion object {
      /**
       * invoke reads these by index, so their order matters. The fourth argument, true, marks
       * description, affiliate_group_logo_url, promotion_tnc, voucher_used_date and
       * promotion_banner_urls as optional.
       */
      val FIELDS: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("voucher_code", "voucher_code", null, false, null),
          ResponseField.forString("status", "status", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forString("expiry_date", "expiry_date", null, false, null),
          ResponseField.forString("description", "description", null, true, null),
          ResponseField.forString("affiliate_group_logo_url", "affiliate_group_logo_url", null, true, null),
          ResponseField.forString("promotion_tnc", "promotion_tnc", null, true, null),
          ResponseField.forString("voucher_used_date", "voucher_used_date", null, true, null),
          ResponseField.forList("promotion_banner_urls", "promotion_banner_urls", null, true, null)
      )
    }
  }

  companion object {
    val fields: kotlin.Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("current_page", "current_page", null, true, null),
        ResponseField.forList("vouchers", "vouchers", null, true, null)
    )

    /**
     * Reads typename before current_page, even though the constructor takes currentPage first. The
     * return statement puts them back into constructor order.
     */
    operator fun invoke(reader: ResponseReader): VoucherList {
      val typename = reader.readString(fields[0])!!
      val currentPage = reader.readInt(fields[1])
      val vouchers = reader.readList<Voucher2>(fields[2]) { itemReader: ResponseReader.ListItemReader ->
        itemReader.readObject<Voucher2> { voucherReader: ResponseReader ->
          val voucherFields = Voucher2.FIELDS
          val voucherTypename = voucherReader.readString(voucherFields[0])!!
          val voucherCode = voucherReader.readString(voucherFields[1])!!
          val status = voucherReader.readString(voucherFields[2])!!
          val name = voucherReader.readString(voucherFields[3])!!
          val expiryDate = voucherReader.readString(voucherFields[4])!!
          val description = voucherReader.readString(voucherFields[5])
          val affiliateGroupLogoUrl = voucherReader.readString(voucherFields[6])
          val promotionTnc = voucherReader.readString(voucherFields[7])
          val voucherUsedDate = voucherReader.readString(voucherFields[8])
          // Each banner entry is read as a bare string, and a null entry throws when the list is
          // mapped with it!!.
          val promotionBannerUrls = voucherReader.readList<String>(voucherFields[9]) { urlReader: ResponseReader.ListItemReader ->
            urlReader.readString()
          }
          Voucher2(
              voucherTypename, voucherCode, status, name, expiryDate, description,
              affiliateGroupLogoUrl, promotionTnc, voucherUsedDate, promotionBannerUrls?.map { it!! }
          )
        }
      }
      // A null vouchers list passes through as null, but a null voucher inside the list throws at
      // it!!.
      return VoucherList(currentPage, typename, vouchers?.map { it!! })
    }
  }
}
