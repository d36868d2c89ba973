package com.cmstopcloud.librarys.utils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

/**
 * The device's location, from the Tencent location service.
 */
public class LocationUtils {
    private static LocationUtils instance;

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * The last known location, or null when there is none.
     */
    public TencentLocation getLocation() {
        return TencentLocationManager.getInstance().getLastKnownLocation();
    }

    /**
     * Province, city and district of the location joined by commas, a part the location reports as
     * "Unknown" left empty; an empty string when there is no location.
     */
    public String getAreas() {
        TencentLocation location = getLocation();
        if (location == null) {
            return "";
        }
        return known(location.getProvince()) + "," + known(location.getCity()) + "," + known(location.getDistrict());
    }

    private static String known(String part) {
        return "Unknown".equals(part) ? "" : part;
    }
}
