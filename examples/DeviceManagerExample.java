/*
 * Drives a LelinkDeviceManagerImpl under Robolectric through adding two devices, deleting one and
 * refreshing. A listener prints every callback it gets. DeviceStandIn.settle is called after the
 * listener is set and after each manager call, before the next step.
 */
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.manager.DeviceManager;
import com.hpplay.sdk.source.devicemgr.impl.LelinkDeviceManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stub.DeviceStandIn;

/**
 * Adds, deletes and refreshes casting devices through the device manager and prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerExample {

    @Test
    public void run() {
        // RuntimeEnvironment.getApplication supplies the Android context the manager is built
        // with.
        DeviceManager manager = new LelinkDeviceManagerImpl(RuntimeEnvironment.getApplication());
        // The listener is set before any device call so that the callbacks of the later calls have
        // somewhere to go.
        manager.setDeviceListener(new DeviceManager.DeviceListener() {
            public void onAddDevice(LelinkServiceInfo... deviceInfos) {
                System.out.println("onAddDevice " + Arrays.toString(deviceInfos));
            }

            public void onSync(int flag, List<LelinkServiceInfo> deviceInfos) {
                System.out.println("onSync " + flag + " " + deviceInfos);
            }

            public void onLocalAddToCloud(List<LelinkServiceInfo> deviceInfos) {
                System.out.println("onLocalAddToCloud " + deviceInfos);
            }
        });
        DeviceStandIn.settle();
        // box is kept in a variable because the same object is passed to deleteDevices later, and
        // LelinkServiceInfo has no equals of its own.
        LelinkServiceInfo box = new LelinkServiceInfo("box-2", "卧室盒子");
        manager.addDevices(new LelinkServiceInfo("tv-1", "客厅电视"), box);
        DeviceStandIn.settle();
        manager.deleteDevices(box);
        DeviceStandIn.settle();
        manager.refreshDevices();
        DeviceStandIn.settle();
    }
}
