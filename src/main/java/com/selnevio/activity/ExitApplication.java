package com.selnevio.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The application: the open screens and the state the screens share. */
public class ExitApplication extends Application {
	private static ExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	/** Own authority level in the selected organisation; a contact with a lower level shows masked numbers. */
	public static int permission;
	public static int acceptPosition, rejectPosition, chatPageState, currentSegment;
	public static boolean chatListLoading, fromChat, openingContactDetail, openingServiceDetail;
	public static Object currentGroup, currentMemberInfo;
	/** "SendTime": the send time of the chat message to scroll to. */
	public static Map<String, Object> globalData = new HashMap<String, Object>();
	public static List<Map> mentionList = new ArrayList<Map>();
	public static List selectedContacts, selectedPhones, selectedGroups;
	public static LocationClient locationClient;
	/** The device position. */
	public static double mLat, mLon;
	public static Vibrator vibrator;

	public ExitApplication() {
		instance = this;
	}

	/** The location client the screens share; each fix it gets becomes mLat/mLon. */
	@Override
	public void onCreate() {
		super.onCreate();
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) // BigAvatarActivity and the adapters use it
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				mLat = location.getLatitude();
				mLon = location.getLongitude();
			}
		});
		// the incoming-call popup centres itself in the screen size kept in the "screen" preferences
		android.util.DisplayMetrics screen = getResources().getDisplayMetrics();
		getSharedPreferences("screen", MODE_PRIVATE).edit().putInt("width", screen.widthPixels)
				.putInt("height", screen.heightPixels).commit();
		((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				new com.selnevio.phone.call.IncomingCallListener(this), android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
