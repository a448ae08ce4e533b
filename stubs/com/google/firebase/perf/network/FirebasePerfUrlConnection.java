// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance SDK), which
// needs Google services. It measures nothing and hands the connection or stream straight through.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
