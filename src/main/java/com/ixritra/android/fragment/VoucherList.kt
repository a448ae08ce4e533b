package com.ixritra.android.fragment

import com.apollographql.apollo.api.ResponseField
import z5.g

/**
 * Constructor order (currentPage first) differs from the schema order in fields (__typename
 * first).
 */
data class VoucherList(
    val currentPage: Int?,
    val typename: String,
    val vouchers: List<Voucher2>?
) {
  // Hashes in schema field order rather than constructor order.
  override fun hashCode(): Int {
    // Covers all three properties, so it stays consistent with the data-class equals. A null
    // contributes 0; with both nullable properties null the result is 31 * 31 *
    // typename.hashCode(), that is 961 times it.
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
       * Read by index in VoucherList.invoke; reordering entries requires updating those indices.
       */
      val FIELDS: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.b_2.h("__typename", "__typename", false),
          ResponseField.b_2.h("voucher_code", "voucher_code", false),
          ResponseField.b_2.h("status", "status", false),
          ResponseField.b_2.h("name", "name", false),
          ResponseField.b_2.h("expiry_date", "expiry_date", false),
          ResponseField.b_2.h("description", "description", true),
          ResponseField.b_2.h("affiliate_group_logo_url", "affiliate_group_logo_url", true),
          ResponseField.b_2.h("promotion_tnc", "promotion_tnc", true),
          ResponseField.b_2.h("voucher_used_date", "voucher_used_date", true),
          ResponseField.b_2.f("promotion_banner_urls", "promotion_banner_urls")
      )
    }
  }

  companion object {
    val fields: kotlin.Array<ResponseField> = arrayOf(
        ResponseField.b_2.h("__typename", "__typename", false),
        ResponseField.b_2.e("current_page", "current_page", true),
        ResponseField.b_2.f("vouchers", "vouchers")
    )

    operator fun invoke(reader: g): VoucherList {
      val typename = reader.g(fields[0])!!
      // current_page is declared nullable, so no !! is applied.
      val currentPage = reader.d(fields[1])
      // Without !!, a null vouchers list stays null instead of failing the parse.
      val vouchers = reader.a<Voucher2>(fields[2]) { itemReader: g.a_2 ->
        itemReader.a<Voucher2> { voucherReader: g ->
          val voucherFields = Voucher2.FIELDS
          val voucherTypename = voucherReader.g(voucherFields[0])!!
          val voucherCode = voucherReader.g(voucherFields[1])!!
          val status = voucherReader.g(voucherFields[2])!!
          val name = voucherReader.g(voucherFields[3])!!
          val expiryDate = voucherReader.g(voucherFields[4])!!
          val description = voucherReader.g(voucherFields[5])
          val affiliateGroupLogoUrl = voucherReader.g(voucherFields[6])
          val promotionTnc = voucherReader.g(voucherFields[7])
          val voucherUsedDate = voucherReader.g(voucherFields[8])
          // A null banner list is stored as null, matching the nullable property.
          val promotionBannerUrls = voucherReader.a<String>(voucherFields[9]) { urlReader: g.a_2 ->
            urlReader.b()
          }
          Voucher2(
              voucherTypename, voucherCode, status, name, expiryDate, description,
              affiliateGroupLogoUrl, promotionTnc, voucherUsedDate, promotionBannerUrls
          )
        }
      }
      // Arguments follow the constructor order, so currentPage comes before typename even though
      // typename is read first.
      return VoucherList(currentPage, typename, vouchers)
    }
  }
}
