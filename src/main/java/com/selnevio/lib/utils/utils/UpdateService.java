/*
 * A started service that, on a background thread, asks the server whether a newer version exists,
 * using the stored user's uid and token. When the answer's "state" is true, it queues the answer's
 * url with the system DownloadManager. The service stops itself after each attempt.
 */
package com.selnevio.lib.utils.utils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;

import org.json.JSONObject;

/** Asks the server for the newest version and hands its download to the system's DownloadManager. */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The network call and database reads run off the main thread, which onStartCommand must
        // not block.
        new Thread(new Runnable() {
            public void run() {
                ContactDbHelper db = ContactDbHelper.getInstance(UpdateService.this, "chahaoyou");
                int uid = db.getCurrentUserId();
                try {
                    JSONObject result = HttpRequestUtils.getJson(UpdateService.this, "https://www.appvendor.example/apiV2/onAppUpdateM.php?uid="
                            + uid + "&token=" + db.getUserValue(uid, "token") + "&version=0302000&eid=" + AppConfig.eid);
                    // A false or missing "state" means no update, and nothing is downloaded.
                    if (result.optBoolean("state")) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(result.getString("url")));
                        request.setTitle(AppConfig.appName + " " + result.optString("version"));
                        // The file goes to the app's external Downloads folder under a fixed name
                        // built from AppConfig.appName.
                        request.setDestinationInExternalFilesDir(UpdateService.this, Environment.DIRECTORY_DOWNLOADS, AppConfig.appName + ".apk");
                        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                    }
                } catch (Exception e) {
                    // Any failure, whether network, JSON or database, is only logged; the service
                    // still stops below.
                    e.printStackTrace();
                }
                // Runs on every path, so the service ends whether or not an update was queued.
                stopSelf();
            }
        }).start();
        // If the process is killed, the system does not restart the service to retry.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
