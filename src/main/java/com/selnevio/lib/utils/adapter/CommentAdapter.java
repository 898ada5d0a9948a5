/*
 * Draws one row per MsgComment from the given list, recycling row views and casting each element
 * to MsgComment, so the list must hold only that type. The name line gets a reply suffix only when
 * the comment names a recipient; the comment text and the group field are set as given.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.MsgComment;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.ArrayList;

/**
 * Comments of a message: "name 回复 to_name：comment" and the group field.
 */
public final class CommentAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList comments;

	public CommentAdapter(Context context, ArrayList comments, ContactDbHelper db) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled row is offered; every text view is set below, so nothing
		// from a previous comment survives reuse.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.msg_discuss_item, parent, false);
		}
		MsgComment comment = (MsgComment) comments.get(position);
		// Name "A" with toName "B" shows "A 回复 B"; with toName "" or null it shows just "A".
		boolean reply = comment.toName != null && comment.toName.length() > 0;
		((TextView) view.findViewById(R.id.msg_discuss_item_name)).setText(comment.name + (reply ? " 回复 " + comment.toName : ""));
		((TextView) view.findViewById(R.id.msg_discuss_item_comment)).setText(comment.comment);
		((TextView) view.findViewById(R.id.msg_discuss_item_groupby)).setText(comment.groupBy);
		return view;
	}
}
