/*
 * Exercises the address screens reached from order confirmation: listing, a two-step add and edit
 * form with its checks, making an address the default, and returning the chosen one to the
 * confirmation. The server's addresses live in CartApi.addresses and the default in
 * CartApi.defaultAddress, both keyed by the user id, and the assertions read them directly. The
 * main address screen is kept in an ActivityController so pause and resume can make it load the
 * list again after changes made on other screens. Further tests cover a scrolled list returning
 * the right row, a region change clearing its district, and screens that stay usable when their
 * requests fail.
 */
package com.priroren.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.priroren.R;
import com.priroren.ui.CartShopEnsureActivity;
import com.priroren.ui.ResultAddressEditFirst;
import com.priroren.ui.ResultAddressEditSecond;
import com.priroren.ui.ResultAddressMainActivity;
import com.priroren.ui.ResultAddressManage;

import shop.CartApi;

/** Job 3: addresses from the confirmation. */
public class AddressTest extends CartTestCase {

	@Test
	public void addressesAreAddedEditedMadeDefaultAndChosen() throws Exception {
		login();
		// The cart needs a row before the confirmation screen can be opened.
		cart("102", 2);
		CartShopEnsureActivity a = ensure();
		click(a, R.id.layout_address);
		// The address list is built from the intent the confirmation queued, and its controller is
		// kept so the list can be paused and resumed later.
		ActivityController<ResultAddressMainActivity> mc = Robolectric.buildActivity(ResultAddressMainActivity.class,
				org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()).setup();
		ResultAddressMainActivity m = mc.get();
		ListView lv = (ListView) m.findViewById(R.id.result_address_list);
		waitRows(lv, 1);
		// A row joins consignee, phone and region with its district in parentheses and then the
		// street, separated by newlines.
		assertTrue(texts(lv).contains("张三\n13800000000\n宝山区(外环外)友谊路1号"));

		click(m, R.id.result_address_btn_add);
		ResultAddressEditFirst f = next(m, ResultAddressEditFirst.class);
		assertEquals("新增地址", tv(f, R.id.title_title).getText().toString());
		type(f, R.id.result_edit_address_consignee, "李四");
		// With only a consignee the first step refuses to go on: at least one of phone and mobile
		// is required.
		click(f, R.id.result_edit_address_nextPageBtn);
		waitForToast("电话、手机至少填写一项");
		type(f, R.id.result_edit_address_mobile, "13900000000");
		click(f, R.id.result_edit_address_nextPageBtn);
		ResultAddressEditSecond s = next(f, ResultAddressEditSecond.class);
		// The second step checks in order: typed fields first, then the pickers, and the district
		// picker refuses to open until a region is chosen.
		click(s, R.id.title_right);
		waitForToast("有项目未填写");
		type(s, R.id.result_edit_address_address, "世纪大道100号");
		click(s, R.id.title_right);
		waitForToast("有项目未选择");
		click(s, R.id.result_edit_address_district_name);
		waitForToast("请先选择区县");
		pick(s, R.id.result_edit_address_region, R.id.dialog_result_edit_address_region_pd, R.id.dialog_result_edit_address_region_config);
		assertEquals("浦东新区", tv(s, R.id.result_edit_address_region).getText().toString());
		pick(s, R.id.result_edit_address_district_name, R.id.dialog_result_edit_address_district_n,
				R.id.dialog_result_edit_address_district_config);
		assertEquals("外环内", tv(s, R.id.result_edit_address_district_name).getText().toString());
		type(s, R.id.result_edit_address_zipcode, "200120");
		click(s, R.id.title_right);
		// Saving closes both steps, so the test waits for the first step to finish and then checks
		// the second.
		waitFor(finishing(f));
		assertTrue(s.isFinishing());
		// The new address is appended after the preset one at index 1, and the picked region and
		// district reach the server as the city and district values asserted here.
		Map<String, String> added = addresses().get(1);
		assertEquals("李四", added.get("consignee"));
		assertEquals("3541", added.get("district"));
		assertEquals("3415", added.get("city"));
		assertEquals("200120", added.get("zipcode"));

		// Resuming makes the list fetch again, now with two rows.
		mc.pause().resume();
		waitRows(lv, 2);
		assertTrue(texts(lv).contains("李四\n13900000000\n浦东新区(外环内)世纪大道100号"));

		click(m, R.id.result_address_btn_config);
		ResultAddressManage g = next(m, ResultAddressManage.class);
		ListView gl = (ListView) g.findViewById(R.id.result_address_list_manage);
		waitRows(gl, 2);
		// Tapping edit on the second row closes the manage screen and opens the first step in edit
		// mode, filled from that row.
		gl.getChildAt(1).findViewById(R.id.result_listview_item_address_manage).performClick();
		waitFor(finishing(g));
		f = next(g, ResultAddressEditFirst.class);
		assertEquals("修改地址", tv(f, R.id.title_title).getText().toString());
		assertEquals("13900000000", tv(f, R.id.result_edit_address_mobile).getText().toString());
		type(f, R.id.result_edit_address_mobile, "13700000000");
		click(f, R.id.result_edit_address_nextPageBtn);
		s = next(f, ResultAddressEditSecond.class);
		// The second step is filled with the region and district saved earlier.
		assertEquals("浦东新区", tv(s, R.id.result_edit_address_region).getText().toString());
		assertEquals("外环内", tv(s, R.id.result_edit_address_district_name).getText().toString());
		type(s, R.id.result_edit_address_address, "世纪大道200号");
		click(s, R.id.title_right);
		waitFor(finishing(f));
		// An edit replaces index 1 in place instead of appending, and the district not touched
		// keeps its value.
		assertEquals("13700000000", addresses().get(1).get("mobile"));
		assertEquals("世纪大道200号", addresses().get(1).get("address"));
		assertEquals("3541", addresses().get(1).get("district"));

		click(m, R.id.result_address_btn_config);
		g = next(m, ResultAddressManage.class);
		gl = (ListView) g.findViewById(R.id.result_address_list_manage);
		waitRows(gl, 2);
		// Setting the second row as default stores "2" as this user's default address.
		gl.getChildAt(1).findViewById(R.id.result_listview_item_address_default_set).performClick();
		waitForToast("设置成功");
		assertEquals("2", CartApi.defaultAddress.get(serverUser(USER).id()));

		mc.pause().resume();
		final ListView list = lv;
		// The reload after resume is asynchronous, so the callable waits for rows on each poll and
		// passes once the new default, the edited address, is listed first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				waitRows(list, 2);
				return texts(list.getChildAt(0)).startsWith("李四");
			}
		});
		// Tapping the first row marks it chosen with the cart_address color as its background.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		int selected = ((ColorDrawable) lv.getChildAt(0).findViewById(R.id.result_listview_item_address_layout).getBackground()).getColor();
		assertEquals(m.getResources().getColor(R.color.cart_address), selected);
		// Confirming sets a result on the address screen, and back hands it to the confirmation,
		// which then shows the chosen consignee and street.
		click(m, R.id.title_right);
		back(a, m);
		waitFor(shows(tv(a, R.id.result_address_consignee), "李四"));
		assertEquals("世纪大道200号", tv(a, R.id.result_address_address).getText().toString());
	}

	/** On a short screen the address returned is the row tapped last, wherever the list was scrolled. */
	@Test
	public void scrolledAddressListReturnsTheRowTappedLast() throws Exception {
		login();
		List<Map<String, String>> list = addresses();
		// Seven copies of the first address with ids 100 to 106 are added to the server list, so
		// the screen fetches eight rows when it starts.
		for (int i = 0; i < 7; i++) {
			Map<String, String> a = new HashMap<String, String>(list.get(0));
			a.put("address_id", String.valueOf(100 + i));
			a.put("consignee", "收件人" + i);
			list.add(a);
		}
		ResultAddressMainActivity m = start(ResultAddressMainActivity.class);
		ListView lv = (ListView) m.findViewById(R.id.result_address_list);
		waitRows(lv, 3);
		// With the list positioned at 6 the only drawn child is the view for position 6, and the
		// click passes that view together with its real position.
		oneRow(lv, 6);
		lv.performItemClick(lv.getChildAt(0), 6, 0);
		oneRow(lv, 3);
		lv.performItemClick(lv.getChildAt(0), 3, 0);
		click(m, R.id.title_right);
		// The returned id must belong to position 3, the row tapped last; with one preset address
		// ahead of the copies, that is the copy with id "102".
		assertEquals(((Map<?, ?>) lv.getItemAtPosition(3)).get("address_id"), shadowOf(m).getResultIntent().getStringExtra("address_id"));
	}

	@Test
	public void changingTheRegionDropsTheDistrictOfTheOldOne() throws Exception {
		login();
		// EditType 1 with an empty data bundle opens the second step directly with nothing filled
		// in.
		ResultAddressEditSecond s = start(ResultAddressEditSecond.class,
				new Intent().putExtra("EditType", 1).putExtra("data", new Bundle()));
		type(s, R.id.result_edit_address_address, "世纪大道100号");
		pick(s, R.id.result_edit_address_region, R.id.dialog_result_edit_address_region_pd, R.id.dialog_result_edit_address_region_config);
		pick(s, R.id.result_edit_address_district_name, R.id.dialog_result_edit_address_district_n,
				R.id.dialog_result_edit_address_district_config);
		// After the region changes, confirming the district picker without choosing leaves the
		// label at its placeholder, so saving is refused for an unpicked item.
		pick(s, R.id.result_edit_address_region, R.id.dialog_result_edit_address_region_fx, R.id.dialog_result_edit_address_region_config);
		click(s, R.id.result_edit_address_district_name);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_result_edit_address_district_config).performClick();
		assertEquals("选择", tv(s, R.id.result_edit_address_district_name).getText().toString());
		clickForToast(s, R.id.title_right, "有项目未选择");
	}

	@Test
	public void addressScreensStayUsableWhenTheirRequestsFail() throws Exception {
		// The list and edit requests fail for the whole test; failing is called before login.
		failing("app_cart", "get_address_list", "edit_address");
		login();
		ResultAddressMainActivity m = start(ResultAddressMainActivity.class);
		// A failed list load shows the network toast, and the manage screen still opens with an
		// empty list.
		waitForToast("网络连接失败，请检查网络设置");
		click(m, R.id.result_address_btn_config);
		ResultAddressManage g = next(m, ResultAddressManage.class);
		assertEquals(0, ((ListView) g.findViewById(R.id.result_address_list_manage)).getCount());

		// The manage screen is started directly with one row so the edit tap can be tried despite
		// the failed list request.
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("address_id", "1");
		row.put("name", "张三");
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(row);
		g = start(ResultAddressManage.class, new Intent().putExtra("data", rows));
		ListView gl = (ListView) g.findViewById(R.id.result_address_list_manage);
		waitRows(gl, 1);
		// The toast record is cleared so the toast awaited next can only come from the edit tap.
		ShadowToast.reset();
		gl.getChildAt(0).findViewById(R.id.result_listview_item_address_manage).performClick();
		waitForToast("网络连接失败，请检查网络设置");
		// The progress indicator must be gone after the failed request.
		assertFalse(progressShowing());
	}

	/** Opens a picker dialog from the label, taps the option and confirms. */
	private static void pick(ResultAddressEditSecond s, int label, int option, int confirm) {
		// The label click must open its dialog at once; getLatestDialog returns the most recent
		// dialog, so the option and confirm views are looked up in whatever dialog that is.
		click(s, label);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(option).performClick();
		d.findViewById(confirm).performClick();
	}

	private static List<Map<String, String>> addresses() {
		// Rows added to this list are served by the next address request, as the scrolled-list
		// test shows.
		return CartApi.addresses.get(serverUser(USER).id());
	}
}
