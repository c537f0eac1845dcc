package com.sydeza.paperboy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sydeza.paperboy.AppController;
import com.sydeza.paperboy.R;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The app's shared helpers. A Java class, so that callers may use both isNetworkConnected() and
 * the property form isNetworkConnected.
 */
public class AppUtils {

    public static final String fontRegular = "fonts/Roboto-Regular.ttf";
    public static final String fontMedium = "fonts/Roboto-Medium.ttf";

    private static final String papersFolder = "newsstand/papers";
    private static final String magazinesFolder = "newsstand/magazines";

    private final Context context;

    public AppUtils() {
        this(null);
    }

    public AppUtils(Context context) {
        this.context = context;
    }

    public static String getFontRegular() {
        return fontRegular;
    }

    public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The "message" of the server's error reply, or null when the error carries none. */
    public String getErrorMessage(VolleyError error) {
        try {
            String body = new String(error.networkResponse.data, "UTF-8");
            String message = new JSONObject(body).optString("message");
            return message.isEmpty() ? null : message;
        } catch (Exception e) {
            return null;
        }
    }

    public void showSlowNetworkToast() {
        if (ConnectionClassManager.getInstance().getCurrentBandwidthQuality() == ConnectionQuality.POOR) {
            Toast.makeText(context, R.string.slow_network, Toast.LENGTH_SHORT).show();
        }
    }

    public void trackScreen(int screenName) {
        Tracker tracker = ((AppController) context.getApplicationContext()).getTracker();
        tracker.set("&cd", context.getString(screenName));
        tracker.send(new HitBuilders.EventBuilder().setCategory("SCREEN").setAction(context.getString(screenName)).build());
    }

    public void trackLoginEvent(Tracker tracker) {
        String userId = PrefsUtil.INSTANCE.getString2(context, PrefKeys.key_user_id);
        tracker.send(new HitBuilders.EventBuilder().setCategory("APP_LAUNCH")
                .setAction(userId != null && !userId.isEmpty() ? "LOGGED_IN" : "GUEST").setLabel("ANDROID").build());
    }

    /** Starts a new session: the values the app controller holds for the last one are cleared. */
    public void resetSession(Activity activity) {
        ((AppController) activity.getApplication()).clearState();
    }

    public boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        return realSize.x > size.x || realSize.y > size.y;
    }

    /** The logged-in user's id, or else the device id. */
    public String getUserIdentifier(Context context) {
        String userId = PrefsUtil.INSTANCE.getString2(context, PrefKeys.key_user_id);
        return userId != null && !userId.isEmpty() ? userId : PrefsUtil.INSTANCE.getString2(context, PrefKeys.key_pc_id);
    }

    public long getFolderBytesSize(File folder) {
        if (folder.isFile()) return folder.length();
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) size += getFolderBytesSize(file);
        }
        return size;
    }

    /** Deletes the downloaded papers; keepCurrent keeps each paper's newest edition. */
    public void clearPaperCache(Context context, File folder, boolean keepCurrent) {
        clearEditions(new File(folder, papersFolder), keepCurrent);
    }

    /** Deletes the downloaded magazines; keepCurrent keeps each magazine's newest edition. */
    public void clearMagazineFolder(Context context, File folder, boolean keepCurrent) {
        clearEditions(new File(folder, magazinesFolder), keepCurrent);
    }

    public void deleteFolderRecursively(File folder) {
        kotlin.io.FilesKt.deleteRecursively(folder);
    }

    /** The date of a time stamp (milliseconds), as the name of an edition's folder: "2024-03-05". */
    public String logFormattedTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }

    /** Today's date in the form of logFormattedTime. */
    public String getTodayString() {
        return logFormattedTime(System.currentTimeMillis());
    }

    /** A random number from min up to max - 1. */
    public int randomInRange(int min, int max) {
        return min + new Random().nextInt(max - min);
    }

    private void clearEditions(File root, boolean keepCurrent) {
        File[] titles = root.listFiles();
        if (titles == null) return;
        for (File title : titles) {
            File[] editions = title.listFiles();
            if (editions == null) continue;
            File newest = null;
            for (File edition : editions) {
                if (newest == null || edition.lastModified() > newest.lastModified()) newest = edition;
            }
            for (File edition : editions) {
                if (!keepCurrent || edition != newest) kotlin.io.FilesKt.deleteRecursively(edition);
            }
        }
    }
}
