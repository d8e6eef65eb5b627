/*
 * Loads bulletins page by page from the cloud store and hands them to a NotificationCallback:
 * loadPage queries in the background, turns each object into a Bulletin and calls exactly one of
 * onLoadFailed, onNoMore or onLoadMore. refresh is loadPage with page 0.
 */
package cc.pridalio.hduin.service;

import cc.pridalio.hduin.model.bulletin.Bulletin;
import cc.pridalio.hduin.util.NotificationCallback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's bulletins (cloud class "Bulletin", field owner = the user), newest first,
 * in pages of ten.
 */
public final class NotificationService {
    public static final int PAGE_SIZE = 10;

    private NotificationService() {
    }

    /** The first page. */
    public static void refresh(NotificationCallback callback) {
        loadPage(0, callback);
    }

    /** Page {@code page}, counted from 0. */
    public static void loadPage(int page, final NotificationCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        // With no signed-in user no query is sent; the callback gets an OBJECT_NOT_FOUND error at
        // once.
        if (user == null) {
            callback.onLoadFailed(new AVException(AVException.OBJECT_NOT_FOUND, "No user is signed in."));
            return;
        }
        // Page 2 skips 20 rows and takes rows 21 to 30 of the newest-first order.
        new AVQuery<AVObject>("Bulletin")
                .whereEqualTo("owner", user)
                .orderByDescending("createdAt")
                .skip(page * PAGE_SIZE)
                .limit(PAGE_SIZE)
                .findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> objects, AVException e) {
                        if (e != null) {
                            callback.onLoadFailed(e);
                        } else if (objects.isEmpty()) {
                            // onNoMore comes only for a page with no rows; a last page of fewer
                            // than ten still goes to onLoadMore.
                            callback.onNoMore();
                        } else {
                            List<Bulletin> bulletins = new ArrayList<>();
                            for (AVObject object : objects) {
                                bulletins.add(new Bulletin(object));
                            }
                            callback.onLoadMore(bulletins);
                        }
                    }
                });
    }
}
