// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
package com.avos.avoscloud;

/** Delivered on the main thread once a save has finished; e is null on success. */
public abstract class SaveCallback {
    public abstract void done(AVException e);
}
