package cc.pridalio.hduin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;

import cc.pridalio.hduin.view.LoginActivity;

import com.avos.avoscloud.AVUser;

/** Network state, the installed version, dp conversion and signing out. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** The installed versionCode, 0 when it cannot be read. */
    public static int getVersionCode(Activity activity, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Pixels of the given density-independent pixels on this screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(int dp) {
        return dpToPx(dp);
    }

    /** A view's size in pixels. */
    public static final class ViewSize {
        public final int width;
        public final int height;

        ViewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The laid-out size of a view; before layout, the size it measures to at most the screen's. */
    public static ViewSize getViewSize(View view) {
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            return new ViewSize(view.getWidth(), view.getHeight());
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new ViewSize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Signs the user out: the stored sign-in and data go, the cloud user too, and the login page opens. */
    public static void logout(Preference preference, Context context) {
        preference.clear();
        AVUser.logOut();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
