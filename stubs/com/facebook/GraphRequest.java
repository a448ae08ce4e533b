// Stand-in for com.facebook.GraphRequest (Facebook SDK), whose requests go to Facebook's Graph API.
// With no Graph API here, the "me" request is answered from the account the token was given for
// (its id, and the name and e-mail told to the providers' stand-in), on the main thread, as the SDK
// delivers its callbacks. A request for a Graph path (the
// user's photos) goes to the stand-in of the Graph API that the shop's stand-in server holds, with
// the token, and answers the JSON it gets back.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    private String graphUrl;

    /** A GET of a Graph path, e.g. "me/photos"; its parameters are set before it runs. */
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, callback);
        request.graphUrl = "https://graph.facebook.com/" + graphPath;
        return request;
    }

    /** The request of a page's paging link. */
    static GraphRequest forUrl(AccessToken accessToken, String url) {
        GraphRequest request = new GraphRequest(accessToken, null);
        request.graphUrl = url;
        return request;
    }

    /** Runs a path request on the caller's thread; a refusal comes back as the response's error. */
    public GraphResponse executeAndWait() {
        android.net.Uri.Builder uri = android.net.Uri.parse(com.ixritra.android.data.api.ServerUrls.INSTANCE.of(graphUrl)).buildUpon();
        if (uri.build().getQueryParameter("access_token") == null) uri.appendQueryParameter("access_token", accessToken.getToken());
        for (String key : parameters.keySet()) uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(uri.build().toString()).openConnection();
            boolean ok = connection.getResponseCode() < 400;
            java.io.InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            JSONObject body = new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            if (ok) return new GraphResponse(body, null, accessToken);
            return new GraphResponse(null, new FacebookRequestError(body.optJSONObject("error").optString("message")), accessToken);
        } catch (java.io.IOException | JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()), accessToken);
        }
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.getUserId());
                com.ixritra.android.stubs.ProviderAccounts.Account account = com.ixritra.android.stubs.ProviderAccounts.of(accessToken.getToken());
                if (account != null) me.putOpt("name", account.getName()).putOpt("email", account.getEmail());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (callback != null) callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
