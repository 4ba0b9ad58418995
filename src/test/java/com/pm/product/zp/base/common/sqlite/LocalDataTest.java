/*
 * Exercises the local stores the way the screens use them: search keys, config values,
 * notifications, city base data and address history. Search keys and filtered config values follow
 * the user id held in ACacheUtils. The @Before sets that id to 7, and several tests switch to 8 to
 * show that one user's data stays apart from another's. The helpers at the bottom turn stored rows
 * into plain strings, so whole lists can be compared with assertEquals.
 */
package com.pm.product.zp.base.common.sqlite;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.model.AddressHistoryData;
import com.pm.product.zp.base.common.sqlite.util.AddressHistoryDataUtil;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.NotifyDataUtil;
import com.pm.product.zp.base.common.sqlite.util.SearchKeyDataUtil;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.BaseData;
import com.pm.product.zp.model.NotifyInfo;
import com.pm.product.zp.model.SearchKeyInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's local data, through its *DataUtil classes as the screens call them. Saves whose order
 * matters are spaced by real time: times are stored to the second and ids are the clock's millis.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Before
    public void signedIn() {
        // User 7 is the default owner. Tests that switch to 8 switch back to 7 before checking 7's
        // data.
        ACacheUtils.setUserId(7);
    }

    @Test
    public void aSearchKeyUsedAgainMovesFirstWithoutARepeat() throws InterruptedException {
        SearchKeyDataUtil.saveData("java", SearchKeyInfo.SEARCH_TYPE_JOB);
        // Worked order: java is saved at t, android at t+1s and java again at t+2s. The second
        // save of java must carry the newest time so that it comes before android, and it must
        // leave one java row, not two.
        Thread.sleep(1100);
        SearchKeyDataUtil.saveData("android", SearchKeyInfo.SEARCH_TYPE_JOB);
        Thread.sleep(1100);
        SearchKeyDataUtil.saveData("java", SearchKeyInfo.SEARCH_TYPE_JOB);

        assertEquals(Arrays.asList("java", "android"), keys(SearchKeyInfo.SEARCH_TYPE_JOB));
    }

    @Test
    public void searchKeysAreListedByType() throws InterruptedException {
        SearchKeyDataUtil.saveData("java", SearchKeyInfo.SEARCH_TYPE_JOB);
        // 5 ms apart is enough for distinct millisecond ids; the two keys are of different types,
        // so their order is never compared.
        Thread.sleep(5);
        SearchKeyDataUtil.saveData("星辰科技", SearchKeyInfo.SEARCH_TYPE_COMPANY);

        assertEquals(Arrays.asList("java"), keys(SearchKeyInfo.SEARCH_TYPE_JOB));
        assertEquals(Arrays.asList("星辰科技"), keys(SearchKeyInfo.SEARCH_TYPE_COMPANY));
    }

    @Test
    public void clearingSearchKeysRemovesOnlyThatTypeOfThisUser() throws InterruptedException {
        SearchKeyDataUtil.saveData("java", SearchKeyInfo.SEARCH_TYPE_JOB);
        Thread.sleep(5);
        SearchKeyDataUtil.saveData("星辰科技", SearchKeyInfo.SEARCH_TYPE_COMPANY);
        Thread.sleep(5);
        // From here, saves belong to user 8, so the later clear by user 7 must leave this java key
        // in place.
        ACacheUtils.setUserId(8);
        SearchKeyDataUtil.saveData("java", SearchKeyInfo.SEARCH_TYPE_JOB);

        ACacheUtils.setUserId(7);
        SearchKeyDataUtil.clearData(SearchKeyInfo.SEARCH_TYPE_JOB);

        assertTrue(keys(SearchKeyInfo.SEARCH_TYPE_JOB).isEmpty());
        assertEquals(Arrays.asList("星辰科技"), keys(SearchKeyInfo.SEARCH_TYPE_COMPANY));
        ACacheUtils.setUserId(8);
        assertEquals(Arrays.asList("java"), keys(SearchKeyInfo.SEARCH_TYPE_JOB));
    }

    @Test
    public void aUserFilteredConfigValueBelongsToItsOwner() {
        // The last argument true scopes the value to the current user. User 8 has no value of its
        // own and reads false rather than 7's true, and 8's own false then leaves 7's true intact.
        ConfigDataUtil.saveItem(BaseConstant.CONFIG_SHOW_LEVEL_TIPS, "true", true);
        ACacheUtils.setUserId(8);
        assertFalse(ConfigDataUtil.getBooleanValue(BaseConstant.CONFIG_SHOW_LEVEL_TIPS, true));
        ConfigDataUtil.saveItem(BaseConstant.CONFIG_SHOW_LEVEL_TIPS, "false", true);

        ACacheUtils.setUserId(7);
        assertTrue(ConfigDataUtil.getBooleanValue(BaseConstant.CONFIG_SHOW_LEVEL_TIPS, true));
    }

    @Test
    public void anUnfilteredConfigValueIsOneValueForEveryUser() {
        // Saved unfiltered, the key has a single row shared by all users. User 8's save replaces
        // it, as the size of 1 below confirms.
        ConfigDataUtil.saveItem(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, "13900000001", false);
        ACacheUtils.setUserId(8);
        assertEquals("13900000001", ConfigDataUtil.getStringValue(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, false));
        ConfigDataUtil.saveItem(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, "13900000002", false);

        ACacheUtils.setUserId(7);
        assertEquals("13900000002", ConfigDataUtil.getStringValue(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, false));
        assertEquals(1, ConfigDataUtil.getItemList(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, false).size());
    }

    @Test
    public void configValuesSavedInOneLoopAreAllKept() {
        // as SplashActivity stores the server's settings, one key after another
        String[] keys = {BaseConstant.CONFIG_BOSS_LEVEL_1_HOT_JOB_COUNT, BaseConstant.CONFIG_BOSS_LEVEL_1_COMMUNICATE_COUNT,
                BaseConstant.CONFIG_BOSS_LEVEL_2_HOT_JOB_COUNT, BaseConstant.CONFIG_BOSS_LEVEL_2_COMMUNICATE_COUNT,
                BaseConstant.CONFIG_BOSS_LEVEL_3_HOT_JOB_COUNT, BaseConstant.CONFIG_BOSS_LEVEL_3_COMMUNICATE_COUNT,
                BaseConstant.CONFIG_BOSS_LEVEL_4_HOT_JOB_COUNT, BaseConstant.CONFIG_BOSS_LEVEL_4_COMMUNICATE_COUNT};
        for (int i = 0; i < keys.length; i++) {
            // The values 1 to 8, one for each key, are written back to back. Reading each one back
            // shows that no save overwrote another.
            ConfigDataUtil.saveLongItem(keys[i], i + 1L, false);
        }

        for (int i = 0; i < keys.length; i++) {
            assertEquals(Long.valueOf(i + 1L), ConfigDataUtil.getLongValue(keys[i], false));
        }
    }

    @Test
    public void notificationsArePagedNewestFirstAndMarkedReadAsShown() throws InterruptedException {
        // Twelve notices, 通知1 to 通知12, all unread.
        notices(1, 12);
        assertEquals(12, NotifyDataUtil.getUnReadCount());

        // 0 asks for the first page. A page holds 10 notices, newest first, and reading a page
        // marks its items read, which leaves 12 - 10 = 2 unread.
        List<NotifyInfo> first = NotifyDataUtil.getNotifyList(0);
        assertEquals(10, first.size());
        assertEquals("通知12", first.get(0).getText());
        assertEquals(2, NotifyDataUtil.getUnReadCount());

        // The id of the last item shown is where the next page starts. That page holds the two
        // left, newest first, and brings the unread count to zero.
        List<NotifyInfo> second = NotifyDataUtil.getNotifyList(first.get(9).getId());
        assertEquals(Arrays.asList("通知2", "通知1"), texts(second));
        assertEquals(0, NotifyDataUtil.getUnReadCount());
    }

    @Test
    public void aNewNotificationDoesNotUpsetThePagesOfTheOldOnes() throws InterruptedException {
        // Notice 13 arrives after the first page has been read.
        notices(1, 12);
        NotifyDataUtil.getNotifyList(0);
        notices(13, 13);

        // Reading from the top again, the first page now runs from 通知13 down to 通知4. The page
        // after 通知4's id holds 通知3 to 通知1, so the two pages give 13 distinct texts with no repeat.
        List<NotifyInfo> shown = NotifyDataUtil.getNotifyList(0);
        shown.addAll(NotifyDataUtil.getNotifyList(shown.get(shown.size() - 1).getId()));

        assertEquals(13, shown.size());
        assertEquals(13, new HashSet<>(texts(shown)).size());
    }

    @Test
    public void theCityTreeIsBuiltFromTheSavedListInSortOrder() {
        // The saved list is flat and out of order. The tree nests each city under its parentId and
        // sorts each level by sortNo: 北京 (sort 1) comes before 广东 (sort 2), and 广州 (1) before 深圳
        // (2).
        BaseDataUtil.saveBaseData(cities());

        List<BaseCity> tree = BaseDataUtil.getCityList();

        assertEquals(Arrays.asList("北京", "广东"), names(tree));
        assertEquals(Arrays.asList("朝阳区"), names(tree.get(0).getSubList()));
        assertEquals(Arrays.asList("广州", "深圳"), names(tree.get(1).getSubList()));
    }

    @Test
    public void hotCitiesAreTheMarkedOnesInSortOrder() {
        BaseDataUtil.saveBaseData(cities());

        // Only 深圳 and 广州 have isHot 1, and sortNo puts 广州 first.
        assertEquals(Arrays.asList("广州", "深圳"), names(BaseDataUtil.getHotCityList()));
    }

    @Test
    public void addressHistoryKeepsTheTwentyNewestWithAReusedOneFirst() throws InterruptedException {
        // 软件园0号 is saved more than a second before the twenty others, so it is the oldest entry
        // and the one missing once only the twenty newest are kept.
        address("软件园0号");
        Thread.sleep(1100);
        for (int i = 1; i <= 20; i++) {
            // 2 ms apart gives each entry its own millisecond id, even when the twenty share a
            // stored second.
            Thread.sleep(2);
            address("软件园" + i + "号");
        }
        List<AddressHistoryData> list = AddressHistoryDataUtil.getAddressHistoryList();
        assertEquals(20, list.size());
        assertFalse(addresses(list).contains("软件园0号"));

        // Saved over a second later, the reused 软件园5号 has a newer stored time than every other
        // entry, so it moves first while the count stays 20.
        Thread.sleep(1100);
        address("软件园5号");
        list = AddressHistoryDataUtil.getAddressHistoryList();
        assertEquals(20, list.size());
        assertEquals("软件园5号", list.get(0).getAddress());
    }

    /**
     * Returns the current user's search keys of one type, in the order the store returns them.
     */
    private static List<String> keys(int searchType) {
        List<String> keys = new ArrayList<>();
        for (SearchKeyInfo info : SearchKeyDataUtil.getSearchKeyList(searchType)) {
            keys.add(info.getSearchKey());
        }
        return keys;
    }

    /** Notifications "通知from" .. "通知to", each received a few milliseconds after the last. */
    private static void notices(int from, int to) throws InterruptedException {
        for (int i = from; i <= to; i++) {
            // 3 ms apart, so each notice gets its own millisecond id and a clear order.
            Thread.sleep(3);
            NotifyDataUtil.saveData(0, "", "通知" + i);
        }
    }

    private static List<String> texts(List<NotifyInfo> list) {
        List<String> texts = new ArrayList<>();
        for (NotifyInfo info : list) {
            texts.add(info.getText());
        }
        return texts;
    }

    private static BaseData cities() {
        BaseData data = new BaseData();
        // Ids, parents and sortNo are chosen so that neither the list order nor the id order
        // matches the expected sort.
        data.setCityInfo(Arrays.asList(city(1, "广东", 0, 0, 2), city(2, "北京", 0, 0, 1),
                city(3, "深圳", 1, 1, 2), city(4, "广州", 1, 1, 1), city(5, "朝阳区", 2, 0, 1)));
        return data;
    }

    /**
     * Builds one BaseCity. In these fixtures, parentId 0 marks a top-level entry and isHot 1 marks
     * a hot city.
     */
    private static BaseCity city(long id, String name, long parentId, int isHot, int sortNo) {
        BaseCity city = new BaseCity();
        city.setId(id);
        city.setName(name);
        city.setParentId(parentId);
        city.setIsHot(isHot);
        city.setSortNo(sortNo);
        return city;
    }

    private static List<String> names(List<BaseCity> list) {
        List<String> names = new ArrayList<>();
        for (BaseCity city : list) {
            names.add(city.getName());
        }
        return names;
    }

    /**
     * Saves an address entry with only its text set.
     */
    private static void address(String text) {
        AddressHistoryData data = new AddressHistoryData();
        data.setAddress(text);
        AddressHistoryDataUtil.saveData(data);
    }

    private static List<String> addresses(List<AddressHistoryData> list) {
        List<String> addresses = new ArrayList<>();
        for (AddressHistoryData data : list) {
            addresses.add(data.getAddress());
        }
        return addresses;
    }
}
