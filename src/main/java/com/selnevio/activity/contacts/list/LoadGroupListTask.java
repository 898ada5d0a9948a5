package com.selnevio.activity.contacts.list;

import android.content.Intent;

import org.json.JSONObject;

import com.selnevio.common.Globals;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpUtil;
import com.selnevio.lib.utils.utils.PersonalGroupUtil;
import com.selnevio.lib.utils.utils.StringUtil;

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
				String str = Globals.logTag;

				new Thread(activity.fetchGroupListTask).start();
            }else{
                token = MainActivity.dbHelper.getUserString(MainActivity.uid, "token");
                tmpToken = MainActivity.dbHelper.getUserString(MainActivity.uid, "temp_token");
				String str = new StringBuilder().append(MainActivity.dbHelper.getUserInt(MainActivity.uid, "hasgrouplist")).append(" and ").append(StringUtil.isEmpty(tmpToken)).toString();
				if((MainActivity.dbHelper.getUserInt(MainActivity.uid, "hasgrouplist") == 0) && !StringUtil.isEmpty(tmpToken)){
					str = Globals.logTag;
					new Thread(activity.fetchGroupListTask).start();
				}else{
					str = Globals.logTag;
					if(!MainActivity.dbHelper.isGroupListLoaded(MainActivity.uid)){
		                String url = "http://www.directory.example/apiV2/getGroupsList.php?uid=" + MainActivity.uid + "&token=" + token + "&eid=" + AppConfig.eid +"&platform=" + AppConfig.platform + "&version=0302000" + "&cid=" +MainActivity.dbHelper.getClientId(AppConfig.clientIdKey);
		                jsonResponse = HttpUtil.getJson(activity, url);
		                if(!jsonResponse.has("group_list")){
							MainActivity.dbHelper.setUserInt(MainActivity.uid, "hasgrouplist", 0);
							Intent intentNoOrg = new Intent(activity, NoGroupActivity.class);
							activity.startActivity(intentNoOrg);
		                }else{
		                    time = jsonResponse.has("update_time") ? jsonResponse.getString("update_time") : "";
		                    MainActivity.dbHelper.saveGroupList(jsonResponse, MainActivity.uid, time);
		                }
					}
				}
	            if(MainActivity.dbHelper.getUserInt(MainActivity.uid, "haspgrouplist") != 0){
	            	PersonalGroupUtil.load(activity, MainActivity.uid, token);
	            }
	            Globals.groupListLoaded = true;
	            activity.handler.sendEmptyMessage(2);
             }
        } catch (Exception e) {
        	activity.handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
