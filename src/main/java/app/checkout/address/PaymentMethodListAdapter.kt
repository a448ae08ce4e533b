/*
 * RecyclerView adapter that renders each payment method in methods as a data-bound row and
 * forwards row interactions to a PaymentMethodListener. Binding loads the logo, then sets
 * visibility and click handlers for the linked PayPal account, the save-for-later switch and the
 * Hoolah instalment text, each decided from the method's fields. Because rows are recycled, every
 * branch sets its views' visibility explicitly. The fragment owns the list's contents and must
 * call a notify method after changing them.
 */
package app.checkout.address

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PaymentMethodBinding
import com.bumptech.glide.Glide
import app.rpc.ArrayUtils
import java.math.BigDecimal
import com.ixritra.android.R
import com.ixritra.android.data.model.PaymentMethod

class PaymentMethodListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    @JvmField val listener: PaymentMethodListener,
    private val hoolahPrice: Double?,
    private val countryCode: String,
    private val currency: String,
    private val amountMinor: Long
) : RecyclerView.Adapter<PaymentMethodListAdapter.PaymentMethodViewHolder>() {
    /**
     * Filled and reordered by the fragment; the adapter only reads it by position.
     */
    val methods: MutableList<PaymentMethod> = mutableListOf()

    /**
     * Callbacks a row raises: a tap on the row, a change of the save switch, a tap on the info
     * button with the method's URL, and a tap on the overflow button with the clicked view.
     */
    interface PaymentMethodListener {
        fun onPaymentMethodSelected(methodId: String)
        fun onPaymentMethodChanged(methodId: String, isChecked: Boolean)
        fun openInfoUrl(url: String)
        fun showPopupMenu(view: View)
    }

    override fun getItemCount(): Int = methods.size

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        val paymentMethod = methods[position]
        holder.binding.apply {
            lifecycleOwner = this@PaymentMethodListAdapter.lifecycleOwner
            setVariable(23, paymentMethod)
            // LogoLoadListener sets the drawable itself, so only failed loads reach the target
            // through Glide.
            Glide.with(logoImage)
                .load(paymentMethod.filename)
                .listener(LogoLoadListener(logoImage))
                .into(logoImage)
            with(root) {
                val paypalEmail = paymentMethod.paypalEmail
                val linkedAccount = linkedAccountText
                val moreImageButton = actionMoreImage

                // A linked PayPal email shows the paying-via text and the overflow button whose
                // menu unlinks the account; without an email, both are hidden.
                paypalEmail?.let {
                    moreImageButton.visibility = View.VISIBLE
                    linkedAccount.visibility = View.VISIBLE
                    linkedAccount.text =
                        context.getString(
                            R.string.checkout_paying_via,
                            paypalEmail
                        )
                    moreImageButton.setOnClickListener { clickedView ->
                        listener.showPopupMenu(clickedView)
                    }
                } ?: run {
                    moreImageButton.visibility = View.GONE
                    linkedAccount.visibility = View.GONE
                }

                // The save-for-later switch appears only for methods that have no linked email and
                // do have a oneClickPaypal value. The method id is captured for the switch
                // callback and throws if it is absent.
                if (paymentMethod.paypalEmail == null) {
                    val savePaypal = paymentMethod.oneClickPaypal
                    val methodId = paymentMethod.id!!

                    savePaypal?.let {
                        saveForFutureText.visibility = View.VISIBLE
                        oneClickSwitch.visibility = View.VISIBLE
                        oneClickSwitch.setOnCheckedChangeListener { _, isChecked ->
                            listener.onPaymentMethodChanged(methodId, isChecked)
                        }
                    } ?: run {
                        saveForFutureText.visibility = View.GONE
                        oneClickSwitch.visibility = View.GONE
                    }
                } else {
                    saveForFutureText.visibility = View.GONE
                    oneClickSwitch.visibility = View.GONE
                    // Clearing the handler keeps a recycled row from reporting switch changes for
                    // a linked account.
                    oneClickSwitch.setOnCheckedChangeListener(null)
                }

                val isHoolah = paymentMethod.isHoolah()
                // The instalment text needs both a Hoolah method and a known price; otherwise the
                // description and the info button are hidden.
                if (isHoolah && hoolahPrice != null) {
                    val localizedPrice =
                                ArrayUtils.formatPrice(BigDecimal(hoolahPrice.toString()), countryCode, currency, amountMinor)
                    val description =
                        SpannableStringBuilder(localizedPrice)
                            .apply {
                        // Only the formatted price is bold; the appended space and instalment text
                        // stay regular.
                        setSpan(StyleSpan(Typeface.BOLD), 0, localizedPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            .append(" ")
                            .append(
                                context.getString(
                                    R.string.checkout_payment_option_hoolah,
                                    3
                                )
                            )

                    // The info button is shown and clickable only when the method has a non-empty
                    // info URL.
                    if (paymentMethod.infoUrl.isNullOrEmpty()) {
                        informationButton.visibility = View.GONE
                        informationButton.setOnClickListener(null)
                    } else {
                        informationButton.visibility = View.VISIBLE
                        informationButton.setOnClickListener {
                            listener.openInfoUrl(paymentMethod.infoUrl.orEmpty())
                        }
                    }

                    hoolaDescription.visibility = View.VISIBLE
                    hoolaDescription.text = description
                } else {
                    hoolaDescription.visibility = View.GONE
                    informationButton.visibility = View.GONE
                }

                // Rows without an id ignore taps.
                containerLayout.setOnClickListener {
                    paymentMethod.id?.let { methodId ->
                        listener.onPaymentMethodSelected(methodId)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentMethodViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val paymentMethodBinding =
            DataBindingUtil.inflate<PaymentMethodBinding>(
                inflater,
                R.layout.cell_payment_method,
                parent,
                false
            )
        return PaymentMethodViewHolder(paymentMethodBinding)
    }

    inner class PaymentMethodViewHolder(val binding: PaymentMethodBinding) :
        RecyclerView.ViewHolder(binding.root)
}
