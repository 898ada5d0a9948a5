package com.selnevio.lib.utils.database;

import java.util.HashSet;
import java.util.Set;

/** Uids of accounts that administer a group, collected by ContactDbHelper.saveAdmins. */
public final class UidCache {
	public static Set<String> cachedUids = new HashSet<String>();
}
