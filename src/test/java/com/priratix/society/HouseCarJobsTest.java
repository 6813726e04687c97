/*
 * Robolectric tests drive the house, household-member, approval, car and parking screens against a
 * fake server whose store each test seeds and then inspects. A test signs in, opens a screen
 * (often by tapping an item on the main screen's Keeper tab), waits with waitUntil for the
 * screen's network load, then types, taps and answers dialogs. It checks toasts, on-screen text,
 * saved preference values and the server's records. A result from one screen reaches another
 * through receiveResult, as with the room that pickRoom picks in the building picker. Preference
 * values set through Utils and the server store carry across every screen within one test.
 */
package com.priratix.society;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priratix.society.activity.AddCarActivity;
import com.priratix.society.activity.AddHouseActivity;
import com.priratix.society.activity.AddHouseUserActivity;
import com.priratix.society.activity.AuthorizationActivity;
import com.priratix.society.activity.HistoricaActivity;
import com.priratix.society.activity.HouseUserActivity;
import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.MyCarActivity;
import com.priratix.society.activity.MyCarDetailActivity;
import com.priratix.society.activity.MyHouseActivity;
import com.priratix.society.activity.ParkLeftActivity;
import com.priratix.society.activity.SelectBuildingActivity;
import com.priratix.society.activity.SelectCellActivity;
import com.priratix.society.activity.SelectCityActivity;
import com.priratix.society.activity.SelectDistrictActivity;
import com.priratix.society.activity.UserPowerActivity;
import com.priratix.society.fragment.KeeperFragemt;
import com.priratix.society.fragment.PassFragment;
import com.priratix.society.fragment.RefuseFragment;
import com.priratix.society.utils.DBCopyUtil;
import com.priratix.society.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-30: houses, their people, approvals, cars and parking; then the gates and form checks they rest on. */
public class HouseCarJobsTest extends AppTestBase {

    @Test
    public void job24_addHouseWaitsForApproval() throws Exception {
        // This account has no house yet, so My houses shows its empty view rather than the list.
        signIn("13900139000", "654321");
        Intent myHouseIntent = fromKeeper(R.id.tv_myhouse);
        assertEquals(MyHouseActivity.class.getName(), startedClass(myHouseIntent));
        final MyHouseActivity myHouse = start(MyHouseActivity.class, myHouseIntent);
        // The empty view becomes visible only after the house list load has answered, so Add is
        // tapped on a settled screen.
        waitUntil(() -> myHouse.findViewById(R.id.tv_house).getVisibility() == View.VISIBLE);
        click(myHouse, R.id.btn_Add);
        Intent addIntent = nextStarted();
        // Built through a controller rather than started directly, so the test can later pause and
        // resume it once the community pickers have finished.
        ActivityController<AddHouseActivity> c = Robolectric.buildActivity(AddHouseActivity.class, addIntent).setup();
        AddHouseActivity add = c.get();

        // community: province/city, district, community (requestcode 2)
        click(add, R.id.ll_cellselect);
        SelectCityActivity city = start(SelectCityActivity.class, nextStarted());
        // Position 3 of the city list is the one tapped; each later picker is started by the one
        // before it.
        clickItem(list(city, R.id.Search_more_morelist), 3); // 深圳市 among the hot cities
        SelectDistrictActivity district = start(SelectDistrictActivity.class, nextStarted());
        clickItem(list(district, R.id.Search_more_morelist), 2); // 南山区
        SelectCellActivity cell = start(SelectCellActivity.class, nextStarted());
        final ListView cells = list(cell, R.id.Search_more_morelist);
        // The community list fills asynchronously; two rows means the district's communities have
        // arrived.
        waitUntil(() -> rows(cells) == 2);
        clickItem(cells, 0); // 阳光花园
        idle(100);
        // Picking a community closes the whole picker chain, the city screen included, not just
        // the last screen.
        assertTrue(cell.isFinishing() && city.isFinishing());
        // Pausing and resuming makes Add house react to the community just chosen; the area lookup
        // it triggers ends in the "找到区域" toast.
        c.pause().resume();
        waitUntil(() -> toasted("找到区域"));
        assertEquals("阳光花园", text(add, R.id.tv_cellname));

        // area 一期 (first), building 1栋, room 101
        click(add, R.id.ll_houseselect);
        Intent picker = nextStarted();
        // Request code 123 matches the result code pickRoom checks; building 0 and room 0 come
        // back as the text area + building + room.
        shadowOf(add).receiveResult(picker, 123, pickRoom(picker, 0, 0));
        assertEquals("一期1栋101", text(add, R.id.tv_housenum));

        // 101 already has an owner, so the role dialog offers family member or tenant only
        AlertDialog roles = roleDialog(add);
        // Because the room already has an owner, the owner choice is hidden and only family member
        // or tenant remain.
        assertEquals(View.GONE, roles.findViewById(R.id.rbOwner).getVisibility());
        ((RadioGroup) roles.findViewById(R.id.rgAlertDialog)).check(R.id.rbTenant);
        roles.findViewById(R.id.btn_positive).performClick();
        assertEquals("租客", text(add, R.id.tv_identity));
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_phonenum, "13900139000");
        type(add, R.id.id_number, "440305199001010033");
        // Submit turns on only once every field has text.
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        click(add, R.id.btn_submit);
        waitUntil(() -> toasted("提交成功，请等待审核！"));
        assertTrue(add.isFinishing());
        // The application is stored as a pending record (status 0) for uid 2 on room 1, with
        // identity 2 for the tenant role chosen above.
        Map<String, String> auth = server.store().first("auths", "uid", "2", "room_id", "1");
        assertEquals("0", auth.get("status"));
        assertEquals("2", auth.get("identity"));
        assertEquals("440305199001010033", auth.get("id_number"));

