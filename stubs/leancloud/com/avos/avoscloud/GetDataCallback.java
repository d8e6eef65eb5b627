// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
package com.avos.avoscloud;

/** Delivered on the main thread with a file's bytes, or null and the error. */
public abstract class GetDataCallback {
    public abstract void done(byte[] data, AVException e);
}
