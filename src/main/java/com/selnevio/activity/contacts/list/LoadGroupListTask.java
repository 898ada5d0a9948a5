package com.selnevio.activity.contacts.list;

import android.content.Intent;

import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ContactsListHelper;
import com.selnevio.lib.utils.utils.StringUtils;

final class LoadGroupListTask implements Runnable {
    final MainActivity activity;

    LoadGroupListTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run(){
		String token;
		String tmpToken;
		String time;
		JSONObject jsonResponse;
    	try {
            if(activity.refreshRequested){
				new Thread(activity.fetchGroupListTask).start();
            }else{
                token = MainActivity.dbHelper.getUserValue(MainActivity.userId, "token");
                tmpToken = MainActivity.dbHelper.getUserValue(MainActivity.userId, "temp_token");
				// Both conditions are needed: a zero hasgrouplist flag and a non-empty temporary
				// token together select the full fetch.
				if((MainActivity.dbHelper.getUserInt(MainActivity.userId, "hasgrouplist") == 0) && !StringUtils.isEmpty(tmpToken)){
					new Thread(activity.fetchGroupListTask).start();
				}else{
					if(!MainActivity.dbHelper.isGroupListLoaded(MainActivity.userId)){
		                // The request carries the user id, token, eid, platform, a fixed version
		                // string and the stored cid setting.
		                String url = "https://www.directory.example/apiV2/getGroupsList.php?uid=" + MainActivity.userId + "&token=" + token + "&eid=" + AppConfig.eid +"&platform=" + AppConfig.platform + "&version=0302000" + "&cid=" +MainActivity.dbHelper.getSetting(AppConfig.cidKey);
		                jsonResponse = HttpRequestUtils.getJson(activity, url);
		                if(!jsonResponse.has("group_list")){
							// Storing 0 here makes later runs that hold a temporary token take the
							// full fetch branch.
							MainActivity.dbHelper.putUserField(MainActivity.userId, "hasgrouplist", "0");
							Intent intentNoOrg = new Intent(activity, NoGroupActivity.class);
							activity.startActivity(intentNoOrg);
		                }else{
		                    // A missing update_time is saved as an empty string.
		                    time = jsonResponse.has("update_time") ? jsonResponse.getString("update_time") : "";
		                    MainActivity.dbHelper.saveGroupList(jsonResponse, MainActivity.userId, time);
		                }
					}
				}
	            // Reached on both the stored-list and the freshly-loaded path, but not after a
	            // handoff to fetchGroupListTask.
	            if(MainActivity.dbHelper.getUserInt(MainActivity.userId, "haspgrouplist") != 0){
	            	ContactsListHelper.fetchPublicGroups(activity, MainActivity.userId, token);
	            }
	            // Set before the handler message, so the flag is already true when message 2 is
	            // handled.
	            AppConfig.groupListLoaded = true;
	            activity.handler.sendEmptyMessage(2);
             }
        } catch (Exception e) {
        	activity.handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
