/*
 * Stand-in for Tencent's TencentLocationManager (the Tencent location SDK, a device service, is not
 * served by any registry): the device's location is read from the system property
 * "tencent.location", written as "latitude,longitude,province,city,district,street,streetNo"
 * (parts at the end may be left out). Without the setting there is no location.
 */
package com.tencent.map.geolocation;

public class TencentLocationManager {
    public static final String SETTING = "tencent.location";
    private static final TencentLocationManager instance = new TencentLocationManager();

    public static TencentLocationManager getInstance() {
        return instance;
    }

    /**
     * The location the setting gives, or null when it is unset or its coordinates do not parse.
     */
    public TencentLocation getLastKnownLocation() {
        String setting = System.getProperty(SETTING);
        if (setting == null) {
            return null;
        }
        final String[] parts = setting.split(",", -1);
        final double latitude;
        final double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return null;
        }
        return new TencentLocation() {
            private String part(int index) {
                return index < parts.length && !parts[index].trim().isEmpty() ? parts[index].trim() : "Unknown";
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getProvince() {
                return part(2);
            }

            public String getCity() {
                return part(3);
            }

            public String getDistrict() {
                return part(4);
            }

            public String getStreet() {
                return part(5);
            }

            public String getStreetNo() {
                return part(6);
            }
        };
    }
}
