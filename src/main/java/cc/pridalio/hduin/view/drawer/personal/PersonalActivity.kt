/*
 * Edits the signed-in user's profile through CloudUploader. onCreate fills the views from the
 * avatar cache file and the companion's pendingName and pendingIntro, then fetchUser replaces them
 * through ProfileCallback. An image picked in onActivityResult is scaled and kept in pickedAvatar
 * until save() sends it as PNG bytes with the name and intro; SaveCallback then updates the
 * companion values, caches the avatar and calls PersonalFragment.markAvatarDirty. The companion
 * fields are static, so they outlive this activity and are what the next opening shows before its
 * fetch returns.
 */
package cc.pridalio.hduin.view.drawer.personal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.api.cloud.CloudUploader
import cc.pridalio.hduin.util.DateUtil
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.Forum.PersonalFragment

import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVObject
import com.avos.avoscloud.AVUser
import com.avos.avoscloud.GetDataCallback

import kotlinx.android.synthetic.main.activity_personal.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import java.io.ByteArrayOutputStream

/**
 * The signed-in user's profile: the avatar (tap it to pick a picture), the name and the intro.
 * Opens with the cached avatar and the values fetched last, then shows those of the cloud store;
 * "保存" stores them there.
 */
class PersonalActivity : BaseActivity() {
    /** A picture picked here and not saved yet. */
    private var pickedAvatar: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        // When loadBitmap gives null, the layout's own image stays.
        DateUtil.loadBitmap(cacheDir, getAvatarFileName())?.let { personal_avatar.setImageBitmap(it) }
        personal_name.setText(pendingName)
        personal_intro.setText(pendingIntro)
        personal_back.onClick { finish() }
        personal_avatar.onClick {
            // Lets the user choose any image; the result comes back to onActivityResult under the
            // PICK_AVATAR request code.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR)
        }
        personal_save.onClick { save() }
        // Runs after the views are filled above, so the cloud values overwrite the cached ones
        // when they arrive.
        CloudUploader.fetchUser(ProfileCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other requests, a cancelled pick or a result without a URI are ignored, and pickedAvatar
        // keeps its value.
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || uri == null) return
        // use closes the stream after decoding; a null stream or a file that doesn't decode gives
        // null and the toast below.
        val picture = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (picture == null) {
            toast("无法读取这张图片")
            return
        }
        // The avatar is kept small: at most AVATAR_SIZE pixels on its longer side.
        val scale = Math.min(1f, AVATAR_SIZE.toFloat() / Math.max(picture.width, picture.height))
        // A 1024×768 picture gives scale 0.25 and 256×192. A 200×100 one keeps scale 1, because
        // the min with 1 stops enlarging. Math.max(1, …) keeps a very thin picture, such as
        // 4000×10 (height 0.64 rounds to 0), from a zero size, which createScaledBitmap rejects.
        pickedAvatar = Bitmap.createScaledBitmap(picture, Math.max(1, (picture.width * scale).toInt()),
                Math.max(1, (picture.height * scale).toInt()), true)
        // Only a preview; nothing is stored until save() runs.
        personal_avatar.setImageBitmap(pickedAvatar)
    }

    private fun save() {
        // Copied to a local so SaveCallback receives the bitmap that was actually sent, even if a
        // new pick replaces pickedAvatar while the save is running.
        val avatar = pickedAvatar
        // PNG is lossless, so the quality 100 has no effect. With no pick, bytes is null and
        // saveUser receives null for the avatar.
        val bytes = avatar?.let { ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }.toByteArray() }
        // Name and intro are read from the fields at tap time, so unsaved edits are included.
        CloudUploader.saveUser(personal_name.text.toString(), personal_intro.text.toString(), bytes, SaveCallback(this, avatar))
    }

    /** Shows the profile of the cloud store and caches its avatar. */
    internal class ProfileCallback(private val activity: PersonalActivity) : CloudUploader.Callback {
        override fun onStart() {}

        override fun onSuccess(`object`: AVObject) {
            // Stored in the companion before being shown, so the next opening of this screen
            // starts with these values.
            pendingName = `object`.getString("mobilePhoneNumber")
            pendingIntro = `object`.getString("email")
            activity.personal_name.setText(pendingName)
            activity.personal_intro.setText(pendingIntro)
            // A profile without an avatar file skips the download; getDataInBackground calls done
            // later with the bytes or an error.
            `object`.getAVFile<com.avos.avoscloud.AVFile>("avatar")?.getDataInBackground(object : GetDataCallback() {
                override fun done(data: ByteArray?, e: AVException?) {
                    // A failed or empty download is dropped. So is one that arrives after the user
                    // has picked a picture, so a fetch never overwrites an unsaved pick.
                    if (data == null || data.isEmpty() || activity.pickedAvatar != null) return
                    // Bytes that don't decode leave the current image in place.
                    val avatar = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return
                    activity.personal_avatar.setImageBitmap(avatar)
                    // This cache file is what onCreate loads on the next opening.
                    DateUtil.saveAvatar(activity.cacheDir, getAvatarFileName(), avatar)
                }
            })
        }

        override fun onError(e: Exception?) {
            // A failed fetch only prints, and the fields keep the cached values.
            e?.printStackTrace()
        }
    }

    /** After a save: keeps the values, caches a new avatar and flags it for the screens that show it. */
    internal class SaveCallback(private val activity: PersonalActivity, private val avatar: Bitmap?) : CloudUploader.Callback {
        override fun onStart() {
            // Disabled while the request runs so repeated taps can't send duplicate saves; both
            // onSuccess and onError enable it again.
            activity.personal_save.isEnabled = false
        }

        override fun onSuccess(`object`: AVObject) {
            activity.personal_save.isEnabled = true
            pendingName = `object`.getString("mobilePhoneNumber")
            pendingIntro = `object`.getString("email")
            // avatar is the bitmap captured when save() ran; it is null when only text was saved,
            // so the cache and the fragment flag are left alone.
            if (avatar != null) {
                DateUtil.saveAvatar(activity.cacheDir, getAvatarFileName(), avatar)
                // Cleared so a later fetch may replace the shown image again, since
                // ProfileCallback skips while a pick is pending.
                activity.pickedAvatar = null
                PersonalFragment.markAvatarDirty()
            }
            activity.toast("保存成功")
        }

        override fun onError(e: Exception?) {
            activity.personal_save.isEnabled = true
            activity.toast("保存失败")
        }
    }

    /**
     * These members are static: one pendingName and pendingIntro are shared by every instance and
     * last as long as the process.
     */
    companion object {
        private const val PICK_AVATAR = 1
        private const val AVATAR_SIZE = 256

        /** The name fetched last (the profile's mobilePhoneNumber field), shown when the screen opens. */
        @JvmStatic
        var pendingName: String? = null

        /** The intro fetched last (the profile's email field), shown when the screen opens. */
        @JvmStatic
        var pendingIntro: String? = null

        /** The signed-in user's avatar file in the cache directory. */
        @JvmStatic
        fun getAvatarFileName(): String = "avatar_" + (AVUser.getCurrentUser()?.username ?: "") + ".png"
    }
}
