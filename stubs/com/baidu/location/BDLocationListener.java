// Stand-in for the Baidu Location SDK interface com.baidu.location.BDLocationListener. Only the
// member the app calls.
package com.baidu.location;

/**
 * Receives the fixes of a LocationClient.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
