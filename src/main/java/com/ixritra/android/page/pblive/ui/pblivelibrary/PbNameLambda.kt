/*
 * Composable slot lambda that shows the pblive_pb_name string resource as text, for places that
 * take content lambdas.
 */
package com.ixritra.android.page.pblive.ui.pblivelibrary

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixritra.android.R

val PbNameLambda: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.pblive_pb_name))
}
