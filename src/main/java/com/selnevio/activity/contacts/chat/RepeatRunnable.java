package com.selnevio.activity.contacts.chat;

final class RepeatRunnable implements Runnable {
	private final ChatActivity activity;

	RepeatRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reschedules itself every 100 ms until removed from amplitudeHandler, and does nothing else.
	 */
	@Override
	public final void run() {
		activity.amplitudeHandler.postDelayed(this, 100L);
	}
}
