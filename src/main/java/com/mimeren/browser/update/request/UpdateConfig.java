/*
 * Gathers what an update request reports about the product and the device. Product, channel and
 * locale are copied from the environment once, in the constructor; OS version, device model and
 * hardware are read afresh on each getter call.
 */
package com.mimeren.browser.update.request;

import android.os.Build;

import com.mimeren.browser.update.UpdateEnvironment;
import com.mimeren.browser.update.hardware.CpuInfo;

/**
 * What an update request tells the server about the product and the device.
 */
public class UpdateConfig {
    private final String product;
    private final String channel;
    private final String locale;

    public UpdateConfig(UpdateEnvironment env) {
        // The product is the host Context's package name, not a configured value.
        product = env.getUpdateManagerContext().getPackageName();
        channel = env.getChannelId();
        locale = env.getLocale();
    }

    public String getProduct() {
        return product;
    }

    public String getChannel() {
        return channel;
    }

    public String getLocale() {
        return locale;
    }

    public String getOsVersion() {
        // This is the Android release string, such as 4.4.
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getCpuInfo() {
        return CpuInfo.getHardware();
    }
}
