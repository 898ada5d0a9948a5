/*
 * Runnable that calls DetailActivity.deleteUserField on whatever thread runs it.
 */
package com.selnevio.activity.contacts.detail;

/**
 * 子线程任务
 */
final class DetailDeleteTask implements Runnable {
	final DetailActivity activity;

	DetailDeleteTask(DetailActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void run() {
		activity.deleteUserField();
	}
}
