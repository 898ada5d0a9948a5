/*
 * Hides the soft keyboard for both verify fields, then dismisses the adapter's verify dialog; it
 * serves as the verify dialog's cancel button and as the connection-failure dialog's confirm
 * button.
 */
package com.selnevio.contacts.ui;

import android.content.DialogInterface;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class VerifyCancelListener implements DialogInterface.OnClickListener {
        final SearchGroupAdapter adapter;

        VerifyCancelListener(SearchGroupAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityUtils.hideKeyboard(adapter.nameEdit);
            ActivityUtils.hideKeyboard(adapter.answerEdit);
            adapter.verifyDialog.dismiss();
        }

    }
