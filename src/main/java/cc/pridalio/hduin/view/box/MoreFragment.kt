/*
 * Shows a "more" tab: a menu list built from stored preferences, under a header avatar fetched
 * from the cloud. When the lazy fragment loads its data, setupHeader asks CloudUploader for the
 * user's object if the network is up. AvatarQueryCallback then downloads that object's "avatar"
 * file, and AvatarDataCallback decodes the bytes into the header image and caches a copy.
 * onViewCreated builds parallel lists of titles, icons and user details for MoreAdapter, and
 * ItemClickListener maps each row position to an activity, the feedback screen or a logout dialog.
 * onResume reruns setupHeader while PersonalFragment's shouldUpdateAvatar flag is set.
 */
package cc.pridalio.hduin.view.box

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.api.cloud.CloudUploader
import cc.pridalio.hduin.util.DateUtil
import cc.pridalio.hduin.util.DividerDecoration
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.CalenderActivity
import cc.pridalio.hduin.view.Forum.PersonalFragment
import cc.pridalio.hduin.view.LazyFragment
import cc.pridalio.hduin.view.box.adapter.MoreAdapter
import cc.pridalio.hduin.view.box.library.LibraryActivity
import cc.pridalio.hduin.view.box.rublesson.RublessonActivity
import cc.pridalio.hduin.view.box.selectlesson.SelectLessonActivity
import cc.pridalio.hduin.view.drawer.AboutActivity
import cc.pridalio.hduin.view.drawer.SettingsActivity
import cc.pridalio.hduin.view.drawer.personal.PersonalActivity

import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVFile
import com.avos.avoscloud.AVObject
import com.avos.avoscloud.GetDataCallback
import com.avos.avoscloud.feedback.FeedbackAgent

import kotlinx.android.synthetic.main.more_fragment.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.uiThread

class MoreFragment: LazyFragment() {

    /**
     * Stays null until onViewCreated builds it.
     */
    private var adapter: MoreAdapter? = null
    /**
     * Read lazily, so mActivity must already be set the first time pref is touched.
     */
    val pref: Preference by lazy { Preference.getInstance(mActivity) }

    override fun loadData() {
        setupHeader()
    }

