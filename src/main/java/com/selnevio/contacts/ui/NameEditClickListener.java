/*
 * Click listener for a search-result row. It first calls prepareDialogs for the row. A user with a
 * stored real name then gets the verify dialog, holding that name trimmed; any other user gets the
 * card dialog.
 */
package com.selnevio.contacts.ui;

import android.view.View;

final class NameEditClickListener implements View.OnClickListener {
	int position;
	final SearchGroupAdapter owner;
	
	public NameEditClickListener(SearchGroupAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		this.owner.prepareDialogs(position);
		if (owner.hasRealName()) {
			owner.userName = owner.userDb.getUserValue(owner.id,
					"real_name").toString().trim();
			owner.setupVerifyDialog(position);
			owner.verifyDialog.show();
		} else {
			owner.cardDialog.show();
		}
	}
}
