/*
 * Fetches chosen user fields for the current user from the contacts API in an AsyncTask and stores
 * them in the local database. The background phase builds the field list, logs the GET URL as a
 * pending request, and sends either a GET with repeated field[] parameters or a POST with one JSON
 * "data" field, depending on AppConfig.usePostApi. onPostExecute saves each returned user's fields
 * and removes the pending entry only when the response reports success. recordId carries the
 * pending entry id from the first phase to the second.
 */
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

    /**
     * Assigned in the background phase from insertPendingRequest and read in onPostExecute; it is
     * 0 until then.
     */
    long recordId;
    final MainActivity activity;

    UserFieldsFetchTask(MainActivity activity)
    {
        this.activity = activity;
        recordId = 0L;
    }

    private JSONObject fetchUserFields()
    {
        String url = "https://www.contacts-api.example/apiV2/getSpecificUserfield.php?eid=" + AppConfig.eid + "&uid=" + MainActivity.userId + "&token=" + MainActivity.dbHelper.getUserValue(MainActivity.userId, "token");
        JSONObject fields = new JSONObject();
        // Names are requested only when the table version is 0 and a name list exists. The URL and
        // the JSON map are built in step, with the map keyed by position; for example, names [a,
        // b] give field[]=a&field[]=b and {"0":"a","1":"b"}.
        if(MainActivity.dbHelper.userfieldTableVersion == 0 && activity.userFieldNames != null)
        {
            for(int i = 0; i < activity.userFieldNames.size(); i++)
            {
                url = url + "&field[]=" + (String)activity.userFieldNames.get(i);
                if(AppConfig.usePostApi)
                {
                    try
                    {
                        fields.put(String.valueOf(i), String.valueOf((String)activity.userFieldNames.get(i)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        // authority is added as one more field[] in the URL and as its own key with an empty value
        // in the JSON map.
        if(MainActivity.dbHelper.needMsgRefresh)
        {
            url = url + "&field[]=authority";
            try
            {
                fields.put("authority", "");
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        // The request is logged with the GET URL and a timestamp in seconds before sending, so a
        // failed call leaves the entry in place.
        recordId = MainActivity.dbHelper.insertPendingRequest(MainActivity.userId, url, AppConfig.userFieldLogType, System.currentTimeMillis() / 1000L);
        List postData = new ArrayList();
        if(AppConfig.usePostApi)
        {
            JSONObject data = new JSONObject();
            try
            {
                data.put("action", "3nA1I2LdOE0LMNBN");
                data.put("eid", String.valueOf(AppConfig.eid));
                data.put("uid", String.valueOf(MainActivity.userId));
                data.put("token", MainActivity.dbHelper.getUserValue(MainActivity.userId, "token"));
                data.put("field", fields);
                postData.add(new BasicNameValuePair("data", data.toString()));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        // IO or JSON failures return null, which onPostExecute treats as failure.
        try
        {
            if(AppConfig.usePostApi)
                return ApiPostClient.post("https://www.contacts-api.example/apiV2/api.php", postData, activity.getApplicationContext());
            return HttpRequestUtils.getJson(activity.getApplicationContext(), url);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return fetchUserFields();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JSONObject response = (JSONObject)result;
        super.onPostExecute(response);
        try
        {
            // A missing or false state skips saving and leaves the pending entry in place.
            if(response != null && response.has("state") && response.getBoolean("state"))
            {
                if(response.has("user"))
                {
                    JSONArray users = response.getJSONArray("user");
                    for(int i = 0; i < users.length(); i++)
                    {
                        JSONObject user = (JSONObject)users.get(i);
                        int ufid = user.getInt("ufid");
                        // Otherwise the activity's name list is replaced with a new list holding
                        // only "authority", once for each user, and that list stays on the
                        // activity afterwards.
                        if(MainActivity.dbHelper.userfieldTableVersion == 0 && activity.userFieldNames != null)
                        {
                            MainActivity.dbHelper.saveUserFields(MainActivity.userId, ufid, activity.userFieldNames, user);
                        } else
                        {
                            activity.userFieldNames = new ArrayList();
                            activity.userFieldNames.add("authority");
                            MainActivity.dbHelper.saveUserFields(MainActivity.userId, ufid, activity.userFieldNames, user);
                        }
                    }
                }
                // Runs after a successful state even when the response has no "user" array.
                MainActivity.dbHelper.removePendingRequest(MainActivity.userId, AppConfig.userFieldLogType, recordId);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
