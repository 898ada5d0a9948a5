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
        int uid = userSession.getCurrentUserId();
        if(uid <= 0)
            return;
        String url = (new StringBuilder("https://www.contacts-api.example/apiV2/onUserReportBI.php?uid=")).append(uid).append("&token=").append(userSession.getUserValue(uid, "token")).append("&eid=").append(AppConfig.eid).append("&platform=").append(AppConfig.platform).append("&version=").append("0302000").append("&cid=").append(clientId).toString();
        List dataMap = new ArrayList();
        if(AppConfig.usePostApi)
        {
            dataMap = new ArrayList();
            JSONObject jsonobject = new JSONObject();
            try
            {
                jsonobject.put("action", "n6BfNVzIPQMdvx5P");
                jsonobject.put("eid", (new StringBuilder(String.valueOf(AppConfig.eid))).toString());
                jsonobject.put("uid", (new StringBuilder(String.valueOf(uid))).toString());
                jsonobject.put("token", userSession.getUserValue(uid, "token"));
                jsonobject.put("platform", AppConfig.platform);
                jsonobject.put("version", "0302000");
                jsonobject.put("cid", (new StringBuilder(String.valueOf(clientId))).toString());
                dataMap.add(new BasicNameValuePair("data", jsonobject.toString()));
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        (new StringBuilder("Report ClientID: ")).append(url).toString();
        // Up to three attempts until the server reports success
        for(int i = 0; i < 3; i++)
            try
            {
                JSONObject jsonobject1;
                if(AppConfig.usePostApi)
                    jsonobject1 = ApiPostClient.post("https://www.contacts-api.example/apiV2/api.php", dataMap, context);
                else
                    jsonobject1 = HttpRequestUtils.getJson(context, url);
                if(jsonobject1.has("state") && jsonobject1.getBoolean("state"))
                    return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
    }
}
