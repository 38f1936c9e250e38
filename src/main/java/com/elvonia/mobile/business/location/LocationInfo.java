package com.elvonia.mobile.business.location;

/**
 * A located point and what the server made of it. address and cityName are null when the point
 * could not be turned into an address.
 */
public class LocationInfo {

    public String address;
    /** e.g. "杭州市" */
    public String cityName;
    public double latitude;
    public double longitude;
    /** Same as latitude. */
    public double lat;
    /** Same as longitude. */
    public double lng;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.lat = latitude;
        this.lng = longitude;
    }
}
