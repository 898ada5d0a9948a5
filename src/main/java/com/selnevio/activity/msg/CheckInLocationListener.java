/*
 * Click handler that allows a scan check-in only near the event site. It compares the device
 * position held in ExitApplication with the site coordinates, which the detail activity stores as
 * strings. Within 200 metres it opens CaptureActivity for a result; otherwise it shows a toast.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.zxing.CaptureActivity;

/**
 * 地点扫描签入按钮监听器
 */
final class CheckInLocationListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;

	/**
	 * 构造器
	 */
	CheckInLocationListener(ActivityMsgDetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void onClick(View v) {
		double offsetSquared = 0;
		double lngOffset = 0;
		double latOffset = 0;
		double siteLat = 0.0;
		double siteLng = 0.0;
		// Null or empty site strings leave the site at 0, which the next test treats as not yet
		// located.
		if (activity.mLat != null && !activity.mLat.equals("") && activity.mLon != null
				&& !activity.mLon.equals("")) {
			siteLat = Double.parseDouble(activity.mLat);
			siteLng = Double.parseDouble(activity.mLon);
		}
		// Only positive latitude and longitude on both sides reach the distance check; any zero or
		// negative value falls to the still-locating toast.
		if (ExitApplication.mLat > 0 && ExitApplication.mLon > 0 && siteLat > 0 && siteLng > 0) {

			lngOffset = ExitApplication.mLon - siteLng;
			latOffset = ExitApplication.mLat - siteLat;
			offsetSquared = lngOffset * lngOffset + latOffset * latOffset;
			// 按球面公式计算当前位置与活动地点的距离（米）
			double distance;
			if (Math.abs(ExitApplication.mLat) > 90.0 || Math.abs(siteLat) > 90.0) {
				Toast.makeText(activity, "纬度必须小于90度", Toast.LENGTH_SHORT).show();
				distance = -1.0;
			} else if (Math.abs(ExitApplication.mLon) > 180.0 || Math.abs(siteLng) > 180.0) {
				Toast.makeText(activity, "经度必须小于180度", Toast.LENGTH_SHORT).show();
				distance = -1.0;
			} else {
				// Haversine distance on a sphere of radius 6378137 m. Math.round returns a long,
				// so dividing by the long 10000 truncates to whole metres: for example, 123.45678
				// m becomes 1234568 and then 123.
				double radLat1 = Math.toRadians(ExitApplication.mLat);
				double radLat2 = Math.toRadians(siteLat);
				double radLngDiff = Math.toRadians(ExitApplication.mLon) - Math.toRadians(siteLng);
				double sinLat = Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0);
				double cosProduct = Math.cos(radLat2) * Math.cos(radLat1);
				distance = Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin(radLngDiff / 2.0), 2.0) * cosProduct
						+ sinLat)) * 2.0 * 6378137.0 * 10000.0) / 10000L;
			}
			// A distance of -1 from a range error matches neither branch, so only the range toast
			// appears.
			if (distance >= 0 && distance <= 200) {
				Intent intent = new Intent(
						activity,
						CaptureActivity.class);
				Bundle bundle = new Bundle();
				// The capture screen gets the user id, token and message id, and its result
				// returns to the detail activity under request code 0.
				bundle.putInt("uid", activity.accountId);
				bundle.putString("token", activity.token);
				bundle.putInt("mid", activity.activityInfo.getMid());
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 0);
			} else if (distance > 200) {
				Toast.makeText(activity, "您还没到现场吧？地点不一致哦~", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(activity, "正在定位，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

}
