/*
 * Reports a client id for the current signed-in user to the contacts API on a background thread.
 * run reads the user id and token from the ContactDbHelper session and builds one of two requests,
 * chosen by AppConfig.usePostApi: a GET query string, or a single "data" form field holding a JSON
 * request. It then sends that request with retries. Nothing is returned to the caller, and
 * failures are only printed.
 */
package com.selnevio.activity.contacts.list;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

/**
 * Runs as a plain Thread, so the network calls in run execute off the UI thread.
 */
final class ClientReportThread extends Thread
{

    final MainActivity activity;
    private Context context;
    private String clientId;
    private ContactDbHelper userSession;

    public ClientReportThread(MainActivity activity, ContactDbHelper userSession, String clientId, Context context)
    {
        this.activity = activity;
        this.userSession = userSession;
        this.clientId = clientId;
        this.context = context;
    }

    @Override
    public final void run()
    {
        // A non-positive id means no user is signed in, so nothing is sent.
        int uid = userSession.getCurrentUserId();
        if(uid <= 0)
            return;
        // Used only on the GET path; the POST path carries the same values in the JSON body.
        String url = "https://www.contacts-api.example/apiV2/onUserReportBI.php?uid=" + uid + "&token=" + userSession.getUserValue(uid, "token") + "&eid=" + AppConfig.eid + "&platform=" + AppConfig.platform + "&version=0302000" + "&cid=" + clientId;
        List postData = new ArrayList();
        if(AppConfig.usePostApi)
        {
            postData = new ArrayList();
            JSONObject request = new JSONObject();
            try
            {
                request.put("action", "n6BfNVzIPQMdvx5P");
                request.put("eid", String.valueOf(AppConfig.eid));
                request.put("uid", String.valueOf(uid));
                request.put("token", userSession.getUserValue(uid, "token"));
                request.put("platform", AppConfig.platform);
                request.put("version", "0302000");
                request.put("cid", String.valueOf(clientId));
                // The whole request travels as one form field named "data" holding the serialized
                // JSON object.
                postData.add(new BasicNameValuePair("data", request.toString()));
            }
            catch(JSONException e)
            {
                // On a JSON error postData stays empty and the POST is still attempted.
                e.printStackTrace();
            }
        }
        // Up to three attempts until the server reports success
        for(int i = 0; i < 3; i++)
            try
            {
                JSONObject response;
                if(AppConfig.usePostApi)
                    response = ApiPostClient.post("https://www.contacts-api.example/apiV2/api.php", postData, context);
                else
                    response = HttpRequestUtils.getJson(context, url);
                // A response without a "state" key, or with state false, falls through to the next
                // attempt; any exception from the call or from reading the response is printed and
                // the loop moves on.
                if(response.has("state") && response.getBoolean("state"))
                    return;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    }
}
