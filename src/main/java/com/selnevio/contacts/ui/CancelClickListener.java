/*
 * Cancel button of the card dialog: it dismisses whatever dialog the adapter holds in cardDialog
 * at click time, which prepareDialogs replaces on each call.
 */
package com.selnevio.contacts.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
        final SearchGroupAdapter adapter;

        CancelClickListener(SearchGroupAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            adapter.cardDialog.dismiss();
        }
    }
