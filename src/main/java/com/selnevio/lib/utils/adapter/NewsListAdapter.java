/*
 * Draws MsgListItem rows from an untyped list, casting each element, so the list must hold only
 * that type. markRead sets the row object's flag, stores the read state for its aid through the
 * database helper and redraws, so the unread mark disappears at once. isRead reads only the
 * in-memory flag.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.MsgListItem;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.List;

/**
 * Rows of the news / activity lists (msg_activity): title, text and an unread mark.
 */
public final class NewsListAdapter extends ReadMarkAdapter {
	private final Context context;
	private final List items;

	public NewsListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	private MsgListItem item(int position) {
		return (MsgListItem) items.get(position);
	}

	public void markRead(int position) {
		item(position).read = true;
		// Stores the read state by aid; the redraw below uses the in-memory flag set just above.
		ContactDbHelper.getInstance(context, "chahaoyou").markMessageRead(item(position).getAid());
		notifyDataSetChanged();
	}

	public boolean isRead(int position) {
		return item(position).isRead();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.msg_newslist_item, parent, false);
		}
		MsgListItem item = item(position);
		((TextView) view.findViewById(R.id.msg_news_item_title)).setText(item.title);
		((TextView) view.findViewById(R.id.msg_news_item_content)).setText(item.content == null ? "" : Html.fromHtml(item.content).toString());
		// INVISIBLE rather than GONE keeps the mark's space, so rows line up whether read or not.
		view.findViewById(R.id.msg_news_item_unread).setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
