package com.ixritra.android.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import com.ixritra.android.R
import java.util.Locale

object LocaleManager {

    /**
     * Assigned by init, which must run before loadLanguage; reading an unset lateinit throws.
     */
    lateinit var sharedPreference: SharedPreferences

    /** The last context made by createLocalizedContext; null until then and after clearLocalizedContext. */
    var localizedContext: Context? = null

    lateinit var currentLanguage: SupportedLanguages

    enum class SupportedLanguages(val languageCode: String, val countryCode: String, val languageNameStringResource: Int) {
        ENGLISH("en", "", R.string.language_english),
        THAI("th", "TH", R.string.language_thai),
        INDONESIAN("id", "ID", R.string.language_indonesian),
        MALAY("ms", "MY", R.string.language_malay),
        /**
         * CHINESE_HK must stay before CHINESE: with an empty country matching any country in the
         * system lookup, zh-HK would otherwise resolve to CHINESE.
         */
        CHINESE_HK("zh", "HK", R.string.language_chinese_hk),
        CHINESE("zh", "", R.string.language_chinese),
        JAPANESE("ja", "", R.string.language_japanese),
        VIETNAMESE("vi", "", R.string.language_vietnamise);

        fun getStringName(context: Context) = context.resources.getString(languageNameStringResource)
    }

    /** Reads and stores the language in the app's preferences (named after its package). */
    fun init(context: Context) {
        sharedPreference = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    /** The current language's two-letter code, as the servers take it in their paths. */
    fun getLanguageCode2(): String = currentLanguage.languageCode

    fun clearLocalizedContext() {
        localizedContext = null
    }

    /** Stores [language] as the app's language, for loadLanguage to read on the next start. */
    fun setNewLocale(context: Context, language: SupportedLanguages): Context {
        sharedPreference.edit()
            .putString("key_app_language_code", language.languageCode)
            .putString("key_app_country_code", language.countryCode)
            .apply()
        currentLanguage = language
        return createLocalizedContext(context, language)
    }

    fun loadLanguage(context: Context) : SupportedLanguages {

        var languageCode = sharedPreference.getString("key_app_language_code", null)
        if (languageCode != null) {
            // languageCode is stored already, so load that and return.
            val countryCode = sharedPreference.getString("key_app_country_code", "")

            // A stored "in" code is replaced with the Indonesian language code.
            if (languageCode == "in" && SupportedLanguages.INDONESIAN.languageCode == "id") {
                sharedPreference.edit().putString("key_app_language_code", SupportedLanguages.INDONESIAN.languageCode).apply()
                languageCode = SupportedLanguages.INDONESIAN.languageCode
            }

            // A stored pair needs an exact country match; an unknown pair falls back to ENGLISH.
            val language = SupportedLanguages.values().find { it.languageCode == languageCode && it.countryCode == countryCode }
            currentLanguage = language ?: SupportedLanguages.ENGLISH
            return currentLanguage
        } else {
            // no languageCode stored, load current system's language. If not supported, load English.
            val list = ConfigurationCompat.getLocales(context.resources.configuration).get(0)!!
            val currentLanguageCodePair =Pair(if (list.language == "in") SupportedLanguages.INDONESIAN.languageCode else list.language, list.country)

            // An empty countryCode is contained in any country, so ("ja","JP") matches JAPANESE,
            // while ("th","US") matches nothing and gives ENGLISH.
            val language = SupportedLanguages.values().find { it.languageCode == currentLanguageCodePair.first && currentLanguageCodePair.second.contains(it.countryCode) }
            currentLanguage = language ?: SupportedLanguages.ENGLISH
            return currentLanguage
        }
    }

    fun createLocalizedContext(context: Context, language: SupportedLanguages) : Context {
        val locale = Locale(language.languageCode, language.countryCode)
        // This changes the process-wide default locale, not only this context.
        Locale.setDefault(locale)

        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        val localizedContext = context.createConfigurationContext(config)

        // Kept for later use; each call replaces the previous one.
        this.localizedContext = localizedContext

        return localizedContext
    }

    /** The device's own first locale, whatever language the app runs in. */
    fun getLocale(resources: android.content.res.Resources): Locale =
        ConfigurationCompat.getLocales(resources.configuration).get(0) ?: Locale.getDefault()

    /** The language the app runs in, as loadLanguage or setNewLocale last chose it. */
    fun getAppLanguage(): SupportedLanguages = currentLanguage
}
