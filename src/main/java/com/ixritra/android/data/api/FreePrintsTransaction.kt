package com.ixritra.android.data.api

/** A free-prints transaction as the history page shows it: the API's transaction item. */
typealias FreePrintsTransaction = FreePrintsTransactionItem
