// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
package com.avos.avoscloud;

/** Delivered on the main thread with the fetched object, or null and the error. */
public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
