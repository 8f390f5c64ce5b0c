/*
 * Keeps Lelink device lists in step between a cloud repository and a local store, and reports
 * results to one DeviceListener. Add, delete, clear and refresh calls all go to
 * RemoteDeviceRepository. Each repository reports back through its own static listener class,
 * which holds the manager weakly and reaches its fields through getListener and
 * getLocalRepository. A failed cloud add is retried locally, a successful cloud sync is forwarded
 * and followed by a local update, and a failed sync falls back to reading the local store.
 */
package com.hpplay.sdk.source.devicemgr.impl;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.manager.DeviceManager;
import com.hpplay.sdk.source.devicemgr.repository.LocalDeviceRepository;
import com.hpplay.sdk.source.devicemgr.repository.RemoteDeviceRepository;
import com.hpplay.sdk.source.devicemgr.repository.RepositoryListener;
import com.hpplay.sdk.source.log.LeLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备管理模块实现类，实现了持久化，从本地与云端获取设备信息的功能，同时负责与apk交互
 */
public class LelinkDeviceManagerImpl implements DeviceManager {
    /**
     * Shared by both nested listener classes for their log lines.
     */
    public static final String TAG = "LelinkDeviceManagerImpl";
    public Context context;
    //设备列表
    public List<LelinkServiceInfo> deviceList;
    //远端设备仓库
    public RemoteDeviceRepository remoteRepository;
    //本地设备仓库
    public LocalDeviceRepository localRepository;
    //设备管理模块监听
    public DeviceManager.DeviceListener listener;


    /**
     * Both repository listeners are attached before localRepository.init. Until setDeviceListener
     * is called, the forwarding callbacks find the listener null, log and return.
     */
    public LelinkDeviceManagerImpl(Context context) {
        this.context = context;
        //线程安全
        deviceList = new CopyOnWriteArrayList<>();
        //获取远程设备仓库
        remoteRepository = new RemoteDeviceRepository(this.context);
        remoteRepository.setRepositoryListener(new RemoteRepositoryListener(this));
        //获取本地设备仓库
        localRepository = new LocalDeviceRepository(this.context);
        localRepository.setRepositoryListener(new LocalRepositoryListener(this));
        localRepository.init();
    }

    /**
     * 设备管理模块监听设置
     *
     * @param listener
     */
    @Override
    public void setDeviceListener(DeviceManager.DeviceListener listener) {
        // A plain field that every callback reads afresh through getListener, so replacing it
        // redirects later results.
        this.listener = listener;
    }

    /**
     * 删除设备
     *
     * @param deviceInfos
     */
    @Override
    public void deleteDevices(LelinkServiceInfo... deviceInfos) {
        // Only the remote repository is asked. Both listeners' onDelete are empty, so no delete
        // result reaches the DeviceListener.
        remoteRepository.deleteDevices(deviceInfos);
    }


    /**
     * 清除设备
     */
    @Override
    public void clearDevices() {
        // Goes to the remote repository only, with no local step in this class.
        remoteRepository.clearDevices();
    }

    /**
     * 添加设备
     *
     * @param deviceInfos
     */
    @Override
    public void addDevices(LelinkServiceInfo... deviceInfos) {
        // The result arrives in RemoteRepositoryListener.onAdd: flag 1 notifies the listener, and
        // any other value re-adds the same devices locally.
        remoteRepository.addDevices(deviceInfos);
    }

    /**
     * 刷新设备列表
     */
    @Override
    public void refreshDevices() {
        // The cloud's answer comes back through RemoteRepositoryListener.onSync.
        remoteRepository.syncDevices();
    }

    /**
     * 远端仓库回调监听
     */
    public static class RemoteRepositoryListener implements RepositoryListener {
        //设备管理模块弱引用
        public WeakReference<LelinkDeviceManagerImpl> deviceManagerRef;

        /**
         * Held weakly, so a repository that keeps this listener does not keep the manager alive;
         * after collection, every callback logs and returns.
         */
        public RemoteRepositoryListener(LelinkDeviceManagerImpl deviceManagerImpl) {
            deviceManagerRef = new WeakReference<>(deviceManagerImpl);
        }

