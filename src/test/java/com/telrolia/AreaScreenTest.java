/*
 * Robolectric tests of the native area screen (ServerActivity) and of the bulletin screens it
 * opens, run against the game server stub's areas. Before each test the SDK is initialised, the
 * player logs in to downjoy as 30001, the test waits for "loginDone 0", and the ServerActivity the
 * game started is opened. The helpers find views by resource name, read ServerActivity's private
 * lists by reflection and read the area name from an adapter row. Each list has a header row and a
 * footer row, so a count is the number of areas plus 2 and row 1 holds the first area.
 */
package com.telrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.TelroliaServer;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.component.PullDownView;
import com.telrolia.sdk.server.BulletinActivity;
import com.telrolia.sdk.server.BulletinListActivity;
import com.telrolia.sdk.server.ServerActivity;
import com.telrolia.sdk.userInfo.User;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native area screen, opened by downjoy's startServer, against the stand-in's areas. */
@RunWith(DownjoyTestRunner.class)
public class AreaScreenTest extends SdkTestCase {
	private ServerActivity screen;

	@Before
	public void logInAndOpenTheAreaScreen() {
		initSdk();
		logInToDownjoy("30001");
		await("loginDone 0");
		TelroliaSDK.getController().startServerSdk();
		screen = open(game, ServerActivity.class);
		idle(300);
	}

	private View view(String id) {
		return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}

	/**
	 * The field is read by reflection, so renaming it in ServerActivity breaks this test when it
	 * runs, not when it compiles.
	 */
	private ListView list(String field) throws Exception {
		Field list = ServerActivity.class.getDeclaredField(field);
		list.setAccessible(true);
		return (ListView) list.get(screen);
	}

	private String row(ListView list, int position) {
		// A fresh row is built from the adapter with no view to reuse, so the text read is what
		// the adapter sets for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(screen.getResources().getIdentifier("telrolia_area_item_areaName", "id", screen.getPackageName()))).getText().toString();
	}

