// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClientOption. Only the
// members the app calls; the stand-in client always reports the address and description in
// Baidu coordinates, so the options change nothing.
package com.baidu.location;

/**
 * Options of a LocationClient.
 */
public class LocationClientOption {

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }

    public void setCoorType(String coorType) {
    }
}
