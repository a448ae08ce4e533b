package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

// Reads a single element of the social accounts list as an object.
@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object SocialAccountItemReader : Function1<ResponseReader.ListItemReader, LoginMutation.Social_account?> {
  /**
   * The element stays nullable because no !! is applied, unlike the required nested objects.
   */
  override fun invoke(list: ResponseReader.ListItemReader): LoginMutation.Social_account? = list.readObject{ reader ->
        SocialAccountReader.invoke(reader)
    }
}
