/*
 * Serializable holder that pairs a device id with its secure key, as stored and returned through
 * PushDB.
 */
package com.rentato.push.protocolLayer.utils.db.bean;

import java.io.Serializable;

public class DeviceRegisterBean implements Serializable {
    public String deviceId;
    public String secureKey;

    public DeviceRegisterBean() {
    }

    public DeviceRegisterBean(String deviceId, String secureKey) {
        this.deviceId = deviceId;
        this.secureKey = secureKey;
    }
}
