/*
 * Keeps the app-wide state for one process: onCreate stores the single Application instance in a
 * static field, picks the payment environment, starts the ad and push SDKs and registers a
 * notification channel. The static preference helpers and the category file helpers reach the
 * system through that stored instance, so they only work after onCreate has run. Home screen data
 * is held in memory in two shapes, a per-key map of tab lists and a list of HomeDataNew blocks,
 * and getData flattens both into one list. A single static progress dialog is shared by every
 * caller of spinnerStart and spinnerStop.
 */
package peltaza.lite;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltaza.lite.PayUMoney.AppEnvironment;
import peltaza.lite.model.CategoryList;
import peltaza.lite.model.HomeDataNew;

public class DemoApplication extends Application {
    private static final String TAG = "DemoApplication";
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    public static String SHARED_PREF_NAME = "RS_PREF";
    /**
     * Null until onCreate assigns it, so any static helper below called earlier would fail on this
     * field.
     */
    private static DemoApplication myApplication;

    /**
     * Set once in onCreate from BuildConfig.IS_PATM_STAGIN; setAppEnvironment may replace it
     * later.
     */
    AppEnvironment appEnvironment;

    /**
     * Notifications posted with this id on API 26 and later need the channel that
     * createNotificationChannel registers.
     */
    public static final String CHANNEL_ID = "ServiceChannel_video";

    public static DemoApplication getApplication() {
        return myApplication;
    }

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    public void setAppEnvironment(AppEnvironment appEnvironment) {
        this.appEnvironment = appEnvironment;
    }

    /**
     * Only one spinner exists at a time: spinnerStart dismisses the current one before it stores a
     * new one here.
     */
    private static ProgressDialog dialog;

    public Map<String, List<HomeDataNew.Data>> getTabsData() {
        return tabsData;
    }

    public void setTabsData(Map<String, List<HomeDataNew.Data>> tabsData) {
        this.tabsData = tabsData;
    }

    /**
     * Each value is one list of items; getData reads every value of this map.
     */
    private Map<String, List<HomeDataNew.Data>> tabsData = new HashMap<>();

    ArrayList<HomeDataNew> homeData = new ArrayList<>();

    public ArrayList<HomeDataNew> getHomeData() {
        return homeData;
    }

    public void setHomeData(ArrayList<HomeDataNew> homeData) {
        this.homeData = homeData;
    }

    /**
     * Builds a new list on each call: first every tab list, in the map's iteration order
     * (unspecified for a HashMap), then each block's items in block order. For example, tabs of 2
     * and 3 items plus one block of 4 items give 9 items. Duplicates are kept. Each block's data
     * list must be non-null.
     */
    public ArrayList<HomeDataNew.Data> getData() {
        ArrayList<HomeDataNew.Data> data = new ArrayList<>();

        for (List<HomeDataNew.Data> list : tabsData.values()) {
            data.addAll(list);
        }

        for (int i = 0; i < homeData.size(); i++) {
            // This local shadows the field, so this.homeData is needed to read the list itself.
            HomeDataNew homeData = this.homeData.get(i);
            for (int j = 0; j < homeData.data.size(); j++) {
                data.add(homeData.data.get(j));
            }
        }
        return data;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (BuildConfig.IS_PATM_STAGIN)
            appEnvironment = AppEnvironment.STAGING;
        else
            appEnvironment = AppEnvironment.PRODUCTION;

        // Assigned before the SDK setup below, so code run from there that calls getApplication
        // already gets this instance.
        myApplication = this;

        AudienceNetworkAds.initialize(this);

        createNotificationChannel();

        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new NotificationOpenedHandler(this)).init();
    }

    /**
     * Any exception from dismiss is swallowed, for example when the window of the activity that
     * showed the dialog is already gone.
     */
    public static void spinnerStop() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The dialog is indeterminate and cannot be closed by back or an outside touch, so the caller
     * must call spinnerStop. Failures to show it are swallowed.
     */
    public static void spinnerStart(Context act, String msg) {
        try {
            spinnerStop();
            dialog = ProgressDialog.show(act, msg, "", true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }


    /**
     * Returns false when the key was never written.
     */
    public static boolean getStatus(String KEY) {
        // All four preference helpers share the private RS_PREF file.
        SharedPreferences pref = myApplication.getSharedPreferences(DemoApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY, false);
    }


    public static void setStatus(String KEY, boolean val) {
        SharedPreferences pref = myApplication.getSharedPreferences(DemoApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY, val);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public static String getSharedPrefString(String KEY) {
        SharedPreferences pref = myApplication.getSharedPreferences(DemoApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A key that was never written reads as an empty string, not null.
        return pref.getString(KEY, "");
    }


    public static void setSharedPrefString(String KEY, String val) {
        SharedPreferences pref = myApplication.getSharedPreferences(DemoApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY, val);
        editor.commit();
    }


    /**
     * Writes the whole list to categories.ser in the app's data directory using Java
     * serialization, so the list and every object it holds must be Serializable. A serialization
     * failure is printed, and by then the old file has already been deleted.
     */
    public void writeTabData(ArrayList<CategoryList> data) {

        try {
            String serFileWrite = myApplication.getApplicationInfo().dataDir + "/categories.ser";

            File myFile = new File(serFileWrite);
            if (myFile.exists()) {

                // Opening a FileOutputStream would also truncate an existing file.
                myFile.delete();
            }

            // The streams are closed on every path, a failed write included.
            try (FileOutputStream fileOut = new FileOutputStream(serFileWrite);
                 ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
                objectOut.writeObject(data);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the file does not exist or when reading fails. Otherwise it
     * returns whatever object the file holds.
     */
    public ArrayList<CategoryList> readTabData() {
        String serFileRead = myApplication.getApplicationInfo().dataDir + "/categories.ser";

        File file = new File(serFileRead);

        ArrayList<CategoryList> myObject = new ArrayList<CategoryList>();

        if (file.exists()) {

            try {
                System.gc();
                // The streams are closed on every path, a corrupt file included.
                try (FileInputStream fileIn = new FileInputStream(serFileRead);
                     ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
                    // The cast is unchecked, so the element types are not verified here.
                    myObject = (ArrayList<CategoryList>) objectIn.readObject();
                }
            } catch (StreamCorruptedException e) {
                // StreamCorruptedException, OptionalDataException and FileNotFoundException are
                // all IOExceptions, so every branch here has the same effect: the error is printed
                // and the empty list is returned.
                e.printStackTrace();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return myObject;

    }


    private void createNotificationChannel() {
        // Channels exist only from API 26. Registering an id that already exists does not create a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID, "Example Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

}
