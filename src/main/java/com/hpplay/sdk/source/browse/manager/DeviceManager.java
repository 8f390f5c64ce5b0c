package com.hpplay.sdk.source.browse.manager;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * Keeps the app's casting devices, in the device cloud and, while that can't be reached, on the
 * phone.
 */
public interface DeviceManager {

    void setDeviceListener(DeviceListener listener);

    void deleteDevices(LelinkServiceInfo... deviceInfos);

    void clearDevices();

    void addDevices(LelinkServiceInfo... deviceInfos);

    void refreshDevices();

    interface DeviceListener {

        void onAddDevice(LelinkServiceInfo... deviceInfos);

        /**
         * @param flag 0 for the cloud's list, 1 for the devices saved on the phone
         */
        void onSync(int flag, List<LelinkServiceInfo> deviceInfos);

        void onLocalAddToCloud(List<LelinkServiceInfo> deviceInfos);
    }
}
