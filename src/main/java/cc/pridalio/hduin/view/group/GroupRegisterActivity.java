/*
 * Runs the group sign-up screen, where the user either skips sign-up or submits a nickname and
 * email. onCreate looks up views through findCachedView and attaches three handlers: a skip
 * handler, a RegisterSubmitHandler for the register button, and this activity as text watcher on
 * both fields. RegisterSubmitHandler reads the fields, emailPattern and getHttp from this
 * activity, and its success path clicks the skip button so both paths end the same way. onStop
 * cancels requests under the activity's tag.
 */
package cc.pridalio.hduin.view.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.util.GroupHTTP;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.MainActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import org.jetbrains.anko.Sdk15ListenersKt;

import java.util.HashMap;

public final class GroupRegisterActivity
extends BaseActivity
implements TextWatcher
{
    /**
     * Maps view ids to views found on this activity. It is created on first use by findCachedView
     * and is never cleared.
     */
    private HashMap viewCache;
    
    /**
     * The GroupHTTP instance is built on the first getHttp call rather than in the constructor, so
     * getInstance receives the activity when it is already in use.
     */
    private final Lazy httpLazy;
    final Regex emailPattern;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(cc.pridalio.hduin.android.R.layout.activity_group_register);
        RelativeLayout cancel = (RelativeLayout)this.findCachedView(ViewIds.cancel);
        // Skipping registration: remember the choice and go to the main screen.
        final class CancelClickHandler extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object view) {
                // The flag is written before the activity switch. finish then removes this screen
                // so that back does not return to it.
                getPreference(GroupRegisterActivity.this).putBoolean("passGroupRegister", true);
                Intent intent = new Intent(GroupRegisterActivity.this, MainActivity.class);
                GroupRegisterActivity.this.startActivity(intent);
                GroupRegisterActivity.this.finish();
                return Unit.INSTANCE;
            }

            CancelClickHandler() {
                super(1);
            }
        }
        Sdk15ListenersKt.onClick(cancel, new CancelClickHandler());
        Button register = (Button)this.findCachedView(ViewIds.groupRegister);
        // All validation and the network post happen in this handler. It holds the activity so
        // that it can read the fields and show errors.
        Sdk15ListenersKt.onClick(register, new RegisterSubmitHandler(this));
        ((EditText)this.findCachedView(ViewIds.email)).addTextChangedListener(this);
        ((EditText)this.findCachedView(ViewIds.nickName)).addTextChangedListener(this);
        ((TextInputLayout)this.findCachedView(ViewIds.nickNameWrapper)).setError("用户名最少三个字符只能含有字母、数字、连字符");
    }

    /**
     * Any keystroke in either field clears both error messages. That includes the username-format
     * hint set at the end of onCreate, so the hint disappears as soon as the user types.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ((TextInputLayout)this.findCachedView(ViewIds.nickNameWrapper)).setError(null);
        ((TextInputLayout)this.findCachedView(ViewIds.emailWrapper)).setError(null);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Requests sent with this activity's tag are cancelled when the screen stops, so that
        // their callbacks do not touch a stopped activity.
        this.getHttp().cancelAll(this.tag);
    }

    /**
     * A cache miss calls findViewById and stores the result even when it is null. A stored null
     * reads as a miss, so that id is looked up again on the next call.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * This static accessor lets the nested handler classes reach the preference field inherited
     * from BaseActivity.
     */
    public static final Preference getPreference(GroupRegisterActivity activity) {
        return activity.preference;
    }

    /**
     * Only zero-length text counts as empty, so a field holding a single space passes this check.
     */
    public static boolean isEmpty(EditText editText) {
        CharSequence text = editText.getText();
        return text.length() == 0;
    }

    public final GroupHTTP getHttp() {
        return (GroupHTTP)this.httpLazy.getValue();
    }

    public GroupRegisterActivity() {
        final class HttpInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                return GroupHTTP.getInstance(GroupRegisterActivity.this);
            }

            HttpInitializer() {
                super(0);
            }
        }
        this.httpLazy = LazyKt.lazy(new HttpInitializer());
        this.emailPattern = new Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}");
    }
}
