/*
 * Applies one DeviceStatus snapshot to a CastSessionController as a Runnable, so the caller
 * chooses the thread it runs on. It copies each changed value into the controller's fields and
 * fires the matching listener callback. Volume, active input and standby also fire on the
 * controller's first update even when unchanged, and that first-update flag is cleared afterwards.
 */
package cast.internal;

import sa.CastDeviceInfo;
import sa.VolumeInfo;

public final class DeviceStatusUpdater implements Runnable {

    public final CastSessionController router;
    public final DeviceStatus statusUpdate;

    public DeviceStatusUpdater(CastSessionController router, DeviceStatus statusUpdate) {
        this.router = router;
        this.statusUpdate = statusUpdate;
    }

    @Override
    public final void run() {
        boolean hasVolumeChanged;
        boolean hasActiveInputChanged;
        boolean hasStandbyStateChanged;
        Logger logger = CastSessionController.logger;
        CastSessionController client = router;
        client.getClass();
        DeviceStatus status = statusUpdate;
        CastDeviceInfo castDeviceInfo = status.device;
        // A device change notifies only when the device really differs; unlike the values below,
        // it is not forced on the first update.
        if (!StatusUtils.areEqual(castDeviceInfo, client.device)) {
            client.device = castDeviceInfo;
            if (client.listener != null) {
                client.listener.onDeviceChanged(client.device);
            }
        }
        double streamVolume = status.volume;
        // NaN keeps the old volume, and differences within 1e-7 count as equal, so 0.5 against
        // 0.50000005 (a gap of 5e-8) is no change.
        if (Double.isNaN(streamVolume) || Math.abs(streamVolume - client.volume) <= 1.0E-7d) {
            hasVolumeChanged = false;
        } else {
            client.volume = streamVolume;
            hasVolumeChanged = true;
        }
        boolean streamMute = status.mute;
        // A mute toggle on its own also counts as a volume change, so one onVolumeChanged call
        // covers both.
        if (streamMute != client.muted) {
            client.muted = streamMute;
            hasVolumeChanged = true;
        }
        Object[] objArr = new Object[2];
        objArr[0] = hasVolumeChanged;
        objArr[1] = client.firstDeviceStatusUpdate;
        Logger secondLogger = CastSessionController.logger;
        secondLogger.log("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", objArr);
        if (!(client.listener == null || !(hasVolumeChanged || client.firstDeviceStatusUpdate))) {
            client.listener.onVolumeChanged();
        }
        int i = status.activeInput;
        if (i != client.activeInput) {
            client.activeInput = i;
            hasActiveInputChanged = true;
        } else {
            hasActiveInputChanged = false;
        }
        secondLogger.log("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", hasActiveInputChanged, client.firstDeviceStatusUpdate);
        if (!(client.listener == null || !(hasActiveInputChanged || client.firstDeviceStatusUpdate))) {
            client.listener.onActiveInputChanged(client.activeInput);
        }
        int i2 = status.standby;
        if (i2 != client.standby) {
            client.standby = i2;
            hasStandbyStateChanged = true;
        } else {
            hasStandbyStateChanged = false;
        }
        secondLogger.log("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", hasStandbyStateChanged, client.firstDeviceStatusUpdate);
        if (!(client.listener == null || !(hasStandbyStateChanged || client.firstDeviceStatusUpdate))) {
            client.listener.onStandbyChanged(client.standby);
        }
        // The volume info is stored without any listener callback.
        VolumeInfo volumeInfo = client.volumeInfo;
        VolumeInfo volumeInfo2 = status.volumeInfo;
        if (!StatusUtils.areEqual(volumeInfo, volumeInfo2)) {
            client.volumeInfo = volumeInfo2;
        }
        // Cleared last, after all three checks have read it, so only the first run forces those
        // callbacks.
        client.firstDeviceStatusUpdate = false;
    }
}
