/*
 * Sorts a news list in place: unread items come before read ones, and each group is ordered by
 * descending aid.
 */
package com.selnevio.lib.utils.utils;

import com.selnevio.lib.model.MsgListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class NewsUtils {
	/** Unread news first, each part newest (highest aid) first. */
	public static void sortNews(List<MsgListItem> news) {
		Collections.sort(news, new Comparator<MsgListItem>() {
			public int compare(MsgListItem a, MsgListItem b) {
				// b minus a gives descending aid. A read item compares greater, so it sorts after
				// unread ones.
				return a.isRead() != b.isRead() ? (a.isRead() ? 1 : -1) : b.getAid() - a.getAid();
			}
		});
	}
}
