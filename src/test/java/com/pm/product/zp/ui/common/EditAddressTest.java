/*
 * Boss-side tests of the address editor reached from the company address list. The first picks a
 * city and an input tip, checks the saved company address row, then starts a second address from
 * the history. The second seeds 21 history rows directly in local SQLite and checks three things:
 * only the twenty newest show, reusing one moves it up without a new row, and clearing empties it.
 * openNewAddress navigates to the list once and keeps it in the addresses field, so later calls
 * only press add. history reads the shown entries in order.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.model.AddressHistoryData;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.util.AddressHistoryDataUtil;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.ui.boss.ManagerCompanyAddressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.choose;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.tapContaining;
import static com.pm.product.zp.ProgramRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Edit an address (city picker from the base data, input tips, address history).
 */
@RunWith(RobolectricTestRunner.class)
public class EditAddressTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    /**
     * Set by the first openNewAddress call of a test; a call with a null main works only after
     * that.
     */
    private Activity addresses;

    @Test
    public void aCompanyAddressIsPickedFromTheCityPickerAndATipAndKeptInTheHistory() {
        Activity edit = openNewAddress(signIn("13900000101", "钱经理", "海岸科技"));
        assertEquals("公司地址", text(edit, R.id.tv_title));
        // The confirm button starts out unclickable and is tapped only once city and address are
        // set.
        assertTrue(!edit.findViewById(R.id.tv_sure).isClickable());

        // the city picker lists the base data: 广东省 / 深圳市 / 南山区
        edit.findViewById(R.id.rl_city).performClick();
        choose("广东省", "深圳市", "南山区");
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_city));

        // typing asks the map stand-in for tips in that city; a tip fills the address
        EditText address = edit.findViewById(R.id.cet_address);
        address.requestFocus();
        address.setText("科技园");
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(edit).contains("南山科技园"));
        // The tip fills the address field with its name.
        tapContaining(edit.findViewById(R.id.rl_data_list), "南山科技园");
        assertEquals("南山科技园", address.getText().toString());
        tap(edit.findViewById(R.id.tv_sure));
        returnTo(addresses, edit);

        // the company's address is saved, and shown in the list
        ProgramRunner.idleUntil(() -> BackendServer.store().first("company_address", x -> "南山科技园".equals(x.getString("companyAddress"))) != null);
        JSONObject saved = BackendServer.store().first("company_address", x -> "南山科技园".equals(x.getString("companyAddress")));
        assertNotNull(saved);
        // The province, city and county ids follow the picker's choice, and the coordinates are
        // checked to 1e-9, so they must come through unchanged.
        assertEquals(3, saved.getLongValue("provinceId"));
        assertEquals(302, saved.getLongValue("cityId"));
        assertEquals(30201, saved.getLongValue("countyId"));
        assertEquals(22.5405, saved.getDoubleValue("addressLat"), 1e-9);
        assertEquals(113.953, saved.getDoubleValue("addressLng"), 1e-9);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(addresses).contains("南山科技园"));
        assertTrue(ProgramRunner.screen(addresses), ProgramRunner.screen(addresses).contains("南山科技园"));

        // the next address starts from the history, which fills city and address alike
        Activity next = openNewAddress(null);
        assertEquals(Arrays.asList("南山科技园"), history(next));
        // The history panel shows on opening, since the saved address was recorded.
        assertEquals(View.VISIBLE, next.findViewById(R.id.psv_address_history).getVisibility());
        // A history entry restores both the three-level city and the address text.
        tapContaining(next.findViewById(R.id.ll_address_history_list), "南山科技园");
        assertEquals("广东省 深圳市 南山区", text(next, R.id.tv_city));
        assertEquals("南山科技园", text(next, R.id.cet_address));
        tap(next.findViewById(R.id.tv_sure));
        assertTrue(next.isFinishing());
    }

    @Test
    public void theHistoryShowsTheTwentyNewestAndARepeatMovesToTheTopWithoutACopy() {
        Activity main = signIn("13900000102", "孙经理", "江河科技");
        // 21 addresses used before, one a minute
        for (int i = 0; i <= 20; i++) {
            AddressHistoryData row = new AddressHistoryData();
            row.setId(1000 + i);
            // The rows belong to the signed-in boss, whose history the editor lists.
            row.setUserId(ACacheUtils.getUserId());
            row.setAddress("地址" + i);
            row.setProvinceId(1);
            row.setProvinceName("北京");
            row.setCityId(101);
            row.setCityName("北京市");
            // %02d pads the minute, so i = 5 gives 00:05:00, and the times sort the same as text
            // and by time.
            row.setUpdateTime(String.format("2020-01-01 00:%02d:00", i));
            SqliteUtils.getLiteOrmInstance().insert(row);
        }
        Activity edit = openNewAddress(main);
        // Newest first and capped at twenty, so 地址0, the oldest, is left out.
        assertEquals(Arrays.asList("地址20", "地址19", "地址18", "地址17", "地址16", "地址15", "地址14", "地址13", "地址12",
                "地址11", "地址10", "地址9", "地址8", "地址7", "地址6", "地址5", "地址4", "地址3", "地址2", "地址1"), history(edit));

        // 地址3 used again: it comes first, once
        edit.findViewById(R.id.rl_city).performClick();
        choose("北京", "北京市", "海淀区");
        EditText address = edit.findViewById(R.id.cet_address);
        address.requestFocus();
        address.setText("地址3");
        tap(edit.findViewById(R.id.tv_sure));
        returnTo(addresses, edit);
        // There are still 21 rows: the repeat updates 地址3's row instead of adding one.
        assertEquals(21, SqliteUtils.getLiteOrmInstance().query(AddressHistoryData.class).size());
        Activity next = openNewAddress(main);
        List<String> shown = history(next);
        assertEquals(20, shown.size());
        // 地址3 is now the newest, the former head comes second and 地址1 remains, while 地址0 stays
        // out.
        assertEquals("地址3", shown.get(0));
        assertEquals("地址20", shown.get(1));
        assertTrue(shown.contains("地址1"));
        assertTrue(!shown.contains("地址0"));

        // clearing empties it
        tap(next.findViewById(R.id.tv_clear_address_history));
        assertEquals(View.GONE, next.findViewById(R.id.psv_address_history).getVisibility());
        assertEquals(0, AddressHistoryDataUtil.getAddressHistoryList().size());
    }

    private Activity signIn(String phone, String name, String company) {
        ProgramRunner.signUpBoss(phone, name, company);
        return program.login(phone);
    }

    private static List<String> history(Activity edit) {
        LinearLayout list = edit.findViewById(R.id.ll_address_history_list);
        // The list fills after the screen opens, so the rows are read only once at least one is
        // present.
        ProgramRunner.idleUntil(() -> list.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_address)).getText().toString());
        }
        return shown;
    }

    /** 我的 → 我的公司 → 完善公司主页 → 公司地址 → 添加 */
    private Activity openNewAddress(Activity main) {
        // Only the first call navigates from main; later calls reuse the cached list screen and
        // never read main.
        if (addresses == null) {
            main.findViewById(R.id.ll_tab_my).performClick();
            ProgramRunner.idle(300);
            main.findViewById(R.id.rl_my_company).performClick();
            Activity myCompany = program.follow();
            myCompany.findViewById(R.id.rl_perfect_company_page).performClick();
            Activity home = program.follow();
            home.findViewById(R.id.ll_company_address).performClick();
            addresses = program.follow();
            assertTrue(ProgramRunner.screen(addresses), addresses instanceof ManagerCompanyAddressActivity);
        }
        addresses.findViewById(R.id.ll_add_item).performClick();
        Activity edit = program.follow();
        assertTrue(ProgramRunner.screen(edit), edit instanceof EditAddressActivity);
        return edit;
    }
}
