// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
package com.avos.avoscloud;

/** Delivered on the main thread with the signed-in user, or null and the error. */
public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
