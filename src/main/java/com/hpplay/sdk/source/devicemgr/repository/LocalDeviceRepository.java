/*
 * Saved devices live as one JSON array under the key devices in the lelink_devices preferences,
 * written with toJson and read with parse. Every method runs its work through
 * RemoteDeviceRepository.run and answers the listener on the main thread. The listener is called
 * without a null check, so setRepositoryListener must come first.
 */
package com.hpplay.sdk.source.devicemgr.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The devices saved on the phone while the cloud could not take them, until updateDevices has
 * uploaded them.
 */
public class LocalDeviceRepository {
    private static final String DEVICES = "devices";
    private final SharedPreferences preferences;
    private final RemoteDeviceRepository cloud;
    private RepositoryListener listener;

    public LocalDeviceRepository(Context context) {
        preferences = context.getSharedPreferences("lelink_devices", Context.MODE_PRIVATE);
        cloud = new RemoteDeviceRepository(context);
    }

    public void setRepositoryListener(RepositoryListener listener) {
        this.listener = listener;
    }

    public void init() {
        readDevices();
    }

    public void readDevices() {
        // onSync gets flag 1 with the saved list, or 0 with null when the stored text can't be
        // parsed.
        RemoteDeviceRepository.run(this::read, (flag, devices) -> listener.onSync(flag, devices));
    }

    public void addDevices(LelinkServiceInfo... deviceInfos) {
        RemoteDeviceRepository.run(() -> {
            List<LelinkServiceInfo> devices = read();
            // Appends without checking uids, so adding a device twice stores it twice.
            devices.addAll(Arrays.asList(deviceInfos));
            preferences.edit().putString(DEVICES, RemoteDeviceRepository.toJson(devices)).commit();
            // onAdd reports the devices passed in, not the whole saved list.
            return devices;
        }, (flag, devices) -> listener.onAdd(flag, deviceInfos));
    }

    /**
     * Uploads the saved devices to the cloud and, once it has them, reports them and forgets them.
     */
    public void updateDevices() {
        RemoteDeviceRepository.run(() -> {
            List<LelinkServiceInfo> devices = read();
            if (!devices.isEmpty()) {
                // If the upload throws, the key is not removed, so the devices wait for the next
                // call and the answer gets flag 0.
                cloud.request("add", devices.toArray(new LelinkServiceInfo[0]));
                preferences.edit().remove(DEVICES).commit();
            }
            return devices;
        }, (flag, devices) -> {
            if (flag == 1 && !devices.isEmpty()) {
                listener.onLocalAddToCloud(devices);
            }
        });
    }

    private List<LelinkServiceInfo> read() throws Exception {
        // With nothing saved, the default [] reads as an empty list.
        return RemoteDeviceRepository.parse(preferences.getString(DEVICES, "[]"));
    }
}
