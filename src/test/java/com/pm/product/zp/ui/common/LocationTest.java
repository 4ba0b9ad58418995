package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current location: one fix from the device once a main screen is up, its city and address from the geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theMainScreenStoresTheLocationCityAndDistancesAreMeasuredFromTheFix() {
        ProgramRunner.openJob(ProgramRunner.signUpBoss("13900000171", "赵经理", "远山科技"), "Java开发");
        String token = ProgramRunner.signUpJobHunter("13800000171", "韩梅梅");
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", 10101, "cityId", 302, "salaryId", 4);
        // the device is 0.01° south and 0.02° west of the job, in 深圳
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Activity main = program.login("13800000171");
        assertEquals(302, CityDataUtil.getLocationCity().getId());
        assertEquals("广东省深圳市南山区科苑路", BaseConstant.CURRENT_ADDRESS);
        // the job's distance in the feed: 1.11 km north and 2.06 km east
        assertTrue(ProgramRunner.screen(main), ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[2.3km]")));

        // the device moves to 杭州; on the next launch the main screen takes the new fix and its city replaces 深圳
        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(30.27);
        moved.setLongitude(120.15);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        DeviceGeocoder.city = "杭州市";
        main.finish();
        Activity again = program.start(SplashActivity.class);
        assertTrue(ProgramRunner.screen(again), again instanceof MainJobHunterActivity && again != main);
        assertEquals(401, CityDataUtil.getLocationCity().getId());
    }

    @After
    public void deviceBackInShenzhen() {
        DeviceGeocoder.city = "深圳市";
    }

    /** The device's geocoder: the fix is in 深圳 (or in the city a test moves the device to). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        static String city = "深圳市";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setAddressLine(0, "广东省深圳市南山区科苑路");
            return Collections.singletonList(address);
        }
    }
}
