package cc.pridalio.hduin.util;

import cc.pridalio.hduin.model.bulletin.Bulletin;

import com.avos.avoscloud.AVException;

import java.util.List;

/** Receives one page of the user's bulletins from NotificationService. */
public interface NotificationCallback {
    /** The page is empty. */
    void onNoMore();

    void onLoadFailed(AVException e);

    /** The bulletins of the page, newest first. */
    void onLoadMore(List<Bulletin> list);
}
