/*
 * The constructor fills every field of a news-list row. The fields stay public, and
 * NewsListAdapter.markRead sets read to true in place.
 */
package com.selnevio.lib.model;

/** A row of the news list (msg_activity). */
public class MsgListItem {
	public int aid, mid, gid;
	public String imageUrl, title, content, url;
	public boolean read, signedUp, needExecute;

	public MsgListItem(int aid, int mid, int gid, String imageUrl, String title, String content, boolean read,
			String url, boolean signedUp, boolean needExecute) {
		this.aid = aid;
		this.mid = mid;
		this.gid = gid;
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
		this.read = read;
		this.url = url;
		this.signedUp = signedUp;
		this.needExecute = needExecute;
	}

	public int getAid() {
		return aid;
	}

	public boolean isRead() {
		return read;
	}
}
