/*
 * Renders a paginated history of free-prints transactions with Jetpack Compose, plus an
 * empty-state message and a shimmer placeholder shown while loading. The list keeps its own scroll
 * state and calls onLoadMore when the last item scrolls into view. The caller supplies the rows
 * and the loading flag, and the flag also appends a spinner to the list. Each row shows the
 * transaction type and its reformatted date on the left and a signed, coloured amount on the
 * right. The shimmer repeats one skeleton row count times, painted with a brush from the caller.
 */
package com.ixritra.android.page.freeprints.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.data.api.FreePrintsTransaction
import com.ixritra.android.data.api.FreePrintsTransactionType
import com.ixritra.android.util.LocaleManager
import app.support.isLastItemVisible
import java.text.SimpleDateFormat
import java.util.Locale
import theme.NegativeAmount
import theme.PineDark
import theme.PineDarker
import theme.PineDarkest
import theme.PositiveAmount

@Composable
fun FreePrintsPaginatedTransactionList(
  data: List<FreePrintsTransaction>,
  showLoadingIndicator: Boolean,
  onLoadMore: () -> Unit
) {
  val scrollState = rememberLazyListState()
  // derivedStateOf makes this state change only when the boolean itself flips, so scrolling does
  // not recompose the list on every offset change.
  val isScrollToEnd by remember { derivedStateOf { scrollState.isLastItemVisible() } }

  // This runs during composition, so every recomposition at the end of the list calls onLoadMore
  // again until the caller sets showLoadingIndicator to true.
  if (isScrollToEnd && showLoadingIndicator.not()) {
    onLoadMore()
  }

  Box(modifier = Modifier.fillMaxSize(1f).wrapContentHeight()) {
    LazyColumn(
      modifier = Modifier.padding(start = 16.dp, end = 16.dp),
      state = scrollState
    ) {

      itemsIndexed(data) { index, transaction ->
        FreePrintsTransactionItem(
          Modifier,
          transaction = transaction
        )

        // Dividers go only between rows, so three transactions get two dividers.
        if (index != data.size - 1) Divider(
          modifier = Modifier.fillMaxSize(1f), color = PineDarker, thickness = 1.dp
        )
      }

      // The spinner is added as the final list item, below the loaded rows.
      if (showLoadingIndicator) {
        item { CircularProgressIndicator() }
      }
    }
  }
}

@Composable
fun FreePrintsTransactionEmptyState() {

  // Height is capped at 324dp, and the message is centred inside that space.
  val column = Modifier
    .fillMaxSize(1f)
    .heightIn(max = 324.dp)

  Column(
    modifier = column,
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
  ) {
    Text(
      text = stringResource(R.string.shipping_credits_transactions_empty),
      style = MaterialTheme.typography.body1.copy(
        color = PineDarkest
      )
    )

  }
}

@Composable
fun FreePrintsTransactionItem(
  modifier: Modifier,
  transaction: FreePrintsTransaction
) {

  // The type is a String compared with the enum's name. Only NEW gets a plus sign; EXPIRED, USAGE
  // and any unknown type get a minus.
  val prefix =
    if (transaction.type == FreePrintsTransactionType.NEW.name) "+" else ("-")
  val color =
    if (transaction.type == FreePrintsTransactionType.NEW.name) {
      PositiveAmount
    } else {
      NegativeAmount
    }

  Row(
    modifier = modifier
      .padding(vertical = 16.dp)
      .fillMaxWidth(),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {

    // A value of 0 means there is no matching string resource for this type.
    val typeText = when (transaction.type) {
      FreePrintsTransactionType.NEW.name -> R.string.free_prints_history_transaction_type_new
      FreePrintsTransactionType.EXPIRED.name -> R.string.free_prints_history_transaction_type_expired
      FreePrintsTransactionType.USAGE.name -> R.string.free_prints_history_transaction_type_redeemed
      else -> 0
    }

    val dateString = buildString {
      // An unknown type is shown as its raw type string, not a localized label.
      val creationDate = if (typeText != 0) stringResource(id = typeText) else transaction.type
      append(creationDate)
      append(" at ")

      // Both formats use the app's language code, so month names follow the app language, not the
      // device locale.
      val locale = Locale(LocaleManager.getLanguageCode2())
      // The input pattern must match the transaction's date string exactly, down to the seconds.
      val oldDf = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss", locale
      )
      val newDf = SimpleDateFormat(
        "dd MMMM yyyy", locale
      )
      // A null date shows as an empty string, so the label ends with " at ".
      val dateString: String =
        if (transaction.date != null) {
          newDf.format(oldDf.parse(transaction.date)!!)
            ?:
            ""
        } else ""
      append(dateString)
    }

    // weight(1f) gives this text all spare width, which pushes the amount to the end of the row.
    Text(
      text = dateString,
      style = MaterialTheme.typography.body2.copy(
        color = PineDark
      ),
      modifier = Modifier.weight(1f)
    )

    // A NEW transaction with amount 5 reads "+ 5", with a space after the sign.
    Text(
      text = "$prefix ${transaction.amount}",
      style = MaterialTheme.typography.body1.copy(
        color = color
      ),
    )
  }
}

@Composable
fun FreePrintsTransactionShimmer(brush: Brush, count: Int) {

  val column = Modifier
    .background(color = Color.White, shape = RectangleShape)
    .heightIn(max = 324.dp)

  Column(
    modifier = column,
  ) {
    // A count of 0 draws an empty column.
    repeat(count) {
      BelnoMexTransactionItemShimmer(brush)
    }

  }
}

@Composable
fun BelnoMexTransactionItemShimmer(
  brush: Brush
) {
  val column = Modifier
    .fillMaxSize(1f)
    .padding(horizontal = 20.dp)
    .background(color = Color.White)

  Column(
    modifier = column,
  ) {

    // A Row places the three brush-filled blocks side by side, so the Spacer sets a height and
    // adds no gap between them.
    Row(
      modifier = Modifier
        .fillMaxSize(1f)
        .padding(0.dp, 12.dp)
    ) {

      Box(
        modifier = Modifier
          .height(24.dp)
          .width(110.dp)
          .background(brush = brush)
      )

      Spacer(modifier = Modifier.height(4.dp))

      Box(
        modifier = Modifier
          .height(16.dp)
          .width(72.dp)
          .background(brush = brush)
      )

      Box(
        modifier = Modifier
          .height(24.dp)
          .width(56.dp)
          .background(brush = brush)
      )
    }

  }
}