        /**
         * 向云端添加设备的回调，成功时设备管理模块回调apk，刷新设备列表。通过局部变量避免引用对象处理过程中被其他线程释放
         *
         * @param flag        1 添加成功，其他为失败
         * @param deviceInfos 添加的设备
         */
        @Override
        public void onAdd(int flag, LelinkServiceInfo... deviceInfos) {
            // The reference is set in the constructor, so this guard only matters if the public
            // field is later set to null.
            if (null == deviceManagerRef) {
                LeLog.e(TAG, "RemoteRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = deviceManagerRef.get();
            if (null == lelinkDeviceManager) {
                LeLog.e(TAG, "RemoteRepositoryListener lelinkDeviceManager is null");
                return;
            }
            if (flag == 1) {
                // Without a listener only the callback is dropped; a failed remote add below still
                // goes to the local repository.
                if (null == getListener(lelinkDeviceManager)) {
                    LeLog.e(TAG, "RemoteRepositoryListener listener is null");
                    return;
                }
                //同步设备列表成功
                LeLog.e(TAG, "RemoteRepositoryListener onAdd success callback caller：" + deviceInfos);
                getListener(lelinkDeviceManager).onAddDevice(deviceInfos);
            } else {
                //维护的设备列表中添加了新设备，但是同步到远端仓库失败了，再向本地仓库同步一次。
                LeLog.e(TAG, "RemoteRepositoryListener onAdd failure,add local repository");
                // The local result comes back in LocalRepositoryListener.onAdd. There, flag 1
                // reaches the DeviceListener as onAddDevice, and a failure is only logged.
                getLocalRepository(lelinkDeviceManager).addDevices(deviceInfos);
            }

        }

        /**
         * Cloud-side onLocalAddToCloud and onDelete results are ignored.
         */
        @Override
        public void onLocalAddToCloud(List<LelinkServiceInfo> deviceInfos) {

        }

        @Override
        public void onDelete(int flag, LelinkServiceInfo... deviceInfos) {
        }

        /**
         * 向云端同步数据回调
         *
         * @param flag  标识，1 表示向云端同步数据成功
         * @param infos 从云端同步的设备集合
         */
        @Override
        public void onSync(int flag, List<LelinkServiceInfo> infos) {
            if (null == deviceManagerRef) {
                LeLog.e(TAG, "RemoteRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = deviceManagerRef.get();
            if (null == lelinkDeviceManager) {
                LeLog.e(TAG, "RemoteRepositoryListener lelinkDeviceManager is null");
                return;
            }
            // Unlike onAdd, the listener check comes before the flag, so with no listener a failed
            // sync does not fall back to the local read.
            if (null == getListener(lelinkDeviceManager)) {
                LeLog.e(TAG, "RemoteRepositoryListener listener is null");
                return;
            }
            if (flag == 1) {
                //同步设备列表成功
                LeLog.e(TAG, "RemoteRepositoryListener onSync success callback caller:" + infos);
                // Cloud results are forwarded with flag 0 and local ones in
                // LocalRepositoryListener.onSync with flag 1, so the DeviceListener receives
                // different values for the two sources. The local update runs only after the
                // listener has the cloud list.
                getListener(lelinkDeviceManager).onSync(0, infos);
                //同步设备列表成功后，向本地更新设备列表
                getLocalRepository(lelinkDeviceManager).updateDevices();
            } else {
                // On failure, this call forwards nothing to the listener and only asks the local
                // repository to read.
                LeLog.e(TAG, "RemoteRepositoryListener onSync failure,read local repository");
                //向云端同步数据失败后，从本地获取设备列表
                getLocalRepository(lelinkDeviceManager).readDevices();
            }
        }

    }

    /**
     * 本地仓库回调监听
     */
    public static class LocalRepositoryListener implements RepositoryListener {
        /**
         * Weak for the same reason as in RemoteRepositoryListener.
         */
        public WeakReference<LelinkDeviceManagerImpl> deviceManagerRef;

        public LocalRepositoryListener(LelinkDeviceManagerImpl deviceManagerImpl) {
            deviceManagerRef = new WeakReference<>(deviceManagerImpl);
        }

        /**
         * 向本地添加设备的回调，成功时设备管理模块回调apk，刷新设备列表。通过局部变量避免引用对象处理过程中被其他线程释放
         *
         * @param flag        1 同步成功，其他为同步失败
         * @param deviceInfos 添加的设备
         */
        @Override
        public void onAdd(int flag, LelinkServiceInfo... deviceInfos) {
            if (null == deviceManagerRef) {
                LeLog.e(TAG, "LocalRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = deviceManagerRef.get();
            if (null == lelinkDeviceManager) {
                LeLog.e(TAG, "LocalRepositoryListener lelinkDeviceManager is null");
                return;
            }
            // Checked before the flag, so a failed local add with no listener logs the missing
            // listener rather than the failure.
            if (null == getListener(lelinkDeviceManager)) {
                LeLog.e(TAG, "LocalRepositoryListener listener is null");
                return;
            }
            if (flag == 1) {
                LeLog.e(TAG, "LocalRepositoryListener onAdd success callback caller:" + deviceInfos);
                getListener(lelinkDeviceManager).onAddDevice(deviceInfos);
            } else {
                // A failed local add is dropped without a retry.
                LeLog.e(TAG, "LocalRepositoryListener addDevice failure,abandon");
            }

        }

        /**
         * 本地设备添加到云端后，设备管理模块回调apk，刷新设备列表。通过局部变量避免引用对象处理过程中被其他线程释放
         *
         * @param deviceInfos 添加的设备
         */
        @Override
        public void onLocalAddToCloud(List<LelinkServiceInfo> deviceInfos) {
            // Forwards whatever list the local repository reports, with no flag to check, once the
            // manager and listener are both present.
            if (null == deviceManagerRef) {
                LeLog.e(TAG, "LocalRepositoryListener onLocalAddToCloud Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = deviceManagerRef.get();
            if (null == lelinkDeviceManager) {
                LeLog.e(TAG, "LocalRepositoryListener onLocalAddToCloud lelinkDeviceManager is null");
                return;
            }
            if (null == getListener(lelinkDeviceManager)) {
                LeLog.e(TAG, "LocalRepositoryListener onLocalAddToCloud listener is null");
                return;
            }
            LeLog.e(TAG, "LocalRepositoryListener onLocalAddToCloud onAdd success callback caller:" + deviceInfos);
            getListener(lelinkDeviceManager).onLocalAddToCloud(deviceInfos);
        }

        /**
         * Delete results from the local store are ignored.
         */
        @Override
        public void onDelete(int flag, LelinkServiceInfo... deviceInfos) {
        }

        /**
         * 向本地同步数据回调
         *
         * @param flag  标识，1 表示同步成功
         * @param infos 同步的设备集合
         */
        @Override
        public void onSync(int flag, List<LelinkServiceInfo> infos) {
            if (null == deviceManagerRef) {
                LeLog.e(TAG, "LocalRepositoryListener Reference is null");
                return;
            }
            LelinkDeviceManagerImpl lelinkDeviceManager = deviceManagerRef.get();
            if (null == lelinkDeviceManager) {
                LeLog.e(TAG, "LocalRepositoryListener lelinkDeviceManager is null");
                return;
            }
            if (null == getListener(lelinkDeviceManager)) {
                LeLog.e(TAG, "LocalRepositoryListener listener is null");
                return;
            }
            if (flag == 1) {
                LeLog.e(TAG, "LocalRepositoryListener onSync success callback caller:" + infos);
                getListener(lelinkDeviceManager).onSync(1, infos);
            } else {
                LeLog.e(TAG, "LocalRepositoryListener onSync failure,read local repository");
                // A failed local sync asks the local repository to read again.
                getLocalRepository(lelinkDeviceManager).readDevices();
            }
        }

    }

    /**
     * 获取设备管理模块的侦听
     *
     * @param lelinkDeviceManager 设备管理模块
     */
    public static DeviceManager.DeviceListener getListener(LelinkDeviceManagerImpl lelinkDeviceManager) {
        // Has no null check; callers first confirm that the manager taken from the weak reference
        // is non-null.
        return lelinkDeviceManager.listener;
    }

    /**
     * 获取设备管理模块的本地设备仓库
     *
     * @param lelinkDeviceManager 设备管理模块
     */
    public static LocalDeviceRepository getLocalRepository(LelinkDeviceManagerImpl lelinkDeviceManager) {
        // Returns the repository made in the constructor, which nothing in this class replaces.
        return lelinkDeviceManager.localRepository;
    }
}
