/*
 * Turns each of the three update-check outcomes into UI on the Handler's thread. A found update
 * marks the menu, stores flag "1" and offers a download dialog. An up-to-date result stores "0"
 * and shows a toast. A network error only shows a toast.
 */
package com.selnevio.activity.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.adapter.MenuAdapter;

final class SettingsMessageHandler extends Handler {
	final SettingsFragment fragment;
	
	SettingsMessageHandler(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void handleMessage(Message msg) {
		if (this.fragment.getActivity() == null) {
			return; // the screen was left before the answer came: nothing to show it on
		}
    	// Any earlier progress or update dialog is closed first, so a new result does not stack on
    	// an old one.
    	if (this.fragment.progressDialog != null) {
    		this.fragment.progressDialog.dismiss();
    	}
    	if (this.fragment.updateDialog != null) {
    		this.fragment.updateDialog.dismiss();
    	}
    	
    	switch (msg.what) {
    	case SettingsFragment.msgUpdateFound:
    		SettingsFragment.updateAvailable = true;
    		// The adapter is rebuilt with the new flag and reattached to the grid.
    		this.fragment.adapter = new MenuAdapter(this.fragment.getActivity(), this.fragment.menuItems, SettingsFragment.updateAvailable);
    		this.fragment.gridView.setAdapter(this.fragment.adapter);
    		this.fragment.db.putSetting(AppConfig.updateFlagKey, "1");
    		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.fragment.getActivity()).setTitle("检测到新版本");
    		// the version code holds major, minor (two digits) and patch (three digits)
    		int versionCode = Integer.parseInt(this.fragment.updateVersion);
    		// For example 302015 gives patch 15, rest 302, minor 2 and major 3, shown as 3.2.15.
    		int patch = versionCode % 1000;
    		int rest = versionCode / 1000;
    		int minor = rest % 100;
    		int major = rest / 100;
    		// Both buttons go to dialogListener, which tells them apart by the button code.
    		this.fragment.updateDialog = localBuilder.setMessage(AppConfig.appName + "可以更新到" + major + "." + minor
    				+ "." + patch + "版，更新内容：\n" + this.fragment.updateFeature)
    				.setPositiveButton("下载新版本", this.fragment.dialogListener)
    				.setNegativeButton("以后再说", this.fragment.dialogListener)
    				.create();
    		this.fragment.updateDialog.show();
    		break;
    	case SettingsFragment.msgUpToDate:
    		SettingsFragment.updateAvailable = false;
    		this.fragment.db.putSetting(AppConfig.updateFlagKey, "0");
    		Toast.makeText(this.fragment.getActivity(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
    		break;
    	case SettingsFragment.msgNetworkError:
    		Toast.makeText(this.fragment.getActivity(), "运营商网络连接不稳定，请稍候重试", Toast.LENGTH_SHORT).show();
    		break;
    	default:
    		break;
    	}
	}
}
