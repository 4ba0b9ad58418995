/*
 * Drives the boss's company screens in a Robolectric run and checks each change twice: in the text
 * the screens render and in the rows the in-process backend store holds. Every test starts with
 * openHomePage, which signs a boss in with the given phone and company, walks to the company home
 * page and keeps the MyCompany screen in a field for the way back. company and part read the
 * store, while tapRow presses a button inside one list row. Each test uses its own phone and
 * company name, so lookups by name find only that test's data.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.EditAddressActivity;
import com.pm.product.zp.ui.common.EditContentMultipleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.back;
import static com.pm.product.zp.ProgramRunner.chooseByPosition;
import static com.pm.product.zp.ProgramRunner.pickImages;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My company, its home page, basic info, profile and the image, product, executive and address lists. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    private MainBossActivity main;
    private Activity myCompany;

    /** 我的 → 我的公司 → 完善公司主页 */
    private Activity openHomePage(String phone, String company) {
        main = program.bossOnMyTab(phone, "赵六", company);
        // Each click that opens a screen is paired with follow(), and the instanceof check stops
        // the test at once if the tap led somewhere else.
        main.findViewById(R.id.rl_my_company).performClick();
        myCompany = program.follow();
        assertTrue(myCompany instanceof MyCompanyActivity);
        myCompany.findViewById(R.id.rl_perfect_company_page).performClick();
        Activity home = program.follow();
        assertTrue(home instanceof CompanyHomePageActivity);
        return home;
    }

    /** The boss's company in the backend's store (the store lives as long as the test class). */
    private static JSONObject company(String name) {
        return BackendServer.store().first("company", c -> name.equals(c.getString("fullName")));
    }

    /**
     * Returns the rows of table "company_" + kind that belong to the named company, so part(name,
     * "image") reads company_image.
     */
    private static List<JSONObject> part(String company, String kind) {
        long id = company(company).getLongValue("id");
        List<JSONObject> rows = BackendServer.store().rows("company_" + kind, x -> x.getLongValue("companyId") == id);
        // Sorted ascending by sortNo, so index 0 is the row the list shows first; the tests
        // compare these positions with the effect of the up and down buttons.
        rows.sort((a, b) -> a.getIntValue("sortNo") - b.getIntValue("sortNo"));
        return rows;
    }

    /**
     * row is a zero-based child index into the screen's ll_data_list and id is the button inside
     * that row; a row past the last child makes getChildAt return null and the click throw.
     */
    private static void tapRow(Activity screen, int row, int id) {
        ((LinearLayout) screen.findViewById(R.id.ll_data_list)).getChildAt(row).findViewById(id).performClick();
        ProgramRunner.idle(500);
    }

    @Test
    public void basicInfoAndProfile() throws Exception {
        Activity home = openHomePage("13900000071", "青松科技");
        // Before any edit, the MyCompany summary already shows the company name from sign-up and a
        // count of one boss.
        assertTrue(ProgramRunner.screen(myCompany).contains("[青松科技] [互联网] [青松科技] [1个Boss]"));

        home.findViewById(R.id.tv_basic_info).performClick();
        Activity edit = program.follow();
        assertTrue(edit instanceof EditCompanyActivity);
        pickImages(edit.findViewById(R.id.iv_logo), 1);
        edit.findViewById(R.id.tv_scale).performClick();
        // Third entry of the scale picker; the checks below expect it to show as 100-499人 and to
        // be stored as companyScaleId 3, one above the zero-based position.
        chooseByPosition(2);
        edit.findViewById(R.id.tv_financing_stage).performClick();
        // Fourth entry of the financing picker, shown as B轮 and stored as financingStageId 4,
        // again position + 1.
        chooseByPosition(3);
        ((EditText) edit.findViewById(R.id.cet_web_site)).setText("www.qingsong.example");
        edit.findViewById(R.id.tv_save).performClick();
        returnTo(home, edit);

        home.findViewById(R.id.tv_company_profile).performClick();
        Activity profile = program.follow();
        assertTrue(profile instanceof EditContentMultipleActivity);
        ((EditText) profile.findViewById(R.id.cet_content)).setText("青松科技专注于企业云服务，服务上千家客户。");
        profile.findViewById(R.id.tv_right_btn).performClick();
        returnTo(home, profile);
        // The profile reaches the store after the screen closes, so the test waits for it before
        // going back and asserting on it.
        ProgramRunner.idleUntil(() -> !company("青松科技").getString("profile").isEmpty());

        back(myCompany, home);
        // The MyCompany summary refreshes with the new scale, stage and website; idleUntil polls
        // until they appear, and the screen text serves as the failure message.
        assertTrue(ProgramRunner.screen(myCompany), ProgramRunner.idleUntil(() -> ProgramRunner.screen(myCompany)
                .contains("[人员规模] [100-499人] [融资阶段] [B轮] [公司官网] [www.qingsong.example]")));
        JSONObject company = company("青松科技");
        assertTrue(company.getString("logo").startsWith("u/"));
        assertEquals(3, company.getIntValue("companyScaleId"));
        assertEquals(4, company.getIntValue("financingStageId"));
        assertEquals("青松科技专注于企业云服务，服务上千家客户。", company.getString("profile"));
    }

    @Test
    public void imagesAndProducts() throws Exception {
        Activity home = openHomePage("13900000072", "白桦科技");

        home.findViewById(R.id.ll_company_image).performClick();
        Activity images = program.follow();
        assertTrue(images instanceof ManagerCompanyImageActivity);
        // Three picked images give three store rows and three list rows, and the test waits for
        // each because they arrive separately.
        pickImages(images.findViewById(R.id.ll_add_item), 3);
        ProgramRunner.idleUntil(() -> part("白桦科技", "image").size() == 3);
        ProgramRunner.idleUntil(() -> ((LinearLayout) images.findViewById(R.id.ll_data_list)).getChildCount() == 3);
        String first = part("白桦科技", "image").get(0).getString("imgPath");
        // Down on row 0 swaps it with row 1, so the order becomes old second, first, old third.
        tapRow(images, 0, R.id.tv_down);
        ProgramRunner.idleUntil(() -> part("白桦科技", "image").get(1).getString("imgPath").equals(first));
        // Row 2 is the old third image, not first, so after the removal first still sits at index
        // 1 of two.
        tapRow(images, 2, R.id.tv_remove);
        ProgramRunner.idleUntil(() -> ((LinearLayout) images.findViewById(R.id.ll_data_list)).getChildCount() == 2);
        assertEquals(2, part("白桦科技", "image").size());
        assertEquals(first, part("白桦科技", "image").get(1).getString("imgPath"));
        back(home, images);
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_company_image_list)).getChildCount());

        home.findViewById(R.id.ll_company_product).performClick();
        Activity products = program.follow();
        assertTrue(products instanceof ManagerCompanyProductActivity);
        products.findViewById(R.id.ll_add_item).performClick();
        Activity product = program.follow();
        assertTrue(product instanceof EditCompanyProductActivity);
        pickImages(product.findViewById(R.id.iv_logo), 1);
        ((EditText) product.findViewById(R.id.cet_product_name)).setText("青松云盘");
        ((EditText) product.findViewById(R.id.cet_product_desc)).setText("企业文件存储与协作");
        ((EditText) product.findViewById(R.id.cet_product_highlights)).setText("安全、快速");
        ((EditText) product.findViewById(R.id.cet_product_website)).setText("pan.qingsong.example");
        product.findViewById(R.id.tv_save).performClick();
        returnTo(products, product);
        // Row 0 is the only product, so edit opens the one just added.
        tapRow(products, 0, R.id.tv_edit);
        Activity edit = program.follow();
        ((EditText) edit.findViewById(R.id.cet_product_name)).setText("青松云盘企业版");
        edit.findViewById(R.id.tv_save).performClick();
        returnTo(products, edit);
        assertTrue(ProgramRunner.screen(products).contains("[青松云盘企业版] [企业文件存储与协作]"));
        back(home, products);
        assertTrue(ProgramRunner.screen(home).contains("[青松云盘企业版] [企业文件存储与协作]"));
        JSONObject saved = part("白桦科技", "product").get(0);
        assertEquals("青松云盘企业版", saved.getString("name"));
        assertEquals("安全、快速", saved.getString("highlights"));
        assertEquals("pan.qingsong.example", saved.getString("webSite"));
        assertTrue(saved.getString("logo").startsWith("u/"));
    }

    @Test
    public void executivesAndAddresses() throws Exception {
        Activity home = openHomePage("13900000073", "红杉科技");

        home.findViewById(R.id.ll_company_executives).performClick();
        Activity executives = program.follow();
        assertTrue(executives instanceof ManagerCompanyExecutivesActivity);
        // Two executives are added in order, so the second lands at row 1 of the list.
        for (String[] person : new String[][]{{"李雷", "CEO"}, {"韩梅梅", "CTO"}}) {
            executives.findViewById(R.id.ll_add_item).performClick();
            Activity add = program.follow();
            pickImages(add.findViewById(R.id.iv_avatar), 1);
            ((EditText) add.findViewById(R.id.cet_executives_name)).setText(person[0]);
            ((EditText) add.findViewById(R.id.cet_executives_position)).setText(person[1]);
            ((EditText) add.findViewById(R.id.cet_executives_desc)).setText(person[0] + "的简介");
            add.findViewById(R.id.tv_save).performClick();
            returnTo(executives, add);
        }
        tapRow(executives, 1, R.id.tv_edit);
        Activity edit = program.follow();
        ((EditText) edit.findViewById(R.id.cet_executives_position)).setText("COO");
        edit.findViewById(R.id.tv_save).performClick();
        returnTo(executives, edit);
        // the edited position shows in the list at once
        assertTrue(ProgramRunner.screen(executives), ProgramRunner.screen(executives).contains("[李雷 | CEO] [李雷的简介] "));
        assertTrue(ProgramRunner.screen(executives), ProgramRunner.screen(executives).contains("[韩梅梅 | COO]"));
        // Up on row 1 moves the second executive above the first; the wait compares where each
        // name first occurs in the screen text.
        tapRow(executives, 1, R.id.tv_up);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(executives).indexOf("韩梅梅") < ProgramRunner.screen(executives).indexOf("李雷"));
        back(home, executives);
        String screen = ProgramRunner.screen(home);
        // An indexOf above 0 shows that the edited entry is present at all, since a missing one
        // gives -1. The second comparison shows that it now comes first on the home page too.
        assertTrue(screen, screen.indexOf("[韩梅梅 | COO]") > 0 && screen.indexOf("[韩梅梅 | COO]") < screen.indexOf("[李雷 | CEO]"));
        assertEquals("韩梅梅", part("红杉科技", "executives").get(0).getString("name"));
        assertEquals("COO", part("红杉科技", "executives").get(0).getString("position"));

        home.findViewById(R.id.ll_company_address).performClick();
        Activity addresses = program.follow();
        assertTrue(addresses instanceof ManagerCompanyAddressActivity);
        addresses.findViewById(R.id.ll_add_item).performClick();
        Activity address = program.follow();
        assertTrue(address instanceof EditAddressActivity);
        address.findViewById(R.id.rl_city).performClick();
        // One position per level of the three-level city picker; the stored cityName checked below
        // is 上海市.
        chooseByPosition(1, 0, 0);
        ProgramRunner.pickAddressTip(addresses, address, "人民", "人民广场");
        // The list now has two rows: the one it held before plus the new one.
        ProgramRunner.idleUntil(() -> ((LinearLayout) addresses.findViewById(R.id.ll_data_list)).getChildCount() == 2);
        // Row 0 is the older address, since only 人民广场 is left in the store afterwards.
        tapRow(addresses, 0, R.id.tv_remove);
        ProgramRunner.idleUntil(() -> ((LinearLayout) addresses.findViewById(R.id.ll_data_list)).getChildCount() == 1);
        back(home, addresses);
        // The address section is the last thing on the home page, so its text ends the screen.
        assertTrue(ProgramRunner.screen(home).endsWith("[公司地址] [人民广场]"));
        List<JSONObject> saved = part("红杉科技", "address");
        assertEquals(1, saved.size());
        assertEquals("人民广场", saved.get(0).getString("companyAddress"));
        assertEquals("上海市", saved.get(0).getString("cityName"));
        assertEquals(31.2317, saved.get(0).getDoubleValue("addressLat"), 0.0001);
    }
}
