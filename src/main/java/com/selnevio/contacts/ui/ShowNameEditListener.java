/*
 * Handles the verify dialog's name button: it hides the row showing the stored name and reveals
 * the adapter's name field, reading that field and answerEdit from the adapter at click time.
 */
package com.selnevio.contacts.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class ShowNameEditListener implements View.OnClickListener {
        private final LinearLayout noEditLayout;
        final SearchGroupAdapter adapter;

        ShowNameEditListener(SearchGroupAdapter adapter, LinearLayout noEditLayout) {
            this.adapter = adapter;
            this.noEditLayout = noEditLayout;
        }

        @Override
        public void onClick(View v) {
            noEditLayout.setVisibility(View.GONE);
            adapter.nameEdit.setVisibility(View.VISIBLE);
            // Focus moves from the answer field to the name field before the soft keyboard opens
            // on it.
            adapter.answerEdit.setFocusable(false);
            adapter.nameEdit.setFocusable(true);
            ActivityUtils.showSoftInput(adapter.nameEdit);
        }

    }
