/*
 * Static helpers that read or write the signed-in user's _User object in the background and report
 * through a Callback. Each call first invokes onStart, then ends with exactly one onSuccess or
 * onError. With no signed-in user, that error comes at once on the calling thread; otherwise it
 * comes from the cloud library's completion callback.
 */
package cc.pridalio.hduin.api.cloud;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;

/**
 * The signed-in user's profile object in the cloud store (class _User): its avatar file, its
 * name (field mobilePhoneNumber) and its intro (field email).
 */
public final class CloudUploader {

    /** Told when a fetch or save starts, then given the user's object or the error. */
    public interface Callback {
        void onStart();

        void onSuccess(AVObject object);

        void onError(Exception e);
    }

    /**
     * No instances can be made; every member is static.
     */
    private CloudUploader() {
    }

    /** Fetches the signed-in user's object; without a signed-in user the callback gets an error. */
    public static void fetchUser(final Callback callback) {
        callback.onStart();
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.onError(new AVException(AVException.OBJECT_NOT_FOUND, "No user is signed in."));
            return;
        }
        // Looks the object up by id, so the result holds every stored field.
        new AVQuery<AVObject>("_User").getInBackground(user.getObjectId(), new GetCallback<AVObject>() {
            @Override
            public void done(AVObject object, AVException e) {
                if (e == null) {
                    callback.onSuccess(object);
                } else {
                    callback.onError(e);
                }
            }
        });
    }

    /** The same fetch, under the name the More page calls. */
    public static void upload(Callback callback) {
        fetchUser(callback);
    }

    /**
     * Stores the name and intro, and the avatar when one is given (PNG bytes), in the signed-in
     * user's object; the callback gets that object once it is saved.
     */
    public static void saveUser(String name, String intro, byte[] avatar, final Callback callback) {
        callback.onStart();
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            callback.onError(new AVException(AVException.OBJECT_NOT_FOUND, "No user is signed in."));
            return;
        }
        // createWithoutData gives a reference by id without fetching it, so only the fields put
        // below are sent and overwritten; the other stored fields keep their values.
        final AVObject object = AVObject.createWithoutData("_User", user.getObjectId());
        object.put("mobilePhoneNumber", name);
        object.put("email", intro);
        // A null avatar leaves the stored avatar unchanged.
        if (avatar != null) {
            object.put("avatar", new AVFile("avatar.png", avatar));
        }
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // The object passed on holds only the fields put above, not a freshly fetched
                    // copy.
                    callback.onSuccess(object);
                } else {
                    callback.onError(e);
                }
            }
        });
    }
}
