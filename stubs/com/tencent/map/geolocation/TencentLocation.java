/*
 * Stand-in for Tencent's location type (the Tencent location SDK, a device service, is not served
 * by any registry): a position with its address. A part of the address that is not known reads
 * "Unknown".
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    String getStreetNo();
}
