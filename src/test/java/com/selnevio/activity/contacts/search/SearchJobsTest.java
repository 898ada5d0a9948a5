/*
 * Robolectric tests cover the contact search screens over locally stored data: opening a found
 * contact, forwarding their card by SMS, matching by number, a blank keyword, public-group entries
 * and calling them, the province pick and the paged chat-list search. setUp takes the database
 * DetailJobsTest.seed fills, then adds one public-group entry. search types a keyword and idles
 * the main looper, so the list is filled before assertions read it.
 */
package com.selnevio.activity.contacts.search;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.waitFor;
import static com.selnevio.activity.contacts.detail.DetailJobsTest.dialog;
import static com.selnevio.activity.contacts.detail.DetailJobsTest.member;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.activity.contacts.detail.DetailJobsTest;
import com.selnevio.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Searching the contacts kept on the phone, forwarding a card, paging and the province pick. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	/**
	 * Started fresh in each setUp and stopped in tearDown.
	 */
	StubServer server;
	ContactDbHelper db;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		db = DetailJobsTest.seed(server);
		// Public entry pgfid 9 in group 4, "市图书馆" with its phone; the "图书" search finds it and
		// dials this number.
		db.savePgFields(1001, new JSONArray().put(new JSONObject().put("pgfid", 9).put("pgid", 4).put("name", "市图书馆")
				.put("phone", "01066666666").put("groupby", "文化")));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		awaitAppThreads(); // in-flight requests end now
	}

	/**
	 * Idling runs the work that the text change posted to the main looper, so results are in the
	 * list on return.
	 */
	SearchActivity search(String keyword) {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Joins the "name" value of each adapter item, such as "[李四]". Items must be Maps, or the cast
	 * throws.
	 */
	static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((java.util.Map) list.getAdapter().getItem(i)).get("name").toString());
		}
		return names.toString();
	}

	@Test
	public void searchOpensTheContactAndForwardsItsCard() {
		SearchActivity activity = search("李");
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		assertEquals("[李四]", names(list));
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Ufid 2 is 李四's.
		assertEquals(2, detail.getIntExtra("contactUfid", 0));
		// A long click opens the options dialog; item 0 forwards the card as an SMS body of name,
		// mobile and landline.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("姓名：李四\n手机：13800000002\n固话：01012345678",
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void matchingByNumberPublicGroupsAndNothingForAnEmptyKeyword() {
		// "0003" matches 王五's number, 13800000003.
		assertEquals("[王五]", names((ListView) search("0003").findViewById(R.id.search_list)));
		// A keyword of only a space finds nothing.
		assertEquals("[]", names((ListView) search(" ").findViewById(R.id.search_list)));
		SearchActivity activity = search("图书");
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		assertEquals("[市图书馆]", names(list));
		list.performItemClick(null, 0, 0);
		DetailPublicActivity open = Robolectric.buildActivity(DetailPublicActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("01066666666", ((TextView) open.findViewById(R.id.detail_publicgroup_phone)).getText().toString());
		open.findViewById(R.id.detail_publicgroup_phoneButton).performClick();
		assertEquals("tel:01066666666", shadowOf(open).getNextStartedActivity().getDataString());
	}

	@Test
	public void chatlistSearchPagesAndPicksAProvince() throws Exception {
		List<Object> more = new ArrayList<Object>();
		for (int i = 0; i < 33; i++) {
			// 33 members of organisation 8, all in province 11.
			more.add(member(100 + i, 0, "成员" + i, "1390000" + (1000 + i), "").put("province", 11));
		}
		db.saveMembers(1001, more, null, 8);
		// The province row is inserted directly, so the list offers 北京.
		db.getDatabase().execSQL("insert into p_province(pid,pname) values(11,'北京')");
		SearchForProvinceActivity provinces = Robolectric.buildActivity(SearchForProvinceActivity.class).setup().get();
		((ListView) ((ViewGroup) provinces.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		Intent picked = shadowOf(provinces).getNextStartedActivity();
		ActivityController<SearchChatlistActivity> controller = Robolectric.buildActivity(SearchChatlistActivity.class).setup();
		final SearchChatlistActivity activity = controller.get();
		// Delivers the province pick to the already running chat-list search.
		controller.newIntent(picked);
		// The first page holds 30 of the 33 members.
		waitFor(() -> activity.results.size() == 30);
		// Message 1 makes the handler load the next page, bringing the total to 33.
		activity.handler.sendEmptyMessage(1);
		waitFor(() -> activity.results.size() == 33);
		assertEquals("找到33个联系人", activity.tipText.getText().toString());
	}
}
