/*
 * Signs up a boss, whose company is at 软件园1号, and a job hunter with an education and a career
 * objective. It then opens the company from the company tab and taps the company's address to
 * reach the map screen. The map screen is checked for its address, for its distance from the phone
 * position held in BaseConstant, and for a marker at the company's coordinates. Its navigation
 * button must start a view intent with a geo URI.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.ui.jobhunter.CompanyDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pm.product.zp.ProgramRunner.tapContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An address on the map, with its distance, handed to navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aCompanyAddressShowsOnTheMapWithItsDistanceAndGoesToNavigation() {
        // the boss's company is at 软件园1号 (22.54, 113.95)
        ProgramRunner.signUpBoss("13900000091", "赵经理", "远山科技");
        String token = ProgramRunner.signUpJobHunter("13800000091", "韩梅梅");
        ProgramRunner.api("api/education/experience/save", "token", token, "schoolId", 1, "educationId", 3,
                "startDate", "2010-09-01", "endDate", "2014-07-01");
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", 10101, "cityId", 302,
                "salaryId", 4, "industryIds", "1");
        Activity main = program.login("13800000091");
        main.findViewById(R.id.ll_tab_company).performClick();
        // Each tap is preceded by waiting until the text is on screen, since the list and the
        // detail fill in after the screen opens.
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("远山科技"));
        tapContaining(main.getWindow().getDecorView(), "远山科技");
        Activity detail = program.follow();
        assertTrue(ProgramRunner.screen(detail), detail instanceof CompanyDetailActivity);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("软件园1号"));

        // where the phone is
        BaseConstant.CURRENT_LATITUDE = 22.53;
        BaseConstant.CURRENT_LONGITUDE = 113.93;
        // The phone position set just above must be in place before the address is tapped, because
        // the distance checked below is measured from it.
        tapContaining(detail.getWindow().getDecorView(), "软件园1号");
        Activity map = program.follow();
        String screen = ProgramRunner.screen(map);
        assertTrue(screen, map instanceof MapActivity);
        // The distance below treats the two offsets as a straight line: √(1.11² + 2.06²) = √5.48 ≈
        // 2.34 km, shown to one decimal place as 2.3km.
        assertEquals("软件园1号", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        // 0.01° of latitude (1.11 km) and 0.02° of longitude at 22.5° N (2.06 km) apart
        assertEquals("2.3km", ((TextView) map.findViewById(R.id.tv_distance)).getText().toString());
        // The first marker on the map must sit at the company's stored coordinates, checked to
        // within 1e-9.
        LatLng marker = ((MapView) map.findViewById(R.id.mv_map)).getMap().getMarkers().get(0).getPosition();
        assertEquals(22.54, marker.latitude, 1e-9);
        assertEquals(113.95, marker.longitude, 1e-9);

        // navigation goes to whichever map app handles a geo address
        map.findViewById(R.id.tv_to_destination).performClick();
        // The intent started by the click is read from the application shadow, not followed as a
        // screen of this app.
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(navigation);
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Uri.decode turns the encoded address name back into its characters before the
        // comparison; the latitude and longitude appear both as the point and inside the query.
        assertEquals("geo:22.54,113.95?q=22.54,113.95(软件园1号)", Uri.decode(navigation.getData().toString()));
    }
}
