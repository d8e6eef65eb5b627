/*
 * Subclass screens get the Preference in onCreate and have their tagged HTTP requests cancelled in
 * onDestroy, so they must call super in both; until super.onCreate runs, the five preference
 * fields are null.
 */
package cc.pridalio.hduin.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;

/**
 * Base of the app's screens: the preference store and the tag that marks this screen's HTTP
 * requests, so that they are cancelled when the screen goes away.
 */
public class BaseActivity extends AppCompatActivity {
    /** The preference store; the other names below hold the same object. */
    public Preference preference;
    public Preference preferences;
    public Preference pref;
    public Preference staffPrefs;
    public Preference accountStore;

    /** Marks this screen's HTTP requests; requestTag holds the same tag. */
    public final String tag = getClass().getSimpleName();
    public final String requestTag = tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through Companion because this is a Kotlin companion call made from Java.
        preference = Preference.Companion.get(this);
        preferences = preference;
        pref = preference;
        staffPrefs = preference;
        accountStore = preference;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HduInHTTP.from(this).cancel(tag);
    }
}
