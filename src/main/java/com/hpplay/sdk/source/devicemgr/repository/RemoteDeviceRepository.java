/*
 * Each public method hands run a call to request with a path (add, delete, clear or list) and an
 * answer that passes the result to one listener method. request posts the devices as JSON to the
 * cloud address joined with the path, and parses the reply. toJson and parse also serve
 * LocalDeviceRepository for its saved list. run does the work on a new thread and posts the answer
 * to the main looper.
 */
package com.hpplay.sdk.source.devicemgr.repository;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.log.LeLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device cloud over HTTP: each request posts a JSON array of devices to add, delete, clear or
 * list, and the cloud answers with its device list. Its address is the manifest's meta-data
 * lelink_device_cloud.
 */
public class RemoteDeviceRepository {
    private static final String TAG = "RemoteDeviceRepository";
    /**
     * The base address is read once; the path is appended with no separator, so the base must end
     * with whatever separator the paths need.
     */
    private final String cloud;
    private RepositoryListener listener;

    public RemoteDeviceRepository(Context context) {
        try {
            cloud = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("lelink_device_cloud");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setRepositoryListener(RepositoryListener listener) {
        this.listener = listener;
    }

    public void addDevices(LelinkServiceInfo... deviceInfos) {
        // The listener gets the devices passed in rather than the cloud's reply.
        run(() -> request("add", deviceInfos), (flag, devices) -> listener.onAdd(flag, deviceInfos));
    }

    public void deleteDevices(LelinkServiceInfo... deviceInfos) {
        run(() -> request("delete", deviceInfos), (flag, devices) -> listener.onDelete(flag, deviceInfos));
    }

    public void clearDevices() {
        // onDelete with no devices stands for the whole list being cleared.
        run(() -> request("clear"), (flag, devices) -> listener.onDelete(flag));
    }

    public void syncDevices() {
        run(() -> request("list"), (flag, devices) -> listener.onSync(flag, devices));
    }

    /**
     * Sends one request to the cloud and returns its device list; throws when the cloud can't be
     * reached or refuses.
     */
    List<LelinkServiceInfo> request(String path, LelinkServiceInfo... deviceInfos)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(cloud + path).openConnection();
        // Five-second connect and read timeouts bound how long an unreachable cloud takes to fail
        // with flag 0.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // Enabling output makes HttpURLConnection send a POST; clear and list still send a body,
        // the empty array [].
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(toJson(Arrays.asList(deviceInfos)).getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200, including 204, counts as a refusal and reaches run as an exception.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(path + ": HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String toJson(List<LelinkServiceInfo> devices) throws JSONException {
        JSONArray array = new JSONArray();
        for (LelinkServiceInfo info : devices) {
            // Only uid and name are sent, in list order.
            array.put(new JSONObject().put("uid", info.getUid()).put("name", info.getName()));
        }
        return array.toString();
    }

    static List<LelinkServiceInfo> parse(String json) throws JSONException {
        // Malformed text, or an entry lacking uid or name, throws JSONException.
        JSONArray array = new JSONArray(json);
        List<LelinkServiceInfo> devices = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject device = array.getJSONObject(i);
            devices.add(new LelinkServiceInfo(device.getString("uid"), device.getString("name")));
        }
        return devices;
    }

    interface Answer {
        void answer(int flag, List<LelinkServiceInfo> devices);
    }

    /**
     * Runs work off the main thread and answers on it: flag 1 with work's devices, 0 when it threw.
     */
    static void run(Callable<List<LelinkServiceInfo>> work, Answer answer) {
        // One new thread per call, so answers to overlapping calls may arrive in any order.
        new Thread(() -> {
            List<LelinkServiceInfo> devices = null;
            try {
                devices = work.call();
            } catch (Exception e) {
                LeLog.e(TAG, "device request failed: " + e);
            }
            // result is the effectively final copy the posted lambda needs; it stays null after a
            // failure.
            List<LelinkServiceInfo> result = devices;
            // The flag is 1 whenever work returned a list, even an empty one, and 0 with null
            // devices when it threw; for example, an HTTP 500 answers (0, null).
            new Handler(Looper.getMainLooper()).post(() -> answer.answer(result == null ? 0 : 1, result));
        }).start();
    }
}
