/*
 * Plain stand-in for the Baidu location SDK's location result (com.baidu.location.BDLocation), not its source.
 * As in the SDK, a failed location has latitude and longitude Double.MIN_VALUE and an Address whose parts are
 * null; getLocType() tells which: 61 GPS fix, 161 network fix, 62 no location source, 167 no permission.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, Address address, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
