/*
 * Copies each switch change into the MessageItem at one fixed adapter position, bound at
 * construction, so a listener always writes to the row it was made for.
 */
package com.selnevio.lib.utils.adapter;

import com.selnevio.lib.model.MessageItem;
import com.selnevio.lib.view.OnSwitchChangedListener;

/** Keeps a row's switch state in its MessageItem. */
final class SwitchToggleListener implements OnSwitchChangedListener {
	private final SwitchAdapter adapter;
	private final int position;

	SwitchToggleListener(SwitchAdapter switchAdapter, int row) {
		adapter = switchAdapter;
		position = row;
	}

	@Override
	public void onSwitchChanged(boolean checked) {
		((MessageItem) adapter.getItem(position)).setChecked(checked);
	}
}
