/*
 * Shows a list of images in a swipeable pager with pinch zoom, and lets the user save a web image
 * to external storage. onCreate reads the list, source type and start index from the launching
 * intent. It then installs ImagePagerAdapter, which builds one PhotoView per page. For URL images,
 * a long press opens a bottom popup whose save button downloads the bitmap on a worker thread. The
 * result goes to SaveHandler as message 1, and SaveHandler writes it as a JPEG and shows a toast.
 */
package cc.pridalio.hduin.view.discover

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.view.BaseActivity

import com.bm.library.PhotoView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

/**
 * 图片浏览类
 *
 */

class ImageBrowseActivity : BaseActivity() {

    /**
     * Holds image URLs or local file paths, depending on type. When the intent has extras, this
     * list is replaced outright by the intent's list.
     */
    var imageList = ArrayList<String>()
    private var startIndex = 0

    /**
     * Source type codes compared against the intent's "type" extra; any other value makes pages
     * load no image.
     */
    val typeUrl = 1
    val typeFile = 2

    var type = typeUrl

    /**
     * Chosen once when the activity is constructed: the external storage root if it is mounted,
     * otherwise a fixed fallback path.
     */
    private val saveDir: String = if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
        Environment.getExternalStorageDirectory().absolutePath
    } else {
        "/mnt/sdcard"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_browse)

        // Without extras the list stays empty, type stays URL and the pager opens at page 0.
        intent.extras?.let {
            imageList.clear()
            imageList = intent.getStringArrayListExtra("imageList")
            type = intent.getIntExtra("type", typeUrl)
            startIndex = intent.getIntExtra("index", 0)
        }

        findViewById<ViewPager>(ResourceIds.ViewIds.imageBrowseViewPager).adapter = ImagePagerAdapter()
        // Set after the adapter so the index refers to an existing page count.
        findViewById<ViewPager>(ResourceIds.ViewIds.imageBrowseViewPager).currentItem = startIndex
    }

    /**
     * 图片浏览页适配器
     */
    private inner class ImagePagerAdapter : PagerAdapter() {
        /**
         * Each page gets a fresh PhotoView, which is added to the container and also returned as
         * the page key that isViewFromObject compares against.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any = PhotoView(this@ImageBrowseActivity).apply {
            enable()
            setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            setMaxScale(2.5f)
            when (type) {
            // 类型为url
                typeUrl -> {
                    // URL images skip Picasso's memory cache both ways and decode as RGB_565,
                    // which uses 2 bytes per pixel instead of 4.
                    Picasso.with(this@ImageBrowseActivity)
                            .load(imageList[position])
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .config(Bitmap.Config.RGB_565)
                            .into(this, null)

                    // 长按图片,显示底部弹出菜单
                    setOnLongClickListener {
                        // The URL is captured here so the save thread downloads the image of the
                        // page that was long-pressed.
                        val url = imageList[position]

                        val footerView = layoutInflater.inflate(R.layout.image_browse_footer_pop_window, null)
                        val footerPopWindow = PopupWindow(footerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        footerPopWindow.isFocusable = true
                        footerPopWindow.isOutsideTouchable = true
                        // 弹出
                        footerPopWindow.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.white)))
                        footerPopWindow.animationStyle = R.style.image_browse_pop_window_style
                        footerPopWindow.showAtLocation(this@ImageBrowseActivity.findViewById<View>(R.id.imageBrowse), Gravity.BOTTOM, 0, 0)

                        val saveBtn = footerView.findViewById<TextView>(R.id.image_browse_save)
                        val cancelBtn = footerView.findViewById<TextView>(R.id.image_browse_cancel)

                        saveBtn.onClick {
                            // Picasso's get() loads synchronously, so it runs on a separate
                            // thread. The Handler was created on the main thread during
                            // construction, so its message is handled there.
                            object : Thread() {
                                override fun run() {
                                    // a failed download is reported to the handler as a null bitmap
                                    val bitmap = try {
                                        Picasso.with(this@ImageBrowseActivity).load(url).get()
                                    } catch (e: IOException) {
                                        null
                                    }
                                    val msg = this@ImageBrowseActivity.handler.obtainMessage()
                                    msg.what = 1
                                    msg.obj = bitmap
                                    this@ImageBrowseActivity.handler.sendMessage(msg)
                                }
                            }.start()
                            // The popup closes at once, without waiting for the download.
                            footerPopWindow.dismiss()
                        }
                        cancelBtn.onClick {
                            footerPopWindow.dismiss()
                        }
                        // Returning true consumes the long press.
                        return@setOnLongClickListener true
                    }

                }
            // 类型为文件
                typeFile -> {
                    // Local files get no save menu and use Picasso's default caching.
                    val imgFile = File(imageList[position])
                    Picasso.with(this@ImageBrowseActivity)
                            .load(Uri.fromFile(imgFile))
                            .into(this, null)
                }
            }

            container.addView(this)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)

        override fun getCount(): Int = imageList.size
    }

    // 异步保存图片
    private val handler = SaveHandler(this)

    /**
     * Only message code 1 does anything. A null obj means the download failed.
     */
    class SaveHandler(private val activity: ImageBrowseActivity) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val bitmap = msg.obj as Bitmap?
                    if (bitmap != null) {
                        try {
                            val path = activity.saveDir + "/hduin/photo/"
                            val currentDay = SimpleDateFormat("yyyyMMdd").format(Date())
                            // The name is the current yyyyMMdd followed by a five-digit random
                            // number; for example, a draw of 0.5 gives 0.5*90000+10000 = 55000.
                            val date = currentDay + (Random().nextDouble() * 90000 + 10000).toInt().toString()
                            val name = date + ".jpg"

                            val destDir = File(path)
                            if (!destDir.exists()) {
                                destDir.mkdirs()
                            }
                            val destFile = File(path, name)
                            // If a file with this name already exists, FileOutputStream overwrites
                            // it.
                            if (!destFile.exists()) {
                                destFile.createNewFile()
                            }
                            val bos = BufferedOutputStream(FileOutputStream(destFile))
                            // Encodes at JPEG quality 80 straight into the file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
                            bos.flush()
                            bos.close()
                            activity.toast("已保存到：sdcard/hduin/photo/")
                        } catch (e: IOException) {
                            e.printStackTrace()
                            activity.toast("保存失败,请重试")
                        }

                    } else {
                        activity.toast("保存失败,请重试")
                    }
                }
                else -> {
                }
            }
        }
    }
}
