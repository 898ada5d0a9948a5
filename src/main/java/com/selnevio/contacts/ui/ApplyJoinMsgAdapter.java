/*
 * Lists the current user's apply-join messages from the local database and sends the admin's
 * decision to the server. notifyDataSetChanged rebuilds the item list from a cursor, and getView
 * binds each row with its accept and reject buttons. deal sends one request for one row or for all
 * rows on a worker thread, marks each row the server handled as read, and reports through
 * ApplyResultHandler. openEditor starts LoadGroupMembersTask for an accepted row. A request that
 * fails on the network is stored as a pending request.
 */
package com.selnevio.contacts.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.personal.edit.UserEditByAdminActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The open join requests of the admin's organisations (apply-join messages); each is accepted or rejected, or all ignored. */
public final class ApplyJoinMsgAdapter extends BaseAdapter {
	/** True while the admin edits the member record of a request he accepted (UserEditByAdminActivity). */
	public static boolean pendingJoin;
	Context context;
	int uid;
	ContactDbHelper userDb;
	Object currentGroup = ExitApplication.currentGroup;
	Class targetActivity = UserEditByAdminActivity.class;
	ProgressDialog progressDialog;
	public boolean ignoreAll;
	private final List<ContentValues> items = new ArrayList<ContentValues>();
	private final Handler handler = new ApplyResultHandler(this);

	public ApplyJoinMsgAdapter(Context context) {
		this.context = context;
		userDb = ContactDbHelper.getInstance(context, "chahaoyou");
		uid = userDb.getCurrentUserId();
		// The overridden notifyDataSetChanged fills items before the first getView; it needs
		// userDb and uid, so they are set first.
		notifyDataSetChanged();
	}

	/** Reloads the open requests from the local messages, then redraws. */
	@Override
	public void notifyDataSetChanged() {
		items.clear();
		Cursor c = userDb.queryApplyJoinMsgs(uid);
		while (c.moveToNext()) {
			ContentValues row = new ContentValues();
			// The whole row is copied, so mid, gid, title and content can be read by column name
			// after the cursor is closed.
			DatabaseUtils.cursorRowToContentValues(c, row);
			items.add(row);
		}
		c.close();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is reloaded.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.apply_join_item, null);
		}
		ContentValues row = items.get(position);
		((TextView) view.findViewById(R.id.apply_join_title)).setText(row.getAsString("title"));
		((TextView) view.findViewById(R.id.apply_join_content)).setText("验证信息：" + row.getAsString("content"));
		// Both listeners are set again on every call, so a recycled view acts on its current
		// position and not on an older one.
		view.findViewById(R.id.apply_join_accept).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deal(position, 1);
			}
		});
		view.findViewById(R.id.apply_join_reject).setOnClickListener(new ApplyJoinClickListener(this, position));
		return view;
	}

	/** deal 1 accepts, 2 rejects the request at position; position -1 ignores (3) all open requests. */
	public void deal(final int position, final int deal) {
		// The rows are copied before the thread starts: position -1 takes every item, and any
		// other position takes a one-element copy, e.g. position 2 copies items.subList(2, 3).
		final List<ContentValues> rows = position < 0 ? new ArrayList<ContentValues>(items) : new ArrayList<ContentValues>(items.subList(position, position + 1));
		progressDialog = ProgressDialog.show(context, "提示", "正在递交...");
		new Thread(new Runnable() {
			public void run() {
				StringBuilder url = new StringBuilder("https://www.contacts-app.example/apiV2/onAdminDealJoinRequest.php?uid=" + uid
						+ "&token=" + userDb.getUserValue(uid, "token") + "&eid=" + AppConfig.eid + "&deal=" + deal);
				for (ContentValues row : rows) {
					// One mid[] parameter is added per row, in the order of rows; the server's
					// message array is matched back to rows by that same index.
					url.append("&mid[]=").append(row.getAsInteger("mid"));
				}
				// What 2 is the failure message; it is replaced by a what 1 message only when the
				// overall state is true.
				Message message = handler.obtainMessage(2);
				try {
					JSONObject json = HttpRequestUtils.getJson(context, url.toString());
					if (json.getBoolean("state")) {
						JSONArray results = json.getJSONArray("message");
						for (int i = 0; i < results.length(); i++) {
							if (results.getJSONObject(i).getBoolean("state")) {
								ContentValues row = rows.get(i);
								// The copied list holds the same ContentValues objects as items,
								// so this ufid also reaches items, where openEditor reads it.
								row.put("ufid", results.getJSONObject(i).optInt("ufid"));
								// For every row the server accepted individually, recent_signup
								// stores the deal code and the message is marked read.
								userDb.updateMessageValue(uid, row.getAsInteger("mid"), row.getAsInteger("gid"), "recent_signup", String.valueOf(deal));
								userDb.updateMessageValue(uid, row.getAsInteger("mid"), row.getAsInteger("gid"), "flag_read", "1");
							}
						}
						// On accept the position goes to the handler; reject and ignore-all send
						// -1 instead.
						message = handler.obtainMessage(1, deal == 1 ? position : -1);
					} else {
						message.obj = json.optString("error");
					}
				} catch (IOException e) {
					// Replayed at the next start by ApplyJoinStatusTask.
					userDb.insertPendingRequest(uid, url.toString(), AppConfig.applyStatusLogType, System.currentTimeMillis() / 1000);
					// On this path the local messages are left unchanged; only the pending request
					// is stored.
					message.obj = "网络不给力，将在联网后自动递交";
				} catch (JSONException e) {
					// For a malformed reply, the parser's message is shown instead.
					message.obj = e.getMessage();
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	/** After an accepted request: loads the organisation's members and opens the new member's record for editing. */
	public void openEditor(int position) {
		ContentValues row = items.get(position);
		pendingJoin = true;
		new LoadGroupMembersTask(this, row.getAsInteger("gid"), row.getAsInteger("mid"), row.getAsInteger("ufid"), position).execute();
	}

	/** Ignore-all is done: no open request is left. */
	void clearPendingMessages() {
		// Only the in-memory list is emptied here; the local messages are not read again.
		ignoreAll = false;
		items.clear();
	}
}
