package extensions

import android.widget.ImageView
import com.ixritra.android.R

/** Shows the onboarding screens' background picture. */
fun ImageView.loadBackgroundImage() {
    setImageResource(R.drawable.bg_country_selection)
}
