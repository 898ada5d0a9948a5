package com.selnevio.activity.contacts.list;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class UserFieldsFetchTask extends AsyncTask
{

    long recordId;
    final MainActivity activity;

    UserFieldsFetchTask(MainActivity activity)
    {
        this.activity = activity;
        recordId = 0L;
    }

    private JSONObject fetchUserFields()
    {
        String s = (new StringBuilder("https://www.contacts-api.example/apiV2/getSpecificUserfield.php?eid=")).append(AppConfig.eid).append("&uid=").append(MainActivity.userId).append("&token=").append(MainActivity.dbHelper.getUserValue(MainActivity.userId, "token")).toString();
        JSONObject jsonobject = new JSONObject();
        if(MainActivity.dbHelper.userfieldTableVersion == 0 && activity.userFieldNames != null)
        {
            for(int i = 0; i < activity.userFieldNames.size(); i++)
            {
                s = (new StringBuilder(String.valueOf(s))).append("&field[]=").append((String)activity.userFieldNames.get(i)).toString();
                if(AppConfig.usePostApi)
                {
                    try
                    {
                        jsonobject.put((new StringBuilder(String.valueOf(i))).toString(), (new StringBuilder(String.valueOf((String)activity.userFieldNames.get(i)))).toString());
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                }
            }
        }
        if(MainActivity.dbHelper.needMsgRefresh)
        {
            s = (new StringBuilder(String.valueOf(s))).append("&field[]=authority").toString();
            try
            {
                jsonobject.put("authority", "");
            }
            catch(JSONException jsonexception1)
            {
                jsonexception1.printStackTrace();
            }
        }
        recordId = MainActivity.dbHelper.insertPendingRequest(MainActivity.userId, s, AppConfig.userFieldLogType, System.currentTimeMillis() / 1000L);
        List dataMap = new ArrayList();
        if(AppConfig.usePostApi)
        {
            JSONObject jsonobject1 = new JSONObject();
            try
            {
                jsonobject1.put("action", "3nA1I2LdOE0LMNBN");
                jsonobject1.put("eid", (new StringBuilder(String.valueOf(AppConfig.eid))).toString());
                jsonobject1.put("uid", (new StringBuilder(String.valueOf(MainActivity.userId))).toString());
                jsonobject1.put("token", MainActivity.dbHelper.getUserValue(MainActivity.userId, "token"));
                jsonobject1.put("field", jsonobject);
                BasicNameValuePair namevaluepair = new BasicNameValuePair("data", jsonobject1.toString());
                (new StringBuilder("paramValuePair=====")).append(namevaluepair).toString();
                dataMap.add(namevaluepair);
            }
            catch(JSONException jsonexception2)
            {
                jsonexception2.printStackTrace();
            }
        }
        (new StringBuilder("dataMap=====")).append(dataMap).toString();
        (new StringBuilder("\u6267\u884c\u6570\u636e\u5e93\u7684\u65b0\u5b57\u6bb5\u6dfb\u52a0\u66f4\u65b0\u64cd\u4f5c=====")).append(s).toString();
        try
        {
            if(AppConfig.usePostApi)
                return ApiPostClient.post("https://www.contacts-api.example/apiV2/api.php", dataMap, activity.getApplicationContext());
            return HttpRequestUtils.getJson(activity.getApplicationContext(), s);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch(JSONException jsonexception3)
        {
            jsonexception3.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... aobj)
    {
        return fetchUserFields();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        super.onPostExecute(jsonobject);
        (new StringBuilder("\u6267\u884c\u6570\u636e\u5e93\u7684\u65b0\u5b57\u6bb5\u6dfb\u52a0\u66f4\u65b0\u64cd\u4f5c=====")).append(jsonobject).toString();
        try
        {
            if(jsonobject != null && jsonobject.has("state") && jsonobject.getBoolean("state"))
            {
                if(jsonobject.has("user"))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray("user");
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject jsonobject1 = (JSONObject)jsonarray.get(i);
                        int j = jsonobject1.getInt("ufid");
                        if(MainActivity.dbHelper.userfieldTableVersion == 0 && activity.userFieldNames != null)
                        {
                            MainActivity.dbHelper.saveUserFields(MainActivity.userId, j, activity.userFieldNames, jsonobject1);
                        } else
                        {
                            activity.userFieldNames = new ArrayList();
                            activity.userFieldNames.add("authority");
                            MainActivity.dbHelper.saveUserFields(MainActivity.userId, j, activity.userFieldNames, jsonobject1);
                        }
                    }
                }
                MainActivity.dbHelper.removePendingRequest(MainActivity.userId, AppConfig.userFieldLogType, recordId);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }
}
