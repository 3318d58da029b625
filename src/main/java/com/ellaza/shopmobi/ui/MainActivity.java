package com.ellaza.shopmobi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.GPSTracker;

/**
 * The older home: all shops by category (GlobalShops) above the shops nearest to the device (NearbyShops).
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout creates both fragments' views, so NearbyShops' loader exists after this.
        setContentView(R.layout.activity_main);

        // When no location is known or permission is missing, this stores 0.0, 0.0, which is also
        // a real coordinate.
        GPSTracker gps = new GPSTracker(this);
        Constants.latitude = gps.getLatitude();
        Constants.longitude = gps.getLongitude();
        // NearbyShops leaves starting its loader to its host, once the location is stored.
        NearbyShops.getAppsListOnline.execute();
    }
}
