/*
 * Base for the app's fragments: it records the host activity on attach, builds a per-instance
 * request tag and the preference store on create, cancels that tag's HTTP requests when the view
 * is destroyed, and reports fragment start and end to LeanCloud analytics on resume and pause.
 * onAttach runs before onCreate, so activity is already set when the preference store is fetched.
 */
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

    /** The same activity, under the name the Kotlin fragments use. */
    public FragmentActivity mActivity;

    /**
     * Identifies the HTTP requests that belong to this Fragment, so they can be cancelled
     * by this tag.
     */
    public String tag;

    /** The same tag, under the name some fragments use. */
    public String requestTag;

    /**
     * Preferences to get and set user-specified configurations.
     */
    protected Preference preference;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context fails this cast.
        activity = (FragmentActivity) context;
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One tag per instance: pages of one class in a pager must not cancel each other's requests.
        tag = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
        requestTag = tag;
        preference = Preference.Companion.get(activity);
    }

    /** The fragment's view; throws while it has none. */
    public final android.view.View requireView() {
        if (getView() == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return getView();
    }

    /**
     * Simplify the process of showing a toast. Text being shown is an arbitrary string.
     *
     * @param message The message to be shown.
     */
    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels ongoing network tasks while the fragment is removed from UI.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // tag stays null if onCreate never ran, and then no cancellation is attempted.
        if (tag != null) {
            // Asks HduInHTTP to cancel every request sent with this fragment's tag, tied to the
            // view's lifetime rather than the fragment's.
            HduInHTTP.from(activity).cancel(tag);
        }
    }

    /**
     * Performs LeanCloud Analytics work when the fragment is running in the foreground.
     * Calls the implementation in superclass first.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Uses the full class name, so analytics records differ per fragment class but not per
        // instance.
        AVAnalytics.onFragmentStart(this.getClass().getName());
    }

    /**
     * Performs LeanCloud Analytics work when the fragment is no longer running in the foreground.
     * Calls the implementation in superclass first.
     */
    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd(this.getClass().getName());
    }
}
