package com.selnevio.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.chat.ChatActivity;
import com.selnevio.lib.utils.database.ContactDbHelper;

/** Tab 1: the user's chats from the local database, the latest first; kept current as chats are synced. */
public class ChatListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ContactDbHelper db;
	private SimpleCursorAdapter adapter;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadChats();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_list_fragment, container, false);
		db = ContactDbHelper.getInstance(getActivity(), "chahaoyou");
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.chat_list_item, null,
				new String[] { "chatname", "last_content" }, new int[] { R.id.chat_list_name, R.id.chat_list_content }, 0);
		ListView list = (ListView) view.findViewById(R.id.chat_list_view);
		list.setEmptyView(view.findViewById(R.id.chat_list_empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("cn.example.action.readdb");
		filter.addAction("cn.example.action.broadcast");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		loadChats();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	private void loadChats() {
		if (adapter != null) {
			adapter.changeCursor(db.queryChats(db.getCurrentUserId()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("name", c.getString(c.getColumnIndex("chatname")));
		intent.putExtra("chatid", c.getInt(c.getColumnIndex("chatid")));
		intent.putExtra("chatType", c.getInt(c.getColumnIndex("type")));
		startActivity(intent);
	}
}
