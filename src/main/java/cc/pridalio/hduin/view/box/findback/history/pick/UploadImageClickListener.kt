package cc.pridalio.hduin.view.box.findback.history.pick

import android.content.Intent

/** Lets the user pick a photo; the result comes back to the fragment's onActivityResult. */
internal class UploadImageClickListener(private val fragment: PublishLostFragment) : Function1<Any?, Unit> {
    override operator fun invoke(it: Any?) {
        val intent = Intent(Intent.ACTION_PICK).setType("image/*")
        fragment.startActivityForResult(intent, fragment.requestCode)
    }
}
