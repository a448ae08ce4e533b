package com.ixritra.android

import z5.g

// Reads a single element of the social accounts list as an object.
@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object SocialAccountItemReader : Function1<g.a_2, LoginMutation.SocialAccount?> {
  /**
   * The element stays nullable because no !! is applied, unlike the required nested objects.
   */
  override fun invoke(list: g.a_2): LoginMutation.SocialAccount? = list.a{ reader ->
        SocialAccountReader.invoke(reader)
    }
}
