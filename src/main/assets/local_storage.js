function () {
    // Filled in by the app's web screens (chat, web products, campaigns): the signed-in user's session, for the page to read.
    var session = {
        accessToken: "{accessToken}",
        firstName: "{firstName}",
        lastName: "{lastName}",
        email: "{email}",
        storeId: "{storeId}",
        countryCode: "{countryCode}",
        printboxSessionId: "{printboxSessionId}",
        printboxSessionExpiredAt: "{printboxSessionExpiredAt}",
        version: "{version}"
    };
    for (var key in session) {
        window.localStorage.setItem(key, session[key]);
    }
}
