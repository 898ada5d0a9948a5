package com.selnevio.lib.model;

/** Hook run before the invitation SMS opens; nothing is recorded. */
public final class InviteTracker {
	public static void onInviteSent() {
	}
}
