/*
 * Server request that downloads a zip with a GET to the stored URL and passes the response to the
 * supplied handler. The GET writer is built from the URL, with its other arguments fixed, and no
 * parameters are assembled for the request.
 */
package io.evdezo.download;

import android.content.Context;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.network.request.HSLServerRequest;
import io.evdezo.core.network.request.HSLServerResponseHandler;
import io.evdezo.core.network.requestwriter.HSLConnectionGETRequestWriter;
import io.evdezo.core.network.requestwriter.HSLConnectionRequestWriter;

public class ZipDownloadRequest extends HSLServerRequest {
    public String url;

    public ZipDownloadRequest(Context context, String url, HSLServerResponseHandler responseHandler) {
       super(context, null, responseHandler, true);
       this.url = url;
    }

    @Override
    public HSLConnectionRequestWriter getConnectionRequestWriter() {
        return new HSLConnectionGETRequestWriter(url, null, false);
    }

    @Override
    public CoreJSONObject getFinalRequestParams(boolean includeCommonData) {
        // Returns the inherited requestParams unchanged, whatever includeCommonData says.
        return requestParams;
    }

}
