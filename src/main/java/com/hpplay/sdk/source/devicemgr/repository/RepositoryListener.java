package com.hpplay.sdk.source.devicemgr.repository;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * A repository's answers, on the main thread; flag 1 means success.
 */
public interface RepositoryListener {

    void onAdd(int flag, LelinkServiceInfo... deviceInfos);

    void onLocalAddToCloud(List<LelinkServiceInfo> deviceInfos);

    void onDelete(int flag, LelinkServiceInfo... deviceInfos);

    void onSync(int flag, List<LelinkServiceInfo> infos);
}
