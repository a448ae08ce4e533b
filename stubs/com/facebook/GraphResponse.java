// Stand-in for com.facebook.GraphResponse (Facebook SDK): the answer to a Graph API request, or the
// error it failed with; a page of a list gives the request of the next page from its paging link.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject jsonObject) {
        this(jsonObject, null);
    }

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this(jsonObject, error, null);
    }

    private final AccessToken accessToken;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error, AccessToken accessToken) {
        this.jsonObject = jsonObject;
        this.error = error;
        this.accessToken = accessToken;
    }

    public enum PagingDirection { NEXT, PREVIOUS }

    /** The request of the next (or previous) page, or null when the list has none. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = jsonObject == null ? null : jsonObject.optJSONObject("paging");
        String key = direction == PagingDirection.NEXT ? "next" : "previous";
        String url = paging == null || paging.isNull(key) ? null : paging.optString(key);
        return url == null ? null : GraphRequest.forUrl(accessToken, url);
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