	private void tap(ListView list, int position) {
		// The position also serves as the item id.
		list.performItemClick(null, position, position);
		idle(50);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void screenFillsTabsListsAndTicker() throws Exception {
		// Four tab buttons make up the type group.
		assertEquals(4, ((RadioGroup) view("telrolia_type_group")).getChildCount());
		ListView recommend = list("mListView_recommend");
		// Three recommended areas plus the header and footer rows.
		assertEquals(3 + 2, recommend.getCount());
		assertEquals("4区", row(recommend, 1));
		assertEquals(View.GONE, view("telrolia_layout_recent").getVisibility());
		String ticker = ((TextView) view("telrolia_bulletin_title")).getText().toString();
		// Either bulletin may show first on the ticker, so both titles are accepted.
		assertTrue(ticker, ticker.equals("新区“56区”今日开放") || ticker.equals("2区停机维护公告"));

		// In this test, tab id 10001 pairs with page id 20001 in the pager.
		view("telrolia_type_group").findViewById(10001).performClick();
		idle(300);
		ListView secondType = typeList(20001);
		assertEquals(28 + 2, secondType.getCount());
		assertEquals("2区", row(secondType, 1));
	}

	private ListView typeList(int page) {
		// The list is the first child of the pager page with that id.
		return (ListView) ((ViewGroup) ((ViewPager) view("telrolia_pager_area")).findViewById(page)).getChildAt(0);
	}

	@Test
	public void typeTabsKeepTheirAreasWhateverOrderTheyOpenIn() throws Exception {
		View tabs = view("telrolia_type_group");
		tabs.findViewById(10001).performClick();
		idle(300);
		tabs.findViewById(10000).performClick();
		idle(300);
		// Both tabs have loaded by now; the last assertion checks that returning to the second tab
		// sends no new listType=12 request.
		int loads = requestsTo("listType=12&");
		tabs.findViewById(10001).performClick();
		tap(typeList(20001), 2);
		assertEquals("serverDone 0 区服选择成功", await("serverDone"));
		assertEquals("a004", serverBundle.getString("targetKey"));
		assertEquals(loads, requestsTo("listType=12&"));
	}

	@Test
	public void typesLoadedAfterTheUserMovedOnStillGetTheirPages() throws Exception {
		TelroliaServer.startServer();
		synchronized (server) {
			// These steps run while this thread holds the server object's lock; the assertions
			// that follow check that the type pages are still filled once the loads finish.
			screen = open(game, ServerActivity.class);
			view("telrolia_type_all").performClick();
			idle(100);
		}
		idle(300);
		view("telrolia_type_group").findViewById(10000).performClick();
		idle(300);
		assertEquals("1区", row(typeList(20000), 1));
	}

	@Test
	public void aScreenClosedBeforeItsBulletinsArriveStartsNoTicker() {
		TelroliaServer.startServer();
		ActivityController<ServerActivity> closed;
		synchronized (server) {
			// The screen is built from the intent the game started, then backed out of and
			// destroyed before any idling, so bulletins arriving later find it closed and its
			// ticker must stay empty.
			closed = Robolectric.buildActivity(ServerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
			closed.get().onBackPressed();
			closed.pause().stop().destroy();
		}
		idle(500);
		// The id is resolved through the screen opened in setup; the view read is on the closed
		// screen.
		assertEquals("", ((TextView) closed.get().findViewById(screen.getResources().getIdentifier("telrolia_bulletin_title", "id", screen.getPackageName()))).getText().toString());
	}

	@Test
	public void reachingTheEndOfTheListLoadsTheNextPage() throws Exception {
		view("telrolia_type_all").performClick();
		idle(300);
		ListView all = list("mListView_all");
		// The first page holds 50 areas; selecting row 50 reaches the end of the list, and the
		// loop polls for up to 5 s until the 6 further areas arrive.
		assertEquals(50 + 2, all.getCount());
		all.setSelection(50);
		long end = System.currentTimeMillis() + 5000;
		while (all.getCount() < 56 + 2 && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertEquals(56 + 2, all.getCount());
		assertEquals("56区", row(all, 56));
		// The next page is asked for as currentPage=2 with the same pageSize of 50.
		assertTrue(server.requests().toString().contains("listType=1&pageSize=50&currentPage=2"));
		tap(all, 56);
		await("serverDone 0");
		assertEquals("a056", serverBundle.getString("targetKey"));
	}

	@Test
	public void recentAreaIsTheOneLastPlayedAndClosingReports112() throws Exception {
		// The test expects these two calls to make a007 the recent area shown when the screen is
		// reopened.
		User.areaKey = "a007";
		GritUtil.getOrder("role1", "10");
		// The close button reports -112 and finishes the screen.
		screen.findViewById(screen.getResources().getIdentifier("telrolia_window_close", "id", screen.getPackageName())).performClick();
		assertEquals("serverDone -112 关闭区服列表", await("serverDone"));
		assertTrue(screen.isFinishing());

		TelroliaServer.startServer();
		screen = open(game, ServerActivity.class);
		idle(300);
		assertEquals(View.VISIBLE, view("telrolia_layout_recent").getVisibility());
		assertEquals("7区", ((TextView) view("telrolia_recent_area")).getText().toString());
		view("telrolia_layout_recent").performClick();
		assertEquals("serverDone 0 区服选择成功", await("serverDone"));
		assertEquals("a007", serverBundle.getString("targetKey"));
	}

	@Test
	public void openAreaIsChosenAndBecomesTheRecentOne() throws Exception {
		tap(list("mListView_recommend"), 1);
		assertEquals("serverDone 0 区服选择成功", await("serverDone"));
		assertEquals("a004", serverBundle.getString("targetKey"));
		assertEquals("http://127.0.0.1:18610/game/a004", serverBundle.getString("targetURL"));
		// targetState is stored as a byte, so the expected value must be a byte for equals to
		// match.
		assertEquals((byte) 3, serverBundle.get("targetState"));
		assertEquals("a004", User.areaKey);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void closedFullAndTooNewAreasAreRefused() throws Exception {
		view("telrolia_type_all").performClick();
		idle(300);
		ListView all = list("mListView_all");
		// refusals[position - 1] is the message expected for row position; the null at row 4 skips
		// that row.
		String[] refusals = { "区服已关闭", "区服正在维护中", "区服已爆满", null, "您的版本过低，请更新到V6以上版本" };
		for (int position = 1; position <= refusals.length; position++) {
			if (refusals[position - 1] != null) {
				tap(all, position);
				assertTrue(message().startsWith(refusals[position - 1]));
			}
		}
		// Row 6 offers a newer client version instead of refusing, and pressing OK on that dialog
		// still chooses the area.
		tap(all, 6);
		assertTrue(message().startsWith("有新的客户端版本V6"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("serverDone 0 区服选择成功", await("serverDone"));
		assertEquals("a006", serverBundle.getString("targetKey"));
	}

	/**
	 * Works like view but on any activity.
	 */
	private static View find(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	@Test
	public void tickerOpensItsBulletinAndTheListMarksReadOnes() throws Exception {
		String subject = ((TextView) view("telrolia_bulletin_title")).getText().toString();
		view("telrolia_bulletin_title").performClick();
		assertTrue(screen.isFinishing());
		BulletinActivity bulletin = open(screen, BulletinActivity.class);
		idle(300);
		assertEquals(subject, ((TextView) find(bulletin, "telrolia_layout_bulletin_show_title")).getText().toString());
		assertTrue(((TextView) find(bulletin, "telrolia_layout_bulletin_show_content")).getText().toString().startsWith(subject.startsWith("新区") ? "新区56区于" : "2区正在维护"));

		find(bulletin, "telrolia_window_back").performClick();
		BulletinListActivity list = open(bulletin, BulletinListActivity.class);
		idle(300);
		ListView rows = ((PullDownView) find(list, "telrolia_pull_down_bulletin_view")).getListView();
		assertEquals(4 + 2, rows.getCount());
		int visited = list.getResources().getColor(list.getResources().getIdentifier("telrolia_visited", "color", list.getPackageName()));
		// Only the row whose title equals the ticker's subject should show the visited colour.
		for (int position = 1; position <= 4; position++) {
			LinearLayout row = (LinearLayout) rows.getAdapter().getView(position, null, rows);
			TextView title = (TextView) row.getChildAt(0);
			assertEquals(title.getText().toString(), title.getText().toString().equals(subject), title.getCurrentTextColor() == visited);
		}
		// The date column shows the date part only.
		assertEquals("2026-11-20", ((TextView) ((LinearLayout) rows.getAdapter().getView(3, null, rows)).getChildAt(2)).getText().toString());
		for (int position = 1; position <= 4; position++) {
			LinearLayout row = (LinearLayout) rows.getAdapter().getView(position, null, rows);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(subject)) {
				// The visited row is passed back as the view to reuse for another position, so
				// this checks that the adapter resets both colours instead of keeping the visited
				// one.
				row = (LinearLayout) rows.getAdapter().getView(position == 1 ? 2 : 1, row, rows);
				assertTrue(((TextView) row.getChildAt(0)).getCurrentTextColor() != visited);
				assertTrue(((TextView) row.getChildAt(2)).getCurrentTextColor() != visited);
			}
		}

		// Tapping row 4 finishes the list and opens that bulletin.
		rows.performItemClick(null, 4, 4);
		idle(50);
		assertTrue(list.isFinishing());
		bulletin = open(list, BulletinActivity.class);
		idle(300);
		assertEquals("充值返利活动", ((TextView) find(bulletin, "telrolia_layout_bulletin_show_title")).getText().toString());
		find(bulletin, "telrolia_window_close").performClick();
		assertEquals("serverDone -112 关闭区服列表", await("serverDone"));
	}

	@Test
	public void moreOpensTheListWhoseBackAndCloseBehave() {
		view("telrolia_scroll_more").performClick();
		BulletinListActivity list = open(screen, BulletinListActivity.class);
		// Back from the list finishes it and reopens the area screen; close on the second list
		// reports -112 like the area screen's own close button.
		find(list, "telrolia_window_back").performClick();
		assertTrue(list.isFinishing());
		screen = open(list, ServerActivity.class);
		view("telrolia_scroll_more").performClick();
		list = open(screen, BulletinListActivity.class);
		find(list, "telrolia_window_close").performClick();
		assertEquals("serverDone -112 关闭区服列表", await("serverDone"));
	}
}
