/*
 * Shows the contact list tab. It inflates the layout, wires tap and long-press handlers, hands the
 * inflated view to the host MainActivity through initContactList, and starts ContactUpdateTask
 * once the activity is created. The list view sits in a static field so that the static
 * onUpdateFinished can stop the pull-refresh header without a fragment reference; each
 * onCreateView replaces it. selectedPhone and selectedName are package-visible state that
 * ContactActionClickListener reads when building its intents.
 */
package com.selnevio.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.view.PullRefreshListView;

/** Tab 0: the contacts of the selected organisation (list, sort / group-by bar, letter index, pull to sync). */
public class ContactListFragment extends Fragment {
    int selectedPosition;
    /**
     * ContactActionClickListener appends this to "tel:" and "smsto:", so it must hold the chosen
     * contact's number before that dialog is answered.
     */
    String selectedPhone;
    String selectedName;
    int tokenRetryCount;
    static PullRefreshListView listView;
    private RelativeLayout letterIndexLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_fragment, container, false);
        listView = (PullRefreshListView) view.findViewById(R.id.contactlist_list);
        letterIndexLayout = (RelativeLayout) view.findViewById(R.id.contactlist_letter_index);
        listView.setOnItemLongClickListener(new ContactLongClickListener(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                ContactItem item = (ContactItem) parent.getItemAtPosition(position);
                // Other rows open DetailActivity with position - 1 as the index. The item itself,
                // though, was fetched with the raw position through getItemAtPosition.
                if (item.getType() == 3) // a public phone group's row
                    startActivity(new Intent(getActivity(), DetailPublicActivity.class).putExtra("pgfid", item.getFriendId())
                            .putExtra("pgid", item.getGroupId()));
                else
                    ActivityUtils.openContactDetail(getActivity(), position - 1, MainActivity.userId, item.getFriendId(),
                            item.getGroupId(), MainActivity.dbHelper, false, null, 0, DetailActivity.class);
            }
        });
        ((MainActivity) getActivity()).initContactList(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sync starts here, after the host activity has finished creating, rather than in
        // onCreateView. Its only argument is an empty string.
        new ContactUpdateTask(this).execute("");
    }

    public RelativeLayout getLetterIndexLayout() {
        return letterIndexLayout;
    }

    /** Sync finished (or given up): the pull header goes back. */
    static void onUpdateFinished() {
        // The null check covers a call that arrives before any view has been created.
        if (listView != null) listView.stopRefresh();
    }
}
