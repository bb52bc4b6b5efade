/*
 * Holds the device hash as a decimal string, computed once when the class is initialized.
 */
package com.fennolix.data.util;

import com.fennolix.VPFeedData;

public class DeviceId {

    public static String deviceId= String.valueOf(DeviceIdGenerator.getDeviceHash(VPFeedData.getContext()));
}
