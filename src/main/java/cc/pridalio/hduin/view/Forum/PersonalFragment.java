/*
 * Personal page fragment: it shows the stored staff name and id and the cached avatar file, and
 * sends clicks on the avatar and menu rows to other activities or to a logout confirmation. When
 * loadData runs with a network available, it asks CloudUploader for the user record;
 * UserFetchCallback and AvatarCallback then refresh the avatar view and save the file again. The
 * static shouldUpdateAvatar flag is shared by all instances and makes onResume reload the file
 * after it changes. Views are reached through findCachedView, whose cache lasts from the first
 * lookup until onDestroyView.
 */
package cc.pridalio.hduin.view.Forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.api.cloud.CloudUploader;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.LazyFragment;
import cc.pridalio.hduin.view.drawer.AboutActivity;
import cc.pridalio.hduin.view.drawer.SettingsActivity;
import cc.pridalio.hduin.view.drawer.notifications.NotificationsActivity;
import cc.pridalio.hduin.view.drawer.personal.PersonalActivity;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.HashMap;

public final class PersonalFragment extends LazyFragment implements View.OnClickListener {

    // Set when the saved avatar has changed and has to be reloaded on resume
    public static boolean shouldUpdateAvatar;
    /**
     * Assigned in onActivityCreated and read by the logout button through getPrefs.
     */
    private Preference prefs;
    /**
     * Maps Integer view ids to found views. findCachedView creates it lazily and clearViewCache
     * empties it.
     */
    private HashMap viewCache;

    public static final boolean getShouldUpdateAvatar() {
        return shouldUpdateAvatar;
    }

    /**
     * Call after a new avatar file is written so the next onResume() on any instance reloads it, since
     * the flag is static.
     */
    public static final void markAvatarDirty() {
        shouldUpdateAvatar = true;
    }

    /**
     * Reads the avatar file from the activity's cache directory and shows it if the read gives a
     * bitmap; if it gives null, the current image stays. The flag is cleared either way, so a
     * missing file is not retried on every resume.
     */
    private final void loadAvatar() {
        final Bitmap bitmap = DateUtil.loadBitmap(activity.getCacheDir(), PersonalActivity.getAvatarFileName());
        if (bitmap != null) {
            ((CircularImageView) this.findCachedView(ResourceIds.ViewIds.avatar)).setImageBitmap(bitmap);
        }
        shouldUpdateAvatar = false;
    }

    /**
     * Static accessor used by the exit dialog's listener; returns null until onActivityCreated() has assigned
     * prefs.
     */
    public static final Preference getPrefs(PersonalFragment fragment) {
        return fragment.prefs;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Caches views by id. When getView() returns null, nothing is stored and null is returned, so a
     * later call tries again. Ids that resolve to null are looked up again each time.
     */
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            final View root = this.getView();
            if (root == null) {
                view = null;
            } else {
                view = root.findViewById(viewId);
                this.viewCache.put(Integer.valueOf(viewId), view);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater yields no view, so getView() stays null and findCachedView returns null
        // for every id.
        return inflater == null ? null : inflater.inflate(R.layout.personal_layout, container, false);
    }


    @Override
    public void loadData() {
        // With no network connection, nothing is fetched and no retry is scheduled here. The page
        // keeps its stored name, id and cached avatar.
        if (NetworkUtil.isNetworkAvailable(this.activity)) {
            CloudUploader.fetchUser(new UserFetchCallback(this));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Once this runs, onCreateView has returned, so getView() is non-null and the
        // findCachedView lookups below can reach the views to fill them and attach listeners.
        super.onActivityCreated(savedInstanceState);
        // prefs must be set before the text lookups below and before any exit click, because
        // getPrefs reads this field.
        prefs = Preference.Companion.getInstance(activity);
        ((TextView) this.findCachedView(ResourceIds.ViewIds.name)).setText(Preference.getString(this.prefs, "staffName"));
        ((TextView) this.findCachedView(ResourceIds.ViewIds.staff_id)).setText(Preference.getString(this.prefs, "staffId"));
        // Shows the cached avatar file at once, independent of any network fetch.
        this.loadAvatar();
        ((CircularImageView) this.findCachedView(ResourceIds.ViewIds.avatar)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(ResourceIds.ViewIds.menu_notice_container)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(ResourceIds.ViewIds.menu_favorites_container)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(ResourceIds.ViewIds.menu_setting_container)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(ResourceIds.ViewIds.menu_about_us_container)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(ResourceIds.ViewIds.menu_exit_container)).setOnClickListener(this);
    }

    /**
     * Cached views are dropped here, so later lookups go back to getView() instead of returning views
     * found before.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }


    @Override
    public void onClick(View view) {
        // A registered view whose id has no case here, such as the favorites container, reaches
        // default and does nothing.
        switch (view.getId()) {
            case R.id.menu_notice_container: {
                this.startActivity(new Intent(this.activity, NotificationsActivity.class));
                return;
            }
            case R.id.menu_setting_container: {
                this.startActivity(new Intent(this.activity, SettingsActivity.class));
                return;
            }
            case R.id.menu_about_us_container: {
                this.startActivity(new Intent(this.activity, AboutActivity.class));
                return;
            }
            case R.id.avatar: {
                this.startActivity(new Intent(this.activity, PersonalActivity.class));
                return;
            }
            case R.id.menu_exit_container: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("退出提醒");
                builder.setMessage("你确定要退出账号吗");
                // Logout runs only from the positive button, after the dialog is dismissed. It
                // uses the preferences stored in onActivityCreated and this fragment's activity.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NetworkUtil.logout(getPrefs(PersonalFragment.this), PersonalFragment.this.activity);
                    }
                });
                // The negative button reuses the shared CancelClickListener, which only dismisses
                // the dialog.
                builder.setNegativeButton("取消", CancelClickListener.instance);
                builder.show();
                return;
            }
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the static flag is set, for example by markAvatarDirty after a new
        // file is written; loadAvatar then clears the flag again.
        if (shouldUpdateAvatar) {
            loadAvatar();
        }
    }
}
