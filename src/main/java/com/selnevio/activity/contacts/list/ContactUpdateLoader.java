/*
 * Performs an incremental contact sync. It reads the stored contact update time, refreshes the
 * cached permission for the selected group, then requests the users changed since that time. A
 * successful reply saves the users, re-saves admins from the stored info_admin value, stores the
 * reply's update_time and ends any pull refresh with message 36. On a token error outside a
 * refresh, the first error retries through pullRefreshTask and later errors post message 12.
 * Having no network, or any exception, also leads to message 36.
 */
package com.selnevio.activity.contacts.list;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.StringUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactUpdateLoader implements Runnable{
	final MainActivity activity;
	ContactUpdateLoader(MainActivity activity){this.activity=activity;}
	public final void run(){
		try {
			JSONArray jsonArray;
			JSONObject result;    		
			String updateTime = activity.dbHelper.getContactUpdateTime(activity.userId);		
			// The flag is cleared before the cap, so only the first run that sees it lowers a
			// stored time above 1376841600 to that value. A non-numeric stored time throws and
			// ends with message 36.
			if(ContactDbHelper.firstSync){
				ContactDbHelper.firstSync = false;
				if(Long.parseLong(updateTime) > 1376841600) updateTime = "1376841600";
			}

			// 获取用户针对于群的权限
			int gid = activity.groupListAdapter.getSelectedGid();
			ExitApplication.permission = activity
					.dbHelper
					.getPermission(activity.userId,
							MainActivity.userId,
							gid);

			String url = "https://www.contacts-service.example/apiV2/getUpdateListM.php?"
								+"uid="+MainActivity.userId
								+"&token="+activity.dbHelper.getUserValue(MainActivity.userId, "token")
								+"&update_time="+updateTime
								+"&eid="+AppConfig.eid;
			
			// This check comes after the permission update, so an offline run still refreshes
			// ExitApplication.permission.
			if(!HttpRequestUtils.isNetworkAvailable(activity.context)){
				if(activity.refreshing){
					activity.refreshing = false;
					activity.handler.sendEmptyMessage(36);					
				}	
				return;
			}
			
			result = HttpRequestUtils.getJson(activity, url);
			if (result.has("error") ) {
				// During a refresh, any error just ends the refresh; the token text is checked
				// only when no refresh is running.
				if(activity.refreshing){
					activity.refreshing = false;
					activity.handler.sendEmptyMessage(36);					
				} else if(result.getString("error").equals("token错误")){
					activity.tokenErrorCount++;
					// tokenErrorCount is only incremented in this method. The first token error
					// retries, and each later one posts 12.
					if(activity.tokenErrorCount<2){
						// Marking refreshing before the retry makes an error during that retry
						// take the branch above instead of retrying again.
						if(!activity.refreshing){activity.refreshing = true;}
						new Thread(activity.pullRefreshTask).start();
					}else{activity.handler.sendEmptyMessage(12);}
					
				}
			} else {
				String up_time = result.getString("update_time");
				if (result.has("user")) {
					jsonArray = result.getJSONArray("user");
					activity.dbHelper.saveContacts(activity.userId, jsonArray, true, (Long.parseLong(up_time)));

					String info_admin = activity.dbHelper.getUserValue(activity.userId, "info_admin");
					if(!StringUtils.isEmpty(info_admin)) {
						jsonArray = new JSONArray(info_admin);
						activity.dbHelper.saveAdmins(activity.userId, jsonArray);
					}
					
					activity.handler.sendEmptyMessage(20);
				}
				if(activity.refreshing){
					activity.refreshing = false;
					activity.handler.sendEmptyMessage(36);
				}	

				// This is saved last, so if saving contacts throws, the old time stays and the
				// same changes are requested next time.
				activity.dbHelper.setContactUpdateTime(activity.userId, up_time);
			}

		} catch (IOException e) {
			activity.handler.sendEmptyMessage(36);
			e.printStackTrace();
		} catch (JSONException e) {
			activity.handler.sendEmptyMessage(36);
			e.printStackTrace();
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(36);
			e.printStackTrace();
		}
	}
}
