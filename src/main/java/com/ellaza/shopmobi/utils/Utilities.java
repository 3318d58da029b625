package com.ellaza.shopmobi.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.shopmobi.models.DataVersionModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Helpers shared by the screens, and the data versions last read from the ws_version web service.
 */
public class Utilities {

    /**
     * Filled by DataVersionUpdateService and the screens' UpdateDataVersionTask; empty until then.
     */
    public static ArrayList<DataVersionModel> dataVersionList = new ArrayList<DataVersionModel>();

    public static boolean hasData(String text) {
        // Null and "" both count as no data. "   " counts as data.
        return text != null && !text.isEmpty();
    }

    public static boolean hasData(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs the task on the shared thread pool, so it does not wait behind the serial tasks of the screens.
     */
    public static void execute(Context context, AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the picture at url off the main thread; the view keeps its placeholder when it can't be had.
     */
    public static void displayImage(Context context, final String url, final ImageView imageView) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The stream closes either way. An IOException, or data that decodeStream cannot
                // read (it returns null), leaves the placeholder.
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Until the task ends, it holds the view, even if the row has been dropped.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static int dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.0 gives 32 px, and at 1.5 gives 24 px, rounded to the
        // nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The version of the given section, or 0 while no row names it.
     */
    public static int getDataVersion(String section) {
        DataVersionModel model = find(section);
        return model == null ? 0 : model.getVersion();
    }

    public static String getComment(String section) {
        DataVersionModel model = find(section);
        // Absent sections give "". A present row's comment may still be null.
        return model == null ? "" : model.getComment();
    }

    private static DataVersionModel find(String section) {
        for (DataVersionModel model : dataVersionList) {
            // The section is compared first, so a null argument throws, while rows with a null
            // section are passed over. With duplicate sections, the first row wins.
            if (section.equals(model.getSection())) {
                return model;
            }
        }
        return null;
    }

    /**
     * This build's version code, as the manifest declares it.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersion() {
        // Uses the process's Application, so callers need no context. Returns 0 if the package
        // cannot be found.
        Context context = ActivityThread.currentApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String extractCharacters(String text, int count) {
        // Example: ("Kurta House", 5) gives "Kurta". Text no longer than count is returned whole,
        // and null text throws.
        return text.length() > count ? text.substring(0, count) : text;
    }
}
