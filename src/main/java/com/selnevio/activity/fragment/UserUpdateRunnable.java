package com.selnevio.activity.fragment;

import com.selnevio.activity.contacts.list.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Saves the changed contacts (user[]) of a getUpdateListM answer, then has the main screen reload the list. */
final class UserUpdateRunnable implements Runnable {
    final ContactListFragment fragment;
    private final JSONObject result;

    UserUpdateRunnable(ContactListFragment fragment, JSONObject result) {
        this.fragment = fragment;
        this.result = result;
    }

    public void run() {
        try {
            MainActivity.dbHelper.saveContacts(MainActivity.userId, result.getJSONArray("user"), true,
                    Long.parseLong(result.getString("update_time")));
            ((MainActivity) fragment.getActivity()).handler.sendEmptyMessage(20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
