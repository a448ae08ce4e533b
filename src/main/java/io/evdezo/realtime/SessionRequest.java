/*
 * Builds the server request that asks for a realtime session. The source, app id and device id are
 * added to the request parameters. The final parameters are then posted as JSON to the session
 * endpoint read from the context, with the SDK secret and an empty header map passed to the
 * writer. Both overrides add the same three parameters, so they are present whichever method a
 * caller uses first.
 */
package io.evdezo.realtime;

import android.content.Context;

import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.network.request.HSLServerRequest;
import io.evdezo.core.network.request.HSLServerResponseHandler;
import io.evdezo.core.network.requestwriter.HSLConnectionJSONPOSTRequestWriter;
import io.evdezo.core.network.requestwriter.HSLConnectionRequestWriter;
import io.evdezo.core.sdkmodels.HSLSDKIdentifiers;

import java.util.HashMap;

public class SessionRequest extends HSLServerRequest
{
    public SessionRequest(Context context, HSLSDKIdentifiers sdkIdentifiers, HSLServerResponseHandler serverResponseHandler)
    {
        super(context, sdkIdentifiers, serverResponseHandler);
    }

    @Override
    public HSLConnectionRequestWriter getConnectionRequestWriter()
    {
        addRequestParam("source", "device");
        addRequestParam("app_id", getSdkIdentifiers().getAppId());
        addRequestParam("device_id", getSdkIdentifiers().getDeviceId());

        // The parent implementation is called directly with false, bypassing this class's
        // override; the three parameters were already added just above.
        CoreJSONObject finalRequestParams = super.getFinalRequestParams(false);
        // When the parent cannot produce final parameters, no writer is returned and no request is
        // written.
        if (finalRequestParams == null) {
            return null;
        }
        String apiEndPoint = HSLInternalUtils.getReqSessionEndPoint(context);
        return new HSLConnectionJSONPOSTRequestWriter(getSdkIdentifiers().getSecret(), apiEndPoint,
                finalRequestParams, new HashMap<String, String>());
    }

    @Override
    public CoreJSONObject getFinalRequestParams(boolean addFunctionParam) {
        addRequestParam("source", "device");
        addRequestParam("app_id", getSdkIdentifiers().getAppId());
        addRequestParam("device_id", getSdkIdentifiers().getDeviceId());
        // Lets callers that ask for the final parameters directly still get the session fields.
        return super.getFinalRequestParams(addFunctionParam);
    }
}
