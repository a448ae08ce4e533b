// Stand-in for the sign-in providers' own servers (Facebook's Graph API, Google's token info), which
// the shop's backend asks whose account a token is. The stand-in SDKs (LoginManager, GoogleAuthUtil)
// tell it each token they hand out; the stand-in shop server looks tokens up here.
package com.ixritra.android.stubs

object ProviderAccounts {
    /** One provider account: its network, its id there and its e-mail (null when the provider gives none). */
    data class Account(val network: String, val id: String, val email: String?, val name: String?)

    private val byToken = HashMap<String, Account>()

    @JvmStatic
    @Synchronized
    fun issued(token: String, network: String, id: String, email: String?, name: String?) {
        byToken[token] = Account(network, id, email, name)
    }

    @JvmStatic
    @Synchronized
    fun of(token: String?): Account? = token?.let { byToken[it] }
}
