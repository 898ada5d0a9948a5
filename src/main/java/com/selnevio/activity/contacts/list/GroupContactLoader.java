/*
 * Loads the members of the selected group from the server, saves them, re-reads the group
 * permission and re-saves admin records. It then chooses the contact grouping. A value already in
 * groupByPrefs for the gid is kept. Otherwise "name" is used when AppConfig.customGroupBy is off,
 * and the groupby1 settings column decides when it is on. Message 35 follows the download and
 * message 4 marks a grouping decision; a connect timeout posts 5. contactsLoaded is set in finally
 * on every exit.
 */
package com.selnevio.activity.contacts.list;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

final class GroupContactLoader implements Runnable{
	final MainActivity activity;
	GroupContactLoader(MainActivity activity){
		this.activity = activity;
	}
	public final void run(){
		try {
				JSONArray jsonArray;
/*
 * 获取指定pg的联系人
 */
				String url = "https://www.contacts-service.example/apiV2/"
						+"getGroupListSingleM.php?uid="+MainActivity.userId
						+"&token="+activity.dbHelper.getUserValue(MainActivity.userId, "token")
						+"&gid="+activity.groupListAdapter.getSelectedGid()
						+"&eid="+AppConfig.eid
						+"&ut_flag=1";

				List contactList = HttpRequestUtils.getGroupContacts(activity, url, MainActivity.userId);
				// Posted before the members are saved, so it is sent even for an empty list.
				activity.handler.sendEmptyMessage(35);
				
				// An empty list leaves the stored members and the cached permission unchanged.
				if(contactList.size()>0){
					Thread.sleep(500);
					activity.dbHelper.saveMembers(
							MainActivity.userId, contactList,
							ExitApplication.currentGroup, activity.groupListAdapter.getSelectedGid());

					// Read after saveMembers, so the permission comes from the database after the
					// new rows are written.
					ExitApplication.permission = activity.dbHelper.getPermission(
							activity.userId,
							MainActivity.userId,
							activity.groupListAdapter.getSelectedGid());
				}
				
				// 处理管理员信息
				String info_admin = activity.dbHelper.getUserValue(activity.userId, "info_admin");
				if(!StringUtils.isEmpty(info_admin)) {
					jsonArray = new JSONArray(info_admin);
					activity.dbHelper.saveAdmins(activity.userId, jsonArray);
				}

				
				// 加载排序模式
				String groupby = MainActivity.groupByPrefs
						.getString(String.valueOf(activity.groupListAdapter.getSelectedGid()), "");
				// Prefs keys are the gid as text, so gid 7 uses key "7". An empty value means no
				// grouping has been stored yet for this group.
				if (groupby.equals("")) {
					// PG自定义模式
					if(!AppConfig.customGroupBy){
						activity.groupBy = "name";
						// 写入SHARED PREFERENCE
						SharedPreferences.Editor editor = MainActivity.groupByPrefs.edit();
						editor.putString(String.valueOf(activity.groupListAdapter.getSelectedGid()),
								activity.groupBy);
						editor.commit();

						MainActivity.setGroupByData(activity.dbHelper.getGroupMemberIndexes(activity.dbHelper.getCurrentUserId(), activity.groupListAdapter.getSelectedGid()),
								activity.dbHelper.getGroupMembers(activity.dbHelper.getCurrentUserId(), activity.groupListAdapter.getSelectedGid()));
						activity.handler.sendEmptyMessage(4);
					}else{				
						
						Cursor cursor = activity.dbHelper.queryGroupSettings(activity.dbHelper.getCurrentUserId(), activity.groupListAdapter.getSelectedGid());
						// With no settings row, nothing is stored and message 4 is not sent.
						if (cursor.moveToNext()) {
							String orgGroupBy = cursor.getString(cursor
									.getColumnIndex("groupby1"));

							// A stored "name" matches no branch that writes. Prefs stay empty,
							// activity.groupBy is unchanged and no message 4 is sent, so the next
							// run reads the settings again.
							if (orgGroupBy.equals("name")||orgGroupBy.equals("")) {
							} else {
								activity.groupBy = orgGroupBy;
								// 写入SHARED PREFERENCE
								SharedPreferences.Editor editor = MainActivity.groupByPrefs.edit();
								editor.putString(
										String.valueOf(activity.groupListAdapter.getSelectedGid()),
										activity.groupBy);
								editor.commit();
								// A custom value goes through applyGroupBy, while the default
								// "name" path feeds setGroupByData directly.
								activity.applyGroupBy();
								activity.handler.sendEmptyMessage(4);
							}
							if (orgGroupBy.equals("")) {
								// 设置联系人排序规则为默认的
								activity.groupBy = "name";
								// 写入SHARED PREFERENCE
								SharedPreferences.Editor editor = MainActivity.groupByPrefs.edit();
								editor.putString(
										String.valueOf(activity.groupListAdapter.getSelectedGid()),
										activity.groupBy);
								editor.commit();
								MainActivity.setGroupByData(activity.dbHelper.getGroupMemberIndexes(activity.dbHelper.getCurrentUserId(), activity.groupListAdapter.getSelectedGid()),
										activity.dbHelper.getGroupMembers(activity.dbHelper.getCurrentUserId(), activity.groupListAdapter.getSelectedGid()));
								activity.handler.sendEmptyMessage(4);
							}
							cursor.close();
						}
					}
				} else {
					// An already stored grouping only triggers message 4; activity.groupBy is not
					// reloaded from prefs here.
					activity.handler.sendEmptyMessage(4);
				}

		} catch (ConnectTimeoutException e) {
			activity.handler.sendEmptyMessage(5);
			// The return still runs the finally block, so contactsLoaded is set on timeout too.
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			activity.contactsLoaded = true;
		}
	}
}
