/*
 * Tests how LelinkDeviceManagerImpl keeps its device list on the phone and in the HTTP device
 * cloud on port 8765. When no cloud answers, a refresh reports the phone's saved list with sync
 * flag 1. When the cloud is up, it reports the cloud's list with flag 0 and passes phone-only
 * devices to onLocalAddToCloud. The listener writes each callback into calls as text, and step()
 * clears calls, runs an action, settles and compares the result.
 */
package com.hpplay.sdk.source.devicemgr.impl;

import static org.junit.Assert.assertEquals;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.manager.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.DeviceCloud;
import stub.DeviceStandIn;

/**
 * The device cloud stand-in runs on the port of the manifest's lelink_device_cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class LelinkDeviceManagerImplTest {
    static final LelinkServiceInfo TV = new LelinkServiceInfo("1", "客厅电视");
    static final LelinkServiceInfo BOX = new LelinkServiceInfo("2", "卧室盒子");
    /**
     * Shared by every manager a test creates and cleared only in step(), so a listening manager's
     * first sync stays here until the next step.
     */
    final List<String> calls = new ArrayList<>();
    DeviceCloud cloud;

    /**
     * With a listener, the new manager reports its loaded list through onSync before this returns,
     * because of the settle.
     */
    LelinkDeviceManagerImpl manager(boolean listening) {
        LelinkDeviceManagerImpl manager = new LelinkDeviceManagerImpl(RuntimeEnvironment.getApplication());
        if (listening) {
            manager.setDeviceListener(new DeviceManager.DeviceListener() {
                public void onAddDevice(LelinkServiceInfo... deviceInfos) {
                    calls.add("add " + Arrays.toString(deviceInfos));
                }

                public void onSync(int flag, List<LelinkServiceInfo> deviceInfos) {
                    calls.add("sync " + flag + " " + deviceInfos);
                }

                public void onLocalAddToCloud(List<LelinkServiceInfo> deviceInfos) {
                    calls.add("local " + deviceInfos);
                }
            });
        }
        DeviceStandIn.settle();
        return manager;
    }

    void step(Runnable call, String... expected) {
        calls.clear();
        call.run();
        DeviceStandIn.settle();
        assertEquals(Arrays.asList(expected), calls);
    }

    /**
     * Only one test starts the cloud; stop(0) frees port 8765 at once so the other tests find no
     * cloud.
     */
    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.server.stop(0);
        }
    }

    @Test
    public void cloudDownKeepsDevicesOnPhone() throws Exception {
        LelinkDeviceManagerImpl manager = manager(true);
        // With no cloud and nothing saved, the first sync reports flag 1 and an empty list.
        assertEquals(Arrays.asList("sync 1 []"), calls);
        step(() -> manager.addDevices(TV), "add [客厅电视(1)]");
        // The refresh cannot reach the cloud, so it reads the device saved on the phone.
        step(manager::refreshDevices, "sync 1 [客厅电视(1)]");
        // A new manager reads them back.
        step(() -> manager(true), "sync 1 [客厅电视(1)]");
    }

    @Test
    public void failedAddIsSavedWithoutListener() throws Exception {
        // The add still stores TV on the phone without a listener, and a new listening manager
        // syncs it.
        manager(false).addDevices(TV);
        DeviceStandIn.settle();
        step(() -> manager(true), "sync 1 [客厅电视(1)]");
    }

    @Test
    public void cloudKeepsAddedDevicesAndTakesSavedOnes() throws Exception {
        LelinkDeviceManagerImpl manager = manager(true);
        // The cloud is not running yet, so BOX is saved only on the phone.
        manager.addDevices(BOX);
        DeviceStandIn.settle();
        cloud = new DeviceCloud(8765);
        step(() -> manager.addDevices(TV), "add [客厅电视(1)]");
        // The cloud holds only TV, so sync reports TV with flag 0, and BOX, which is saved only
        // locally, goes to onLocalAddToCloud.
        step(manager::refreshDevices, "sync 0 [客厅电视(1)]", "local [卧室盒子(2)]");
        step(() -> manager.deleteDevices(TV));
        // BOX is now in the cloud, which shows that the previous refresh uploaded the local
        // device.
        step(manager::refreshDevices, "sync 0 [卧室盒子(2)]");
        // clearDevices empties the cloud list, so the next refresh syncs an empty list with flag
        // 0.
        step(manager::clearDevices);
        step(manager::refreshDevices, "sync 0 []");
    }
}
