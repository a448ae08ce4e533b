/*
 * Immutable result value returned through CastClient.ApplicationResult. The constructor stores the
 * status, device, session id, application id and started-session flag, and each getter returns its
 * field unchanged.
 */
package cast.internal;

import com.google.android.gms.common.api.Status;
import sa.CastClient;
import sa.CastDeviceInfo;

public final class DeviceStatusResult implements CastClient.ApplicationResult {

    public final Status mStatus;
    public final CastDeviceInfo device;
    public final String mSessionId;
    public final String mApplicationId;
    public final boolean mStartedSession;

    /**
     * Status-only form for when there is no device or session to report: the device and both ids
     * are null and the started flag is false.
     */
    public DeviceStatusResult(Status status) {
        this(status, (CastDeviceInfo) null, (String) null, (String) null, false);
    }

    public DeviceStatusResult(Status status, CastDeviceInfo device, String sessionId,
            String applicationId, boolean startedSession) {
        mStatus = status;
        this.device = device;
        mSessionId = sessionId;
        mApplicationId = applicationId;
        mStartedSession = startedSession;
    }

    @Override
    public final CastDeviceInfo getDevice() {
        return device;
    }

    @Override
    public final String getApplicationId() {
        return mApplicationId;
    }

    @Override
    public final boolean isSessionStarted() {
        return mStartedSession;
    }

    @Override
    public final String getSessionId() {
        return mSessionId;
    }

    @Override
    public final Status getStatus() {
        return mStatus;
    }
}
