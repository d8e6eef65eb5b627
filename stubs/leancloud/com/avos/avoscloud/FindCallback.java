// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
package com.avos.avoscloud;

/** Delivered on the main thread with the query's results (never null on success), or null and the error. */
public abstract class FindCallback<T extends AVObject> {
    public abstract void done(java.util.List<T> objects, AVException e);
}
