/*
 * Binds country phone codes to RecyclerView rows showing each country's name, dialing code and
 * flag, and passes row taps to a CountryCodeListener. Rows are drawn only from
 * filteredCountryCodes, which starts as a copy of countryPhoneCodes. Calling update replaces both
 * lists with the new codes and redraws every row, so any earlier filter is dropped.
 */
package mobileverification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CellCountryCodeBinding
import app.util2.ImageLoader
import com.ixritra.android.data.model.CountryPhoneCode

class CountryCodeAdapter(
        countryPhoneCodeList: List<CountryPhoneCode>,
        private val listener: CountryCodeListener
) : RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder>() {

    var countryPhoneCodes: List<CountryPhoneCode> = countryPhoneCodeList
    /**
     * This is a separate ArrayList, so adding to or removing from it leaves countryPhoneCodes
     * untouched.
     */
    var filteredCountryCodes: ArrayList<CountryPhoneCode> = ArrayList(countryPhoneCodes)

    /** Shows the given codes in full, replacing the earlier list and any filter. */
    fun update(codes: List<CountryPhoneCode>) {
        countryPhoneCodes = codes
        filteredCountryCodes = ArrayList(codes)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return filteredCountryCodes.size
    }

    override fun onBindViewHolder(holder: CountryCodeViewHolder, position: Int) {
        // The position indexes the filtered list, not countryPhoneCodes, matching the count that
        // getItemCount returns.
        val countryCode = filteredCountryCodes[position]
        holder.binding.countryNameTextView.setText(countryCode.countryName)
        holder.binding.telephoneCodeTextView.setText(countryCode.telephoneCode)
        ImageLoader.loadImage(holder.binding.flagImageView,
                holder.binding.root.context,
                countryCode.getCountryFlagUrl(),
                true, 0)
        // The click listener is set again on each bind and captures this row's item, so a recycled
        // view reports the code it currently shows.
        holder.binding.root.setOnClickListener { listener.onCountryCodeSelected(countryCode) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCodeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewBinding = CellCountryCodeBinding.inflate(layoutInflater, parent, false)
        return CountryCodeViewHolder(viewBinding)
    }

    class CountryCodeViewHolder(val binding: CellCountryCodeBinding) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val ITEM_TYPE = 0
        }
    }

    interface CountryCodeListener {
        fun onCountryCodeSelected(code: CountryPhoneCode)
    }
}
