package com.ixritra.android.module.login

import com.bumptech.glide.Glide
import com.ixritra.android.R
import com.ixritra.android.data.model.facebook.SocialMediaAccountInformation

/**
 * Shows the name, e-mail and profile photo of a social media account
 * and then the existing account prompt.
 */
internal class CallLinkAccountUi(
    private val fragment: ExistingAccountFragment
): (SocialMediaAccountInformation, String, Long) -> Unit {
    override fun invoke(socialMediaAccountInformation: SocialMediaAccountInformation, accessToken: String, value: Long) {
        fragment.binding.run {
            nameText.setText(socialMediaAccountInformation.name)
            emailText.setText(socialMediaAccountInformation.email)

            val profilePhoto = socialMediaAccountInformation.profilePhoto
            // The literal string "null" counts as a missing photo, so the default profile icon is
            // loaded instead.
            if (profilePhoto == null || profilePhoto == "null") {
                Glide.with(profileImage)
                    .load(R.drawable.ic_profile)
                    .circleCrop()
                    .into(profileImage)
            } else {
                Glide.with(profileImage)
                    .load(socialMediaAccountInformation.profilePhoto)
                    .circleCrop()
                    .into(profileImage)
            }
        }

        // The views are filled before the prompt is shown. value and accessToken pass through
        // unchanged, in the order the prompt takes them.
        fragment.showExistingAccountPrompt(socialMediaAccountInformation.email, value, accessToken)
    }
}
