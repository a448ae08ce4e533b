// Stand-in for the inbox SDK's (Smartech app inbox) carousel item of a message, not served by the
// registry: the app only hands it on to the view that was clicked.
package com.pritanor.android.smartechappinbox.network.model;

public class SMTCarousel {
}