        // back on My houses the application is listed as pending
        shadowOf(myHouse).receiveResult(addIntent, 111, null);
        final ListView houses = list(myHouse, R.id.xlv_myhouse);
        waitUntil(() -> rows(houses) == 1 && houses.getVisibility() == View.VISIBLE);
        // A record still at status 0 is labelled as under application.
        assertEquals("申请中..", text(row(houses, 0), R.id.tv_type));
        assertEquals("一期1栋101", text(row(houses, 0), R.id.my_house_buil_room));
    }

    @Test
    public void job24_roleDialogOpensWhenTheIdentityRequestFails() throws Exception {
        // The role dialog must still open when the server cannot answer the question of whether
        // the room has an owner.
        signIn("13900139000", "654321");
        AddHouseActivity add = start(AddHouseActivity.class);
        assertNoCrashWithServerDown(() -> {
            AlertDialog roles = roleDialog(add);
            // With no answer about an existing owner, the owner choice stays offered.
            assertEquals(View.VISIBLE, roles.findViewById(R.id.rbOwner).getVisibility());
            // The block returns null only to satisfy the callable form the helper takes.
            return null;
        });
    }

    @Test
    public void confirmingNoRoomKeepsTheChosenHouse() throws Exception {
        signIn("13900139000", "654321");
        // The building picker reads its area names and per-area values from these preferences, so
        // they are written before it starts.
        Utils.putValue("areaListSize", "1");
        Utils.putValue("areaList0", "一期");
        Utils.putValue("Area一期", "1");
        Utils.putValue("house", "101");
        // The picker also reads the region database copied here from the app's assets.
        DBCopyUtil.copyDataBaseFromAssets(RuntimeEnvironment.getApplication(), "region.db");
        SelectBuildingActivity select = start(SelectBuildingActivity.class);
        final ListView buildings = list(select, R.id.Search_more_morelist);
        waitUntil(() -> buildings.getAdapter() != null && rows(buildings) > 0);
        clickItem(buildings, 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The room dialog is confirmed with no room ticked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Without a ticked room the picker returns no room string, and the house value saved
        // earlier stays as it was.
        assertNull(shadowOf(select).getResultIntent().getStringExtra("rpString"));
        assertEquals("101", Utils.getValue("house"));
    }

    @Test
    public void job25_listMyHousesAndSetTheDefault() throws Exception {
        // A second approved house, room 6, is added for uid 1, so this owner lists two houses.
        approvedHouse("1", "6", "0", "张三", "13800138000"); // 海景苑 一期 1栋 101
        signIn("13800138000", "123456");
        final MyHouseActivity myHouse = start(MyHouseActivity.class);
        final ListView houses = list(myHouse, R.id.xlv_myhouse);
        waitUntil(() -> rows(houses) == 2);
        assertEquals("深圳市南山区阳光花园", text(row(houses, 0), R.id.my_house_area));
        // The first row is the owner's own house.
        assertEquals("房下用户", text(row(houses, 0), R.id.tv_type));
        assertEquals("深圳市南山区海景苑", text(row(houses, 1), R.id.my_house_area));

        // The select icon on a row makes that house the default, both in preferences and on the
        // server.
        row(houses, 1).findViewById(R.id.iv_select).performClick();
        // The default house's room id, area id and community name are saved in preferences.
        waitUntil(() -> "6".equals(Utils.getValue("default_roomId")));
        assertEquals("2", Utils.getValue("default_areaId"));
        assertEquals("海景苑", Utils.getValue("default_biotope_name"));
        // The saved repair address joins community, area, building and room with no separators.
        assertEquals("海景苑一期1栋101", Utils.getValue("houseOfFix"));
        assertEquals("6", server.store().defaultHouse("1").get("room_id"));

        clickItem(houses, 0);
        Intent members = nextStarted();
        assertEquals(HouseUserActivity.class.getName(), startedClass(members));
        // Tapping a house row opens its member list and passes the room as user_room.
        assertEquals("1", members.getStringExtra("user_room"));
    }

    @Test
    public void job25_tapBelowAnEmptyListAfterReturningFromAddHouse() throws Exception {
        signIn("13900139000", "654321"); // no house: the list load gets no rows
        final MyHouseActivity myHouse = start(MyHouseActivity.class);
        final ListView houses = list(myHouse, R.id.xlv_myhouse);
        waitUntil(() -> myHouse.findViewById(R.id.tv_house).getVisibility() == View.VISIBLE);
        click(myHouse, R.id.btn_Add);
        // Even a cancelled return from Add house makes My houses load again, and this time the
        // list itself becomes visible.
        shadowOf(myHouse).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null); // backs out of Add house
        waitUntil(() -> houses.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(houses));
        // With no data rows, position 0 after the header offset falls on the list's footer, and
        // tapping it must start nothing.
        clickItem(houses, 0); // the list's footer
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void job26_manageThePeopleOfAHouse() throws Exception {
        signIn("13800138000", "123456");
        final MyHouseActivity myHouse = start(MyHouseActivity.class);
        final ListView houses = list(myHouse, R.id.xlv_myhouse);
        waitUntil(() -> rows(houses) == 1);
        clickItem(houses, 0);
        // A controller is used so the member list can later go through stop and restart, which
        // reloads it.
        ActivityController<HouseUserActivity> c = Robolectric.buildActivity(HouseUserActivity.class, nextStarted()).setup();
        HouseUserActivity members = c.get();
        final ListView people = list(members, R.id.lv_houseuser);
        waitUntil(() -> rows(people) == 2);
        assertEquals("张小三", text(row(people, 1), R.id.tv_username));
        // A family-member row shows the relation label.
        assertEquals(View.VISIBLE, row(people, 1).findViewById(R.id.tv_relation).getVisibility());

        // add a tenant
        click(members, R.id.btn_Add);
        AddHouseUserActivity add = start(AddHouseUserActivity.class, nextStarted());
        click(add, R.id.ll_idselect);
        AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
        // The room has an owner, so the owner choice is hidden when adding a person.
        assertEquals(View.GONE, roles.findViewById(R.id.rbOwner).getVisibility());
        ((RadioGroup) roles.findViewById(R.id.rgAlertDialog)).check(R.id.rbTenant);
        roles.findViewById(R.id.btn_positive).performClick();
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_phonenum, "13600136000");
        // This form's ID field uses a differently cased id from the one in Add house.
        type(add, R.id.ID_number, "440305199505050055");
        click(add, R.id.btn_submmit);
        waitUntil(() -> toasted("添加成功"));
        assertTrue(add.isFinishing());
        Map<String, String> added = server.store().first("auths", "phone", "13600136000");
        assertEquals("1", added.get("room_id"));
        assertEquals("2", added.get("identity"));
        // Adding a tenant must not change the signed-in owner's own role saved in preferences.
        assertEquals("0", Utils.getValue("identity")); // the owner's own role is untouched
        // Restarting the screen reloads the members, so the added tenant appears as a third row.
        c.pause().stop().restart().resume();
        waitUntil(() -> rows(people) == 3);
        assertEquals(View.VISIBLE, row(people, 2).findViewById(R.id.tv_tenant).getVisibility());

        // make 张小三 a tenant without the door right
        clickItem(people, 1);
        Intent powerIntent = nextStarted();
        // Tapping a member opens the rights screen with that member's record id.
        assertEquals("2", powerIntent.getStringExtra("user_id"));
        final UserPowerActivity power = start(UserPowerActivity.class, powerIntent);
        waitUntil(() -> "张小三".equals(text(power, R.id.et_username)));
        assertEquals("家属", text(power, R.id.tv_identity));
        click(power, R.id.rl_role);
        roles = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) roles.findViewById(R.id.rgAlertDialog)).check(R.id.rbTenant);
        roles.findViewById(R.id.btn_positive).performClick();
        // Tapping the close view of the one-click-open switch withdraws the door right, stored
        // below as has_open 0.
        click(power, R.id.switclose_oneclickopen);
        click(power, R.id.btn_Save);
        waitUntil(() -> toasted("修改成功"));
        Map<String, String> edited = server.store().first("auths", "id", "2");
        assertEquals("2", edited.get("identity"));
        assertEquals("0", edited.get("has_open"));
        // As with adding, editing another member leaves the owner's own saved role alone.
        assertEquals("0", Utils.getValue("identity"));

        // reopened, the switch shows the stored right; then delete
        final UserPowerActivity again = start(UserPowerActivity.class, powerIntent);
        waitUntil(() -> "租客".equals(text(again, R.id.tv_identity)));
        // After has_open was stored as 0, the reopened screen shows the switopen view.
        assertEquals(View.VISIBLE, again.findViewById(R.id.switopen_oneclickopen).getVisibility());
        click(again, R.id.btn_delete);
        waitUntil(() -> toasted("删除成功！"));
        // Deleting removes the record entirely rather than changing its status.
        assertNull(server.store().first("auths", "id", "2"));
    }

    @Test
    public void job27_ownerApprovesOrRefusesApplications() throws Exception {
        // Two pending applications for room 1 are seeded: one from a registered account (uid 2)
        // and one with no uid.
        pendingApplication("2", "李四", "13900139000", "2");
        pendingApplication("", "赵六", "13500135000", "1");
        signIn("13800138000", "123456");
        Intent i = fromKeeper(R.id.tv_authorization);
        assertEquals(AuthorizationActivity.class.getName(), startedClass(i));
        final AuthorizationActivity auth = start(AuthorizationActivity.class, i);
        final ListView applicants = list(auth, R.id.lv_authorization);
        waitUntil(() -> rows(applicants) == 2);
        View first = row(applicants, 0);
        assertEquals("李四", text(first, R.id.tv_name));
        assertEquals("13900139000", text(first, R.id.tv_phone_num));
        // The first applicant applied as a tenant, so the relation label is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_type_relation).getVisibility());

        // Passing an application saves it and then opens the approval history.
        first.findViewById(R.id.tv_pass).performClick();
        waitUntil(() -> toasted("提交成功"));
        assertEquals(HistoricaActivity.class.getName(), startedClass(nextStarted()));
        Map<String, String> passed = server.store().first("auths", "uid", "2");
        assertEquals("1", passed.get("status"));
        // Passing also makes the approved room the applicant's default house.
        assertEquals("1", passed.get("is_default"));

        // The remaining list reloads after the pass and leaves only the application with no uid.
        waitUntil(() -> rows(applicants) == 1 && "赵六".equals(text(row(applicants, 0), R.id.tv_name)));
        row(applicants, 0).findViewById(R.id.tv_refuse).performClick();
        assertEquals(HistoricaActivity.class.getName(), startedClass(nextStarted()));
        // Refusing stores status 2, against 1 for a pass.
        assertEquals("2", server.store().first("auths", "name", "赵六").get("status"));
        // Once no applications remain, the empty view is shown.
        waitUntil(() -> auth.findViewById(R.id.tv_authorization).getVisibility() == View.VISIBLE);
    }

    @Test
    public void job28_approvalHistoryShowsPassedAndRefused() throws Exception {
        // Changes made through the returned record are what the screens read, so status 1 (passed)
        // and status 2 (refused) place each record in one history tab.
        pendingApplication("2", "李四", "13900139000", "2").putAll(map("status", "1", "last_save_time", "2024-06-10 10:00:00"));
        pendingApplication("", "赵六", "13500135000", "1").putAll(map("status", "2", "last_save_time", "2024-06-11 10:00:00"));
        signIn("13800138000", "123456");
        AuthorizationActivity auth = start(AuthorizationActivity.class);
        click(auth, R.id.btn_historica);
        final HistoricaActivity history = start(HistoricaActivity.class, nextStarted());
        // Each tab is a fragment with its own list, and both load on their own, so the wait covers
        // both.
        waitUntil(() -> rows(tab(history, PassFragment.class)) == 1 && rows(tab(history, RefuseFragment.class)) == 1);
        View passed = row(tab(history, PassFragment.class), 0);
        assertEquals("李四", text(passed, R.id.tv_name));
        assertEquals("2024-06-10 10:00:00", text(passed, R.id.tv_time));
        View refused = row(tab(history, RefuseFragment.class), 0);
        assertEquals("赵六", text(refused, R.id.tv_name));
        // The refused row shows region and community separated by two spaces.
        assertEquals("深圳市南山区  阳光花园", text(refused, R.id.tv_plot_name));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.tv_type).getVisibility());
    }

    @Test
    public void job28_historyReloadsOnPullAndMayBeLeftAtOnce() throws Exception {
        pendingApplication("2", "李四", "13900139000", "2").putAll(map("status", "1", "last_save_time", "2024-06-10 10:00:00"));
        signIn("13800138000", "123456");
        // Started without an Intent, since the history screen needs no extras here.
        final ActivityController<HistoricaActivity> c = Robolectric.buildActivity(HistoricaActivity.class).setup();
        waitUntil(() -> rows(tab(c.get(), PassFragment.class)) == 1);
        // A second passed record added after the first load shows up only through a pull-down
        // reload.
        pendingApplication("", "赵六", "13500135000", "1").putAll(map("status", "1", "last_save_time", "2024-06-11 10:00:00"));
        pullDown(tab(c.get(), PassFragment.class));
        waitUntil(() -> rows(tab(c.get(), PassFragment.class)) == 2);
        // A second pull starts another reload, and the screen is destroyed while it may still be
        // running.
        pullDown(tab(c.get(), PassFragment.class));
        idle(500);
        c.pause().stop().destroy();
        // The long idle lets any late callbacks arrive after destroy; the test passes if none of
        // them throws.
        idle(2500);
    }

    @Test
    public void job29_addACar() throws Exception {
        signIn("13800138000", "123456");
        final MyCarActivity cars = start(MyCarActivity.class, fromKeeper(R.id.tv_mycar));
        final ListView list = list(cars, R.id.lv_mycar);
        waitUntil(() -> rows(list) == 1);
        // Car rows prefix the plate with a label.
        assertEquals("车牌：粤B12345", text(row(list, 0), R.id.tv_carnum));
        click(cars, R.id.btn_Add);
        AddCarActivity add = start(AddCarActivity.class, nextStarted());
        // Add car looks up the community's areas when it opens; the picker needs them.
        waitUntil(() -> toasted("找到区域"));
        type(add, R.id.et_carnum, "粤B54321");
        click(add, R.id.tv_housenum);
        Intent picker = nextStarted();
        // Building 0, room 1 yields room 102.
        shadowOf(add).receiveResult(picker, 123, pickRoom(picker, 0, 1));
        assertEquals("一期1栋102", text(add, R.id.tv_housenum));
        click(add, R.id.ll_idselect);
        AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) roles.findViewById(R.id.rgAlertDialog)).check(R.id.rbOwner);
        roles.findViewById(R.id.btn_positive).performClick();
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_phonenum, "13800138000");
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        click(add, R.id.btn_submit);
        waitUntil(() -> toasted("添加成功"));
        Map<String, String> car = server.store().first("cars", "plate_number", "粤B54321");
        assertEquals("1", car.get("uid"));
        assertEquals("一期", car.get("area_num"));
        assertEquals("1栋", car.get("building_name"));
        assertEquals("102", car.get("room_name"));
        // The owner role is stored as identity 0, and the picked house is split into area,
        // building and room fields.
        assertEquals("0", car.get("identity"));
    }

    @Test
    public void job29_editACarsHouseThenDeleteIt() throws Exception {
        signIn("13800138000", "123456");
        final MyCarActivity cars = start(MyCarActivity.class, fromKeeper(R.id.tv_mycar));
        final ListView list = list(cars, R.id.lv_mycar);
        waitUntil(() -> rows(list) == 1);
        // Add car loads the community's areas the house picker lists; the user backs out
        click(cars, R.id.btn_Add);
        start(AddCarActivity.class, nextStarted());
        waitUntil(() -> toasted("找到区域"));

        clickItem(list, 0);
        Intent detailIntent = nextStarted();
        MyCarDetailActivity detail = start(MyCarDetailActivity.class, detailIntent);
        assertEquals("一期1栋101", text(detail, R.id.tv_housenum));
        click(detail, R.id.tv_housenum);
        Intent picker = nextStarted();
        // Building 1, room 0 gives the second building's room 101.
        shadowOf(detail).receiveResult(picker, 123, pickRoom(picker, 1, 0));
        assertEquals("一期2栋101", text(detail, R.id.tv_housenum));
        click(detail, R.id.btn_submmit);
        // Changing a car's house sends it back for approval, as the toast says.
        waitUntil(() -> toasted("修改成功！请耐心等待通过审核"));
        Map<String, String> car = server.store().first("cars", "id", "1");
        assertEquals("2栋", car.get("building_name"));
        assertEquals("101", car.get("room_name"));

        MyCarDetailActivity again = start(MyCarDetailActivity.class, detailIntent);
        click(again, R.id.btn_Delete);
        waitUntil(() -> toasted("删除成功！"));
        // The account's only car is gone after the delete.
        assertTrue(server.store().where("cars", "uid", "1").isEmpty());
    }

    @Test
    public void job30_freeParkingSpaces() throws Exception {
        signIn("13800138000", "123456");
        Intent i = fromKeeper(R.id.tv_parkleft);
        assertEquals(ParkLeftActivity.class.getName(), startedClass(i));
        final ParkLeftActivity park = start(ParkLeftActivity.class, i);
        // The free-space count arrives asynchronously; the total and the car park address come
        // with it.
        waitUntil(() -> "12".equals(text(park, R.id.tv_temppasscode)));
        assertEquals("总车位: 100", text(park, R.id.tv_time));
        assertEquals("阳光花园 小区停车场", text(park, R.id.tv_address));
    }

    @Test
    public void guestsNonOwnersAndUsersWithoutAHouseAreTurnedAway() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Entering as a visitor opens the main screen without signing in.
        click(login, R.id.tv_visitorin);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        Activity guest = keeper().get();
        // Each of these three Keeper items must only toast a refusal to visitors and start
        // nothing.
        for (int id : new int[]{R.id.tv_myhouse, R.id.tv_mycar, R.id.tv_authorization}) {
            click(guest, id);
            assertEquals("游客不能访问,请登录！", toast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Free parking refuses with the no-house message instead of the visitor one.
        click(guest, R.id.tv_parkleft);
        assertEquals("您还未申请房屋", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn("13900139000", "654321");
        Activity user = keeper().get();
        click(user, R.id.tv_authorization);
        // A user who owns no house may not open approvals.
        assertEquals("您没有权限", toast());
        click(user, R.id.tv_parkleft);
        assertEquals("您还未申请房屋", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(user, R.id.tv_myhouse);
        // My houses still opens for this user, but only its empty view is shown.
        final MyHouseActivity myHouse = start(MyHouseActivity.class, nextStarted());
        waitUntil(() -> myHouse.findViewById(R.id.tv_house).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, myHouse.findViewById(R.id.xlv_myhouse).getVisibility());
    }

    @Test
    public void houseFormsCheckTheirFields() throws Exception {
        signIn("13800138000", "123456");
        AddHouseActivity add = start(AddHouseActivity.class);
        // With every field empty, submit starts disabled.
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        ((TextView) add.findViewById(R.id.tv_cellname)).setText("阳光花园");
        ((TextView) add.findViewById(R.id.tv_housenum)).setText("一期1栋102");
        ((TextView) add.findViewById(R.id.tv_identity)).setText("家属");
        type(add, R.id.et_name, "张三");
        type(add, R.id.id_number, "440305198001010011");
        // Submit stays off while the phone number is empty.
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        type(add, R.id.et_phonenum, "1380013800");
        // A 10-digit number is enough to turn submit on; the number is only checked on submit.
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        click(add, R.id.btn_submit);
        assertEquals("请输入正确的手机号码", toast());
        // Confirming the role dialog with no choice ticked is refused with a toast.
        roleDialog(add).findViewById(R.id.btn_positive).performClick();
        assertEquals("您并没有选择任何身份", toast());

        // adding a person needs a mobile number, a name and an ID number; with no role the server refuses
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHouseUserActivity.class).putExtra("room_name", "1");
        AddHouseUserActivity person = start(AddHouseUserActivity.class, intent);
        type(person, R.id.et_name, "王五");
        type(person, R.id.ID_number, "440305199505050055");
        type(person, R.id.et_phonenum, "1360013600");
        // Unlike Add house, this form keeps its button off for a 10-digit number and turns it on
        // at 11 digits.
        assertFalse(person.findViewById(R.id.btn_submmit).isEnabled());
        type(person, R.id.et_phonenum, "13600136000");
        assertTrue(person.findViewById(R.id.btn_submmit).isEnabled());
        click(person, R.id.btn_submmit);
        // The form passes locally, but with no role chosen the server refuses and stores nothing.
        waitUntil(() -> toasted("请选择身份"));
        assertNull(server.store().first("auths", "phone", "13600136000"));

        final UserPowerActivity power = start(UserPowerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPowerActivity.class).putExtra("user_id", "2"));
        waitUntil(() -> "张小三".equals(text(power, R.id.et_username)));
        // An empty name is rejected before anything is sent.
        type(power, R.id.et_username, "");
        click(power, R.id.btn_Save);
        assertEquals("姓名不能为空", toast());
        type(power, R.id.et_username, "张小三");
        type(power, R.id.et_phonenumber, "137001370");
        click(power, R.id.btn_Save);
        assertEquals("请输入正确的手机号码", toast());
        // A 9-digit number is rejected locally, so the stored phone keeps its old value.
        assertEquals("13700137000", server.store().first("auths", "id", "2").get("phone"));
    }

    @Test
    public void carFormsCheckTheirFields() throws Exception {
        signIn("13800138000", "123456");
        // An empty community id makes Add car ask the user to pick one on the home page first.
        Utils.putValue("biotopeId", ""); // as the login screen leaves it: no community picked on the home page
        AddCarActivity add = start(AddCarActivity.class);
        waitUntil(() -> toasted("请在主页面先获取你所在的小区！"));
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        type(add, R.id.et_carnum, "粤B54321");
        ((TextView) add.findViewById(R.id.tv_housenum)).setText("一期1栋102");
        ((TextView) add.findViewById(R.id.tv_identity)).setText("业主");
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_phonenum, "138");
        // A 3-digit number turns submit on, since only emptiness is checked before the tap.
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        click(add, R.id.btn_submit);
        assertEquals("请输入正确的手机号码", toast());
        // A rejected number keeps the screen open.
        assertFalse(add.isFinishing());

        final MyCarActivity cars = start(MyCarActivity.class);
        final ListView list = list(cars, R.id.lv_mycar);
        waitUntil(() -> rows(list) == 1);
        clickItem(list, 0);
        MyCarDetailActivity detail = start(MyCarDetailActivity.class, nextStarted());
        // The detail screen checks the plate, then the phone, each on submit.
        type(detail, R.id.et_carnum, "");
        click(detail, R.id.btn_submmit);
        assertEquals("车牌号不能为空", toast());
        type(detail, R.id.et_carnum, "粤B12345");
        type(detail, R.id.et_phonenum, "1380013800");
        click(detail, R.id.btn_submmit);
        assertEquals("请输入正确的手机号码", toast());
        type(detail, R.id.et_phonenum, "13800138000");
        click(detail, R.id.btn_submmit);
        // Submitting the unchanged values is refused locally, and the screen stays open.
        waitUntil(() -> toasted("你没有更改任何内容！"));
        assertFalse(detail.isFinishing());
    }

    // ---- helpers ----

    /** The main screen on the Keeper tab. */
    private static ActivityController<MainActivity> keeper() throws Exception {
        // A fresh main screen is built each time, so each call starts from the home tab.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        ((RadioGroup) main.findViewById(R.id.rg_group)).check(R.id.rb_keeper);
        // The Keeper tab's items exist only after its fragment has made its views, so the caller
        // waits for one of them.
        waitUntil(() -> main.findViewById(R.id.tv_parkleft) != null);
        return c;
    }

    /** Taps an item of the Keeper tab and returns the screen it starts; the main screen then goes to the background. */
    private static Intent fromKeeper(int id) throws Exception {
        // The returned Intent has not been started; callers start it themselves or only check its
        // target.
        ActivityController<MainActivity> c = keeper();
        click(c.get(), id);
        Intent started = nextStarted();
        c.pause().stop();
        return started;
    }

    /** Taps the role row of Add house and returns the dialog, which opens once the owner flag has come. */
    private static AlertDialog roleDialog(AddHouseActivity add) throws Exception {
        // The last dialog from an earlier step stays the latest, so the new one is found by its
        // being a different instance.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(add, R.id.ll_idselect);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean toasted(String text) {
        // True if a toast with this text was shown at any point in the test, not only the most
        // recent one.
        return ShadowToast.showedToast(text);
    }

    /** In the building picker started for a result: taps the building, ticks the room in the dialog and confirms. */
    private static Intent pickRoom(Intent picker, final int building, int room) throws Exception {
        // The picker must be the building picker, or the rest of this method would drive the wrong
        // screen.
        assertEquals(SelectBuildingActivity.class.getName(), startedClass(picker));
        SelectBuildingActivity select = start(SelectBuildingActivity.class, picker);
        final ListView buildings = list(select, R.id.Search_more_morelist);
        // Buildings load asynchronously; there must be more rows than the index before it can be
        // tapped.
        waitUntil(() -> buildings.getAdapter() != null && rows(buildings) > building);
        // The room dialog is recognised by its replacing the previous latest dialog.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        clickItem(buildings, building);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(rooms).clickOnItem(room);
        // Confirming with the ticked room makes the picker finish with result code 123 and the
        // chosen room in its result.
        rooms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(select.isFinishing());
        assertEquals(123, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent();
    }

    /** The list of a history tab. */
    private static ListView tab(HistoricaActivity history, Class<? extends Fragment> c) {
        // Each history tab is a fragment; the first of the wanted class that has a view is
        // searched for its list.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null) {
                ListView l = find(f.getView(), ListView.class);
                if (l != null) {
                    return l;
                }
            }
        }
        // Null until the tab's view exists; rows() then returns -1, so waiting loops keep polling
        // instead of failing.
        return null;
    }


    /**
     * Depth-first search that returns the view itself or its first descendant of the wanted type,
     * in child order.
     */
    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static int rows(ListView l) {
        // Data rows only: header and footer views are subtracted. For example, an adapter count of
        // 3 with one footer gives 2 rows. The value -1 means the list or its adapter is not there
        // yet, which differs from an empty list.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int pos) {
        // Positions passed in count data rows only, so the header count is added first.
        int p = pos + l.getHeaderViewsCount();
        // The adapter builds a fresh row view here instead of returning the one on screen; tests
        // that click inside a row rely on the listeners the adapter sets while building it.
        return l.getAdapter().getView(p, null, l);
    }

    private static void clickItem(ListView l, int pos) {
        int p = pos + l.getHeaderViewsCount();
        // The adapter's id for that position is passed along, as a real tap would.
        l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
    }

    private static String text(Activity a, int id) {
        // The search runs from the window's decor view, so any view in the screen's window can be
        // found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // Fails with an exception if the id is missing or the view is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** An approved house of uid (status 1, not default). */
    private static Map<String, String> approvedHouse(String uid, String roomId, String identity, String name, String phone) {
        // Every seeded record gets the same ID number, add time and an empty last save time;
        // has_open 1 means the door right is granted.
        return server.store().insert("auths", "uid", uid, "room_id", roomId, "identity", identity, "name", name, "phone", phone,
                "id_number", "440305199001010000", "status", "1", "is_default", "0", "has_open", "1",
                "add_time", "2024-06-09 09:00:00", "last_save_time", "");
    }

    /** An application to join room 1 (张三's house) waiting for the owner. */
    private static Map<String, String> pendingApplication(String uid, String name, String phone, String identity) {
        // Built as an approved record on room 1 and then set back to status 0, so it waits for the
        // owner.
        Map<String, String> a = approvedHouse(uid, "1", identity, name, phone);
        a.put("status", "0");
        return a;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        // Arguments are taken as key/value pairs in order; an odd count throws on the missing last
        // value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
