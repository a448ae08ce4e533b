package com.ixritra.android.data.model

import androidx.compose.ui.graphics.Color

// Property forms of the transaction's sign and colour, as the transaction list reads them.
@get:JvmName("transactionCreditColor")
val TransactionCreditResultItem.getTransactionCreditColor: Color
    get() = getGetTransactionCreditColor()

@get:JvmName("transactionCreditIndicator")
val TransactionCreditResultItem.getTransactionCreditIndicator: String
    get() = getGetTransactionCreditIndicator()
