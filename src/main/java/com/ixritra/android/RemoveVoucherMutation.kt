package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import removevoucher.CartItem2
import removevoucher.CartItemDiscount2
import removevoucher.CartItemFreePrints2
import removevoucher.CartItemUpsell2
import removevoucher.RemoveVoucher
import removevoucher.RemoveVoucherFreePrints
import removevoucher.Upsell2

class RemoveVoucherMutation {
  companion object {
    /**
     * Entry point for the mutation result. Only the typename is required; a null in any other
     * field passes through as null instead of failing the parse.
     */
    internal object RemoveVoucherReader : (ResponseReader) -> RemoveVoucher {
      override fun invoke(reader: ResponseReader): RemoveVoucher {
        val fields = RemoveVoucher.FIELDS
        return RemoveVoucher(
          reader.readString(fields[0])!!,
          reader.readString(fields[1]),
          reader.readDouble(fields[2]),
          reader.readObject(fields[3], RemoveVoucherFreePrintsReader),
          reader.readList(fields[4], RemoveVoucherCartItemListItemReader)
        )
      }
    }

    /**
     * Reads the same five fields as CartItemFreePrintsReader but builds RemoveVoucherFreePrints,
     * the top-level free prints object.
     */
    private object RemoveVoucherFreePrintsReader : Function1<ResponseReader, RemoveVoucherFreePrints> {
      override fun invoke(reader: ResponseReader): RemoveVoucherFreePrints {
        val fields = RemoveVoucherFreePrints.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val usage = reader.readInt(fields[1])
        val balanceAfter = reader.readInt(fields[2])
        val discountAmount = reader.readDouble(fields[3])
        val productFamilyId = reader.readInt(fields[4])
        return RemoveVoucherFreePrints(
          typename,
          usage,
          balanceAfter,
          discountAmount,
          productFamilyId
        )
      }
    }

    private object RemoveVoucherCartItemListItemReader : (ResponseReader.ListItemReader) -> CartItem2 {
      override fun invoke(reader: ResponseReader.ListItemReader): CartItem2 = reader.readObject(CartItemReader)
    }

    /**
     * Each fields[n] picks a field definition by position, so the indices must stay in step with
     * the order of CartItem2.FIELDS.
     */
    private object CartItemReader : (ResponseReader) -> CartItem2 {
      override fun invoke(reader: ResponseReader): CartItem2 {
        val fields = CartItem2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val hashKey = reader.readString(fields[1])
        val quantity = reader.readInt(fields[2])
        val unitPrice = reader.readDouble(fields[3])
        val discounts = reader.readList(fields[4], CartItemDiscountListItemReader)
        val subtotal = reader.readDouble(fields[5])
        val subtotalWithoutUpgrade = reader.readDouble(fields[6])
        val subtotalWithDiscount = reader.readDouble(fields[7])
        val upsell = reader.readObject(fields[8], CartItemUpsellReader)
        // Custom scalars need the CustomTypeField subtype. The cast throws ClassCastException if
        // entry 9 is declared as any other kind of field.
        val detailsField = fields[9] as ResponseField.CustomTypeField
        // There is no !! here, so a missing details value is stored as null.
        val details = reader.readCustomType<com.google.gson.JsonElement>(detailsField)
        // Free prints are optional per item, so a null object leaves freePrints null.
        val freePrints = reader.readObject(fields[10], CartItemFreePrintsReader)
        return CartItem2(
          typename,
          hashKey,
          quantity,
          unitPrice,
          discounts,
          subtotal,
          subtotalWithoutUpgrade,
          subtotalWithDiscount,
          upsell,
          details,
          freePrints
        )
      }
    }

    private object CartItemDiscountListItemReader : (ResponseReader.ListItemReader) -> CartItemDiscount2 {
      override fun invoke(reader: ResponseReader.ListItemReader): CartItemDiscount2 =
        reader.readObject(CartItemDiscountReader)
    }

    private object CartItemDiscountReader : (ResponseReader) -> CartItemDiscount2 {
      override fun invoke(reader: ResponseReader): CartItemDiscount2 {
        val fields = CartItemDiscount2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        // A discount may lack its id, code or amount. Only its typename is required.
        val id = reader.readInt(fields[1])
        val voucherCode = reader.readString(fields[2])
        val discountAmount = reader.readDouble(fields[3])
        return CartItemDiscount2(typename, id, voucherCode, discountAmount)
      }
    }

    private object CartItemUpsellReader : (ResponseReader) -> CartItemUpsell2 {
      override fun invoke(reader: ResponseReader): CartItemUpsell2 {
        val fields = CartItemUpsell2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val id = reader.readInt(fields[1])
        // The nested upsell is mandatory. A null throws at the !!, which aborts this cart item and
        // with it the whole RemoveVoucher read.
        val upsell = reader.readObject(fields[2], UpsellReader)!!
        val upsellPrice = reader.readDouble(fields[3])
        return CartItemUpsell2(typename, id, upsell, upsellPrice)
      }
    }

    private object UpsellReader : (ResponseReader) -> Upsell2 {
      override fun invoke(reader: ResponseReader): Upsell2 {
        val fields = Upsell2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val id = reader.readInt(fields[1])
        val name = reader.readString(fields[2])
        val title = reader.readString(fields[3])
        val productConfig = reader.readString(fields[4])
        val description = reader.readString(fields[5])
        val cartDescription = reader.readString(fields[6])
        // The constructor takes the name before the id, unlike the field order.
        return Upsell2(typename, name, id, title, productConfig, description, cartDescription)
      }
    }

    private object CartItemFreePrintsReader : (ResponseReader) -> CartItemFreePrints2 {
      override fun invoke(reader: ResponseReader): CartItemFreePrints2 {
        val fields = CartItemFreePrints2.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val usage = reader.readInt(fields[1])
        val balanceAfter = reader.readInt(fields[2])
        val discountAmount = reader.readDouble(fields[3])
        val productFamilyId = reader.readInt(fields[4])
        return CartItemFreePrints2(typename, usage, balanceAfter, discountAmount, productFamilyId)
      }
    }
  }
}
