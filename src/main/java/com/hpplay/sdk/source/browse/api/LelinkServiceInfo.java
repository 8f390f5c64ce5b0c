/*
 * Immutable device record without equals, so devices match by identity; toString gives name(uid),
 * for example TV(tv-1).
 */
package com.hpplay.sdk.source.browse.api;

/**
 * A casting device: its uid and name.
 */
public class LelinkServiceInfo {
    private final String uid;
    private final String name;

    public LelinkServiceInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "(" + uid + ")";
    }
}
