// Stand-in for the AMap location SDK's AMapLocation: a fix with the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String mCity;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
