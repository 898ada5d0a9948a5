/*
 * Turns SearchGroupAdapter's result codes into UI changes on this handler's thread: it closes any
 * showing progress dialog, then on success refreshes the list and toasts, or on failure toasts the
 * server's error text.
 */
package com.selnevio.contacts.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;

class ApplyHandler extends Handler {
   
    final SearchGroupAdapter adapter;

    ApplyHandler(SearchGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case SearchGroupAdapter.SUCCESS_CODE:
            if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
                adapter.progressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
            Toast.makeText(adapter.context, "申请成功，请等待管理员批准", Toast.LENGTH_SHORT).show();
            break;
        case SearchGroupAdapter.ERROR_CODE:
            if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
                adapter.progressDialog.dismiss();
            }
            try {
                // Reads the error field of the response the adapter stored before sending
                // ERROR_CODE; if that field is absent the JSONException is printed and no toast
                // appears.
                Toast.makeText(adapter.context, "申请失败，原因：" + adapter.response.getString("error"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }

}
