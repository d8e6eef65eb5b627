package cc.pridalio.hduin.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;

import com.avos.avoscloud.AVAnalytics;

public abstract class BaseFragment extends Fragment {
    /**
     * Provides an instance of Activity which the fragment is currently associated with.
     */
    public FragmentActivity activity;

    /**
     * Identifies the HTTP requests that belong to this Fragment, so they can be cancelled
     * by this tag.
     */
    public String tag;

    /**
     * Preferences to get and set user-specified configurations.
     */
    protected Preference preference;

    @Override
    public final void a(Context context) {
        super.a(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        tag = getClass().getSimpleName();
        preference = Preference.Companion.get(activity);
    }

    /**
     * Simplify the process of showing a toast. Text being shown is an arbitrary string.
     *
     * @param message The message to be shown.
     */
    public final void showToast(String message) {
        Toast.makeText(h(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels ongoing network tasks while the fragment is removed from UI.
     */
    @Override
    public void d() {
        super.d();
        if (tag != null) {
            HduInHTTP.from(h()).cancel(tag);
        }
    }

    /**
     * Performs LeanCloud Analytics work when the fragment is running in the foreground.
     * Calls the implementation in superclass first.
     */
    @Override
    public void q() {
        super.q();
        AVAnalytics.onFragmentStart(this.getClass().getName());
    }

    /**
     * Performs LeanCloud Analytics work when the fragment is no longer running in the foreground.
     * Calls the implementation in superclass first.
     */
    @Override
    public final void r() {
        super.r();
        AVAnalytics.onFragmentEnd(this.getClass().getName());
    }
}