    private fun setupHeader() {
        // Without a network no fetch is made and the header keeps its current image, but the click
        // handler below is still bound.
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            CloudUploader.upload(AvatarQueryCallback(this))
        }
        more_avatar.onClick {
            startActivity(Intent(activity, PersonalActivity::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.more_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only "enabled" gives the plain title; every other value, including a missing one, gets
        // the longer notice title. ItemClickListener checks the same flag before opening the
        // entry.
        val shouldShowXK = pref["ShouldShowXK"].let {
            when (it) {
                "enabled" -> "选课"
                "hidden" -> "选课(未到选课时间,功能暂不开放)"
                "disabled" -> "选课(未到选课时间,功能暂不开放)"
                else -> "选课(未到选课时间,功能暂不开放)"
            }
        }

        // Indices here must match the icons list and the positions in ItemClickListener. For
        // example, index 9 is "设置" with more_set and opens SettingsActivity. Indices 0, 1 and 8
        // have empty titles and the value 1 in place of a drawable id.
        val titles = listOf("", "", shouldShowXK, "蹭课", "图书馆",
                "信息查询", "自习教室", "校历", "", "设置", "帮助与反馈", "关于", "切换账号")

        // Order is name, id, unit, class, as handed to MoreAdapter.
        val infor = listOf(pref["staffName"], pref["staffId"],
                pref["staffUnit"], pref["staffClass"])
        val icons = listOf(1, 1, R.drawable.more_xk, R.drawable.more_ck, R.drawable.more_library,
                R.drawable.more_infor, R.drawable.more_selfstudy, R.drawable.calender_icon,1, R.drawable.more_set,
                R.drawable.more_help, R.drawable.more_about, R.drawable.more_change)
        adapter = MoreAdapter(context, titles, icons, infor)

        val divider = DividerDecoration()
        divider.setup()
        divider.setColor(Color.parseColor("#e2e2e2"))

        more_recyclerview
                .addItemDecoration(divider)
        more_recyclerview.layoutManager = LinearLayoutManager(context)
        more_recyclerview.adapter = adapter
        // The !! relies on the adapter assigned a few lines above.
        adapter!!.setOnItemClickListener(ItemClickListener(this))
    }

    /**
     * Keeps the fragment so the nested data callback can reach its views, activity and cache
     * directory.
     */
    internal class AvatarQueryCallback(private val fragment: MoreFragment) : CloudUploader.Callback {
        override fun onStart() {}

        override fun onSuccess(avObject: AVObject) {
            // Any exception while reading the file or starting the download is printed, and the
            // header is left unchanged.
            try {
                val file = avObject.getAVFile<AVFile>("avatar")
                file.getDataInBackground(AvatarDataCallback(this))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Errors are ignored, so the header keeps its previous image.
         */
        override fun onError(e: Exception?) {}

        internal class AvatarDataCallback(private val queryCallback: AvatarQueryCallback)
            : GetDataCallback() {

            override fun done(bytes: ByteArray?, e: AVException?) {
                // Null or empty data leaves the header as is; the exception argument is not
                // otherwise checked.
                if (bytes == null || bytes.isEmpty())
                    return
                val avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // The decoded bitmap is shown first, then written off the main thread into the
                // cache directory under PersonalActivity's avatar file name.
                queryCallback.fragment.more_avatar
                        .setImageBitmap(avatar)
                doAsync {
                    DateUtil.saveAvatar(queryCallback.fragment.mActivity.cacheDir,
                            PersonalActivity.getAvatarFileName(),
                            avatar)
                    uiThread { }
                }
            }
        }
    }

    internal class ItemClickListener(private val fragment: MoreFragment) : MoreAdapter.OnItemClickListener {

        override fun onItemClick(view: View, position: Int) {
            // Positions 0, 1 and 8 have no branch, so taps on them do nothing.
            when (position) {
                2 -> {
                    // Same check as the title choice: rows with any other flag value stay inert.
                    if (fragment.pref["ShouldShowXK"] == "enabled")
                    fragment.startActivity(Intent(fragment.activity, SelectLessonActivity::class.java))
                }

                3 -> {
                    fragment.startActivity(Intent(fragment.activity, RublessonActivity::class.java))
                }

                4 -> {
                    fragment.startActivity(Intent(fragment.activity, LibraryActivity::class.java))
                }

                5 -> {
                    fragment.startActivity(Intent(fragment.activity, InformationActivity::class.java))
                }
                6 -> {
                    fragment.startActivity(Intent(fragment.activity, cc.pridalio.hduin.android.MainActivity.ClassroomActivity::class.java))
                }
                7 -> {
                    fragment.startActivity(Intent(fragment.activity, CalenderActivity::class.java))
                }

                9 -> {
                    fragment.startActivity(Intent(fragment.activity, SettingsActivity::class.java))
                }

                10 -> {
                    // Feedback opens through FeedbackAgent's own screen, not through
                    // startActivity.
                    val agent = FeedbackAgent(fragment.activity)
                    agent.startDefaultThreadActivity()
                }
                11 -> {
                    fragment.startActivity(Intent(fragment.activity, AboutActivity::class.java))

                }
                12 -> {
                    // Logout waits for confirmation; the cancel button only closes the dialog.
                    val dialog = AlertDialog.Builder(fragment.context)
                    dialog.setTitle("退出提醒")
                    dialog.setMessage("你确定要退出账号吗")
                    dialog.setPositiveButton("确定", LogoutConfirmListener(this))
                    dialog.setNegativeButton("取消", CancelListener)
                    dialog.show()
                }
            }
        }

        internal class LogoutConfirmListener(private val itemListener: ItemClickListener)
            : DialogInterface.OnClickListener {

            /**
             * Dismisses the dialog, logs out with the stored preferences, then finishes the host
             * activity. The cast requires the fragment's context to be an Activity.
             */
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.dismiss()
                NetworkUtil.logout(itemListener.fragment.pref, itemListener.fragment.context)
                (itemListener.fragment.context as Activity).finish()
            }
        }

        /**
         * Stateless, so one shared instance serves every dialog.
         */
        object CancelListener: DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is not cleared here, so each resume repeats the avatar fetch while it stays
        // set.
        if (PersonalFragment.shouldUpdateAvatar) {
            setupHeader()
        }
    }

}
