/*
 * Receives the user record fetched for PersonalFragment and passes its "email" and
 * "mobilePhoneNumber" strings to PersonalActivity's pending setters. It then starts the avatar
 * download, whose bytes AvatarCallback handles; the start and error callbacks do nothing.
 */
package cc.pridalio.hduin.view.Forum;

import cc.pridalio.hduin.api.cloud.CloudUploader;
import cc.pridalio.hduin.view.drawer.personal.PersonalActivity;

import com.avos.avoscloud.AVObject;

public final class UserFetchCallback implements CloudUploader.Callback {

    UserFetchCallback(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(AVObject object) {
        PersonalActivity.setPendingIntro(object.getString("email"));
        PersonalActivity.setPendingName(object.getString("mobilePhoneNumber"));
        // Any exception thrown while starting the download is caught and printed. The two values
        // set above are kept and the avatar stays as it was.
        try {
            object.getAVFile("avatar").getDataInBackground(new AvatarCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Exception error) {
    }

    final PersonalFragment fragment;
}
