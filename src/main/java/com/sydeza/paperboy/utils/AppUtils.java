package com.sydeza.paperboy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sydeza.paperboy.AppController;
import com.sydeza.paperboy.R;
import com.sydeza.paperboy.database.PaperDatabase;
import com.sydeza.paperboy.model.ChannelItem;
import com.sydeza.paperboy.model.CheckoutRequest;
import com.sydeza.paperboy.model.Paper;
import com.sydeza.paperboy.model.Subscription;
import com.sydeza.paperboy.model.UserProfile;
import com.sydeza.paperboy.api.ApiUrls;
import com.sydeza.paperboy.model.ChannelItem;
import com.sydeza.paperboy.model.Paper;
import com.sydeza.paperboy.model.Subscription;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydeza.paperboy.activities.SocialAppShareActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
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
    private static final String imagesFolder = "images/";

    /** The action a tap on a listed paper reports: on the item itself, or on its option button. */
    public static final int monthYearKey = 1;
    private static final int optionClick = 2;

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

    public static int itemClickType() {
        return monthYearKey;
    }

    public static int optionClickType() {
        return optionClick;
    }

    public CharSequence fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /** Ends a request's bandwidth sampling. */
    public void onRequestFinished() {
        DeviceBandwidthSampler.getInstance().stopSampling();
    }

    public boolean isValidEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** True when the text holds letters and digits only. */
    public boolean isAlphanumeric(String text) {
        return text.matches("[A-Za-z0-9]*");
    }

    /**
     * Keeps the signed-in user's profile: the auth token, id, name, contacts, their verified flags,
     * the social network signed in with (empty for a password account), and whether a phone still
     * waits for its OTP.
     */
    public void saveUserData(Context context, UserProfile profile) {
        PrefsUtil prefs = PrefsUtil.INSTANCE;
        prefs.putString(context, PrefKeys.authToken, orEmpty(profile.getAuthKey()));
        prefs.putString(context, PrefKeys.key_user_id, orEmpty(profile.getId()));
        prefs.putString(context, PrefKeys.INSTANCE.nameKey(), orEmpty(profile.getName()));
        prefs.putString(context, PrefKeys.INSTANCE.phoneKey(), orEmpty(profile.getPhone()));
        prefs.putString(context, PrefKeys.emailKey, orEmpty(profile.getEmail()));
        prefs.putString(context, PrefKeys.INSTANCE.loginKey(), orEmpty(profile.getSocialNetworkType()));
        boolean phoneVerified = Boolean.TRUE.equals(profile.getPhoneVerified());
        prefs.putBoolean(context, PrefKeys.INSTANCE.phoneVerifiedKey(), phoneVerified);
        prefs.putBoolean(context, PrefKeys.INSTANCE.emailVerifiedKey(), Boolean.TRUE.equals(profile.getEmailVerified()));
        prefs.putBoolean(context, PrefKeys.profileSavedFlag, orEmpty(profile.getPhone()).isEmpty() || phoneVerified);
    }

    public void saveUserProfile(Context context, UserProfile profile) {
        saveUserData(context, profile);
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The user's, the app's and the device's details, sent along with a message to the team. */
    public String buildUserDataString() {
        PrefsUtil prefs = PrefsUtil.INSTANCE;
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "[user id: " + orEmpty(prefs.getString2(context, PrefKeys.key_user_id))
                + ", name: " + orEmpty(prefs.getString2(context, PrefKeys.INSTANCE.nameKey()))
                + ", phone: " + orEmpty(prefs.getString2(context, PrefKeys.INSTANCE.phoneKey()))
                + ", e-mail: " + orEmpty(prefs.getString2(context, PrefKeys.emailKey))
                + ", app version: " + version + ", Android " + android.os.Build.VERSION.RELEASE
                + ", " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "]";
    }

    public void openPlayStore(String packageName) {
        openAppStore(packageName);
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

    public void trackScreenName(String screenName) {
        Tracker tracker = ((AppController) context.getApplicationContext()).getTracker();
        tracker.set("&cd", screenName);
        tracker.send(new HitBuilders.EventBuilder().setCategory("SCREEN").setAction(screenName).build());
    }

    public void trackLoginEvent(Tracker tracker) {
        String userId = PrefsUtil.INSTANCE.getString2(context, PrefKeys.key_user_id);
        tracker.send(new HitBuilders.EventBuilder().setCategory("APP_LAUNCH")
                .setAction(userId != null && !userId.isEmpty() ? "LOGGED_IN" : "GUEST").setLabel("ANDROID").build());
    }

    /** The tracker's next hit starts a new session. */
    public void resetSessionHolder(Tracker tracker) {
        if (tracker != null) tracker.set("&sc", "start");
    }

    /** Counts a silent push: one that shows no notification. */
    public void trackSilentPush(Tracker tracker) {
        if (tracker != null) tracker.send(new HitBuilders.EventBuilder().setCategory("PUSH").setAction("SILENT").setLabel("ANDROID").build());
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

    public long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** A paper named name of the given type, or null without a name. */
    public ChannelItem buildPaperFromStrings(String name, String type) {
        return name == null || name.isEmpty() ? null : new ChannelItem(name, type == null ? "" : type);
    }

    /** The day a time stamp (milliseconds) falls on, as a subscription's valid-till date: "05 Mar 2024". */
    public String getFormattedDate(long timeMillis) {
        return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(new java.util.Date(timeMillis));
    }

    /** The whole days from now until a time stamp (milliseconds); negative once it has passed. */
    public int getDaysLeft(long timeMillis) {
        return (int) java.util.concurrent.TimeUnit.MILLISECONDS.toDays(timeMillis - System.currentTimeMillis());
    }

    /** The label of a subscription plan (PaperDetail.plan): "1 Month" for one_month, and so on. */
    public String getSubscriptionPeriodLabel(String plan) {
        if ("three_months".equals(plan)) return "3 Months";
        if ("six_months".equals(plan)) return "6 Months";
        if ("one_year".equals(plan)) return "1 Year";
        return "1 Month";
    }

    /** The address of one of the user's subscriptions, by its id. */
    public String buildSubscriptionUrl(String subscriptionId) {
        return ApiUrls.INSTANCE.getSubscriptionV1Url() + subscriptionId;
    }

    /** The subscribed paper of a subscription, as the channel item the paper screens take. */
    public ChannelItem mapPaperDetails(Subscription subscription) {
        Paper paper = subscription.getPaper();
        if (paper == null) return null;
        ChannelItem item = new ChannelItem();
        item.setId(paper.getId());
        item.setName(paper.getName());
        item.setType(paper.getType());
        item.setImageUrl(paper.getImageUrl());
        item.setPaperPaid(paper.getPaperPaid());
        item.setLastUploaded(paper.getLastUploaded());
        item.setPageImgThumb(paper.getPageImgThumb());
        item.setStateId(paper.getState() != null ? paper.getState().getId() : null);
        return item;
    }

    /**
     * Reads a paper link's query (the push keys: paper name, type, id, number and last update time,
     * title, what to show) into request, keeping its values where the link has none.
     */
    public CheckoutRequest populatePaperFromUrl(String url, CheckoutRequest request) {
        if (request == null) request = new CheckoutRequest();
        Uri link = Uri.parse(url);
        request.setState(queryValue(link, AppConstants.PushKeys.paperNameKey, request.getState()));
        request.setCountry(queryValue(link, AppConstants.PushKeys.paperTypeKey, request.getCountry()));
        request.setCurrency(queryValue(link, AppConstants.PushKeys.paperIdKey, request.getCurrency()));
        request.setCardType(queryValue(link, AppConstants.PushKeys.paperNumberKey, request.getCardType()));
        request.setReceiptId(queryValue(link, AppConstants.PushKeys.lastUpdateTimeKey, request.getReceiptId()));
        request.setTitle(queryValue(link, AppConstants.PushKeys.titleKey, request.getTitle()));
        request.setPhone(queryValue(link, AppConstants.PushKeys.pShowKey, request.getPhone()));
        return request;
    }

    private static String queryValue(Uri link, String key, String current) {
        String value = link.isHierarchical() ? link.getQueryParameter(key) : null;
        return value == null || value.isEmpty() ? current : value;
    }

    /** The bitmap cut to a circle, or null for none. */
    public Bitmap toCircularThumbnail(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }

    /** A copy of a round bitmap with a white ring at its edge. */
    public Bitmap addCircleBorder(Bitmap bitmap) {
        Bitmap bordered = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        new Canvas(bordered).drawCircle(bordered.getWidth() / 2f, bordered.getHeight() / 2f, Math.min(bordered.getWidth(), bordered.getHeight()) / 2f - 1, paint);
        return bordered;
    }

    /** An image saved with saveImage, or null. */
    public Bitmap loadImageFromFiles(String name) {
        File file = new File(context.getFilesDir(), imagesFolder + name);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void saveImage(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getFilesDir(), imagesFolder + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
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

    /** Deletes the downloaded papers; keepSubscribed keeps those of papers in the user's list. */
    public void clearPaperFolder(Context context, File folder, boolean keepSubscribed) {
        File[] papers = new File(folder, papersFolder).listFiles();
        if (papers == null) return;
        for (File paper : papers) {
            if (!keepSubscribed || !Boolean.TRUE.equals(PaperDatabase.Companion.getInstance().isPaperSaved(context, paper.getName()))) {
                deleteFolderRecursively(paper);
            }
        }
    }

    /** Counts the shares made through each app, in the map AppController starts empty. */
    public void trackShareApp(Context context, String appLabel) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
        HashMap<String, Integer> counts = gson.fromJson(PrefsUtil.INSTANCE.getString2(context, PrefKeys.key_share_counts), type);
        if (counts == null) counts = new HashMap<>();
        Integer count = counts.get(appLabel);
        counts.put(appLabel, count == null ? 1 : count + 1);
        PrefsUtil.INSTANCE.putString(context, PrefKeys.key_share_counts, gson.toJson(counts));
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

    /** Settings' clear cache: deletes every downloaded paper and magazine, off the main thread. */
    public class ClearCacheTask extends android.os.AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            clearPaperCache(context, context.getFilesDir(), false);
            clearMagazineFolder(context, context.getFilesDir(), false);
            return null;
        }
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
                if (!keepCurrent || edition != newest) deleteFolderRecursively(edition);
            }
        }
    }

    /** Whether the app is installed and enabled. */
    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed app's package info, or null when it is not installed. */
    public PackageInfo getPackageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isAppEnabled(String packageName) {
        return isPackageEnabled(packageName, context.getPackageManager());
    }

    /** Opens the app's page in the store. */
    public void openAppStore(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Shares the app's link with the app of the share type (AppConstants.codeOne..codeFour). */
    public void openShareScreen(int shareType) {
        Intent intent = new Intent(context, SocialAppShareActivity.class);
        intent.putExtra(RequestCodes.shareIdKey, shareType);
        context.startActivity(intent);
    }
}
