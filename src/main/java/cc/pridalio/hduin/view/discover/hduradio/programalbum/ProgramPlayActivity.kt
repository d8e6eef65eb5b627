/*
 * Plays one radio programme from an album and lets the user step to the previous or next
 * programme. onCreate requests the album, and its cover URL reaches PlaybackHandler as
 * MSG_COVER_LOADED. The handler then requests the programme named by programId, builds
 * currentProgram and shows it. Playback is driven by startService intents whose "action" extra is
 * init, play, rePlay, pause, stop or release. The first togglePlayback call binds the service and
 * starts a thread that posts progress and duration messages about every 50 ms until onDestroy sets
 * isDestroyed; isPaused and firstPlay decide which action the next tap sends.
 */
package cc.pridalio.hduin.view.discover.hduradio.programalbum

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v7.app.ActionBar
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar

import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.hduradio.PastProgram
import cc.pridalio.hduin.server.MusicPlayerService
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.util.UrlEncoder
import cc.pridalio.hduin.view.BaseActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.squareup.picasso.Picasso

import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_program_play.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

class ProgramPlayActivity : BaseActivity() {

    /**
     * Created on first use, when the activity can already serve as the context passed to
     * getInstance.
     */
    val http: OrganizationHttp by lazy { OrganizationHttp.getInstance(this) }

    /**
     * Created during construction, so its messages are handled on the thread that builds the
     * activity; network callbacks and the polling thread reach the views only through it.
     */
    private var handler = PlaybackHandler()
    private lateinit var serviceIntent: Intent
    private var serviceConnection: ServiceConnection? = null
    /**
     * Set in onServiceConnected; MSG_PROGRESS, MSG_DURATION and MSG_SERVICE_CONNECTED are only
     * sent after that point, so their branches read it with !!.
     */
    private var playerBinder: MusicPlayerService.PlayerBinder? = null
    /**
     * Written in onDestroy and read by the polling thread, whose loop ends on its next check after
     * this turns true.
     */
    private var isDestroyed = false
    /**
     * Null until the first programme response arrives; the play button, loadProgram and the seek
     * listener depend on it, and each load replaces it whole.
     */
    private var currentProgram: PastProgram? = null
    /**
     * Last angle reported by the animator, in degrees, which lets a rebuilt animator resume from
     * where the record stopped.
     */
    private var rotation = 0f
    private lateinit var rotateAnimator: ObjectAnimator
    private var actionBar: ActionBar? = null
    /**
     * True means the next togglePlayback plays; firstPlay true means that play sends musicUrl with
     * action play rather than rePlay, so the service gets each programme's URL once.
     */
    private var isPaused = true
    private var firstPlay = true

    private var programId = "" // 节目ID
    private var albumId = "" // 专辑ID

    /**
     * Set by showProgram and sent to the service only on the first play of each programme.
     */
    private var musicUrl = ""

    /**
     * Attached to the inner music list: on every touch it asks the parents not to intercept, and
     * returns false so the list still handles the event itself.
     */
    class MusicListTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            v.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

    }

    /**
     * Message codes for PlaybackHandler; the values -1 to 4 are distinct, so each maps to exactly
     * one branch of handleMessage.
     */
    companion object {
        private const val MSG_COVER_LOADED = -1
        private const val MSG_PROGRAM_LOADED = 0
        private const val MSG_SERVICE_CONNECTED = 1
        private const val MSG_PROGRESS = 2
        private const val MSG_STOP = 3
        private const val MSG_DURATION = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program_play)
        programPlayToolbarBack.onClick { finish() }

        setSupportActionBar(programPlayToolbar)
        actionBar = supportActionBar
        if (actionBar != null) {
            actionBar!!.hide()
        }

        // With no extras both ids stay empty, and the album request below is sent with an empty
        // id.
        if (intent!!.extras != null) {
            programId = intent.getStringExtra("programId")
            albumId = intent.getStringExtra("albumId")
        }

        serviceIntent = Intent(this, MusicPlayerService::class.java)

        val ifNetWork = NetworkUtil.isNetworkAvailable(this)
        val albumPath = "/Radio_Album/getAlbum?id=" + albumId
        // Without a network only a toast is shown; no programme loads, so currentProgram stays
        // null and the play, previous and next buttons do nothing.
        if (ifNetWork) {
            // Only cover_url is read from the album and is handed to the handler, which fetches
            // the programme itself, so the programme request goes out only after this one
            // succeeds.
            val responseListener = Response.Listener<Any> { response ->
                response as JSONObject
                try {
                    val cover_url = response.getString("cover_url")
                    val message = handler.obtainMessage()
                    message.what = MSG_COVER_LOADED
                    message.obj = cover_url
                    handler.sendMessage(message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // On failure the load stops here; handleError gives ErrorHandler finish as its
            // callback.
            val errorListener = Response.ErrorListener { error ->
                toast("音乐获取失败")
                handleError(error)
            }
            http.request(albumPath, tag, Request.Method.GET, HashMap(), responseListener, errorListener)
        } else if (!ifNetWork) {
            toast("网络错误")
        }

        // Built before any click so togglePlayback and MSG_STOP can safely ask isStarted on it.
        initRotateAnimator()

        // init is sent once with an empty URL, so the service is started before the first play.
        serviceIntent.putExtra("action", "init")
        serviceIntent.putExtra("musicUrl", "")
        startService(serviceIntent)
        programPlayStart.onClick {
            // Nothing plays before the programme has loaded.
            if (currentProgram != null) togglePlayback(currentProgram!!)
        }

        // -1 and 1 pick lastId or nextId of currentProgram; the response goes through MSG_STOP,
        // which resets playback and starts the new programme.
        programPlayPrevious.onClick {
            loadProgram(-1)
        }

        programPlayNext.onClick {
            loadProgram(1)
        }

        // 处理ScrollView的滑动冲突
        programPlayParentScroll.setOnTouchListener({ v, event ->
            programPlayMusicListScroll.parent
                    .requestDisallowInterceptTouchEvent(false)
            // Returning false lets the outer scroll view handle the touch normally; the call above
            // clears any block the list set, so the outer view may intercept again.
            false
        })
        // While a finger is on the list, interception is blocked, so the list scrolls rather than
        // the whole page.
        programPlayMusicListScroll.setOnTouchListener(MusicListTouchListener())
    }

    /**
     * 初始化旋转动画
     */
    private fun initRotateAnimator() {
        // One full turn every 30 s, linear and endless. Example: stopped at rotation 90, the next
        // animator runs from -270 to 90, which looks the same as starting at 90.
        rotateAnimator = ObjectAnimator.ofFloat(programPlayRecordImage,
                "Rotation", (rotation - 360), rotation)
        rotateAnimator.duration = 30000
        rotateAnimator.repeatCount = ObjectAnimator.INFINITE
        rotateAnimator.interpolator = LinearInterpolator()
        // Keeps rotation at the current angle so that cancel leaves it where the record stopped.
        rotateAnimator.addUpdateListener {
            rotation = it.animatedValue as Float
        }
    }

    /**
     * Fills the views from a programme and stores its audio URL for the next first play; the end
     * time shows 00:00 until MSG_DURATION supplies the real length.
     */
    fun showProgram(item: PastProgram) {
        // Images are decoded at fixed pixel sizes converted from dp and in RGB_565, two bytes per
        // pixel; the null callback means load results are not reported back.
        Picasso.with(this)
                .load(item.albumImg)
                .resize(NetworkUtil.dp2px(400), NetworkUtil.dp2px(330))
                .config(Bitmap.Config.RGB_565)
                .into(programPlayHeaderBg, null)

        Picasso.with(this)
                .load(item.logo)
                .resize(NetworkUtil.dp2px(150), NetworkUtil.dp2px(150))
                .config(Bitmap.Config.RGB_565)
                .into(programPlayRecordImage, null)

        programPlayName.text = item.name
        programPlayAnchor.text = "主播：${item.anchor}"
        programPlayDirector.text = "导播：${item.director}"
        programPlayProducer.text = "监制：${item.producer}"

        programPlayEndTime.text = "00:00"
        musicUrl = item.musicUrl
    }

    /**
     * An exception thrown while handling the error is printed instead of ending the activity.
     */
    fun handleError(error: VolleyError){
        try {
            ErrorHandler.handle(
                    error,
                    this@ProgramPlayActivity,
                    {
                        finish()
                    }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Flips between play and pause according to isPaused, sending one service action per call; the
     * URL sent comes from musicUrl, which showProgram sets.
     */
    fun togglePlayback(item: PastProgram) {
        if (isPaused) { // 点击了播放
            isPaused = false
            programPlayStart.setImageResource(R.drawable.discover_listenhdu_radio_button_stop)
            // isStarted is false on first play and after cancel or end, so the animator is rebuilt
            // from the saved rotation each time playback resumes.
            if (!rotateAnimator.isStarted) { // 第一次启动动画
                initRotateAnimator()
                rotateAnimator.start()
            }
            // 告诉Service播放/继续播放音乐
            if (!firstPlay) {
                serviceIntent.putExtra("action", "rePlay")
                serviceIntent.putExtra("musicUrl", "")
                startService(serviceIntent)
            } else {
                firstPlay = false
                serviceIntent.putExtra("action", "play")
                serviceIntent.putExtra("musicUrl", musicUrl)
                startService(serviceIntent)
            }
        } else { // 点击了暂停
            isPaused = true
            programPlayStart.setImageResource(R.drawable.discover_listenhdu_radio_button_start)
            // cancel leaves rotation at the stopped angle; MSG_STOP uses end instead and then
            // zeroes rotation.
            if (rotateAnimator.isRunning) {
                rotateAnimator.cancel()
            }
            serviceIntent.putExtra("action", "pause")
            serviceIntent.putExtra("musicUrl", "")
            startService(serviceIntent)
        }
        // The connection is created only while serviceConnection is null, so the polling thread
        // below also starts once per activity.
        if (serviceConnection == null) { // 如果是第一次点击播放，则绑定服务。之后只要activity不被销毁，播放状态就持续在后台运作。
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    playerBinder = service as MusicPlayerService.PlayerBinder
                    // Posted through the handler so the seek bar is set up on the handler's
                    // thread.
                    handler.sendMessage(handler.obtainMessage().apply {
                        what = MSG_SERVICE_CONNECTED
                    })

                    // Each pass posts a progress message and then a duration message, then sleeps
                    // 50 ms; the loop exits once onDestroy sets isDestroyed.
                    object : Thread() {
                        override fun run() {
                            while (!isDestroyed) {
                                handler.sendMessage(handler.obtainMessage().apply {
                                    what = MSG_PROGRESS
                                })
                                // When playback completes, the next programme is loaded, which
                                // through MSG_STOP stops the service, shows the new programme and
                                // plays it from the start.
                                playerBinder!!.setCompletionListener(object : MusicPlayerService.PlaybackListener {
                                    override fun onComplete() {
                                        loadProgram(1)
                                    }
                                })

                                handler.sendMessage(handler.obtainMessage().apply {
                                    what = MSG_DURATION
                                })
                                try {
                                    sleep(50)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }.start()
                }

                override fun onServiceDisconnected(name: ComponentName) {}
            }
            // BIND_AUTO_CREATE creates the service if needed; since serviceConnection is now
            // non-null, onDestroy will unbind it.
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Only -1 (lastId) and 1 (nextId) build a request path. Nothing is loaded before currentProgram
     * has loaded.
     */
    fun loadProgram(btnType: Int) {
        if (currentProgram == null) return
        // Any btnType other than -1 or 1 leaves the path empty, and the request is still sent with
        // it.
        var programPath = ""
        if (btnType == -1) {
            programPath = "/Radio_Program/getOneProgram?id=" + currentProgram!!.lastId
        } else if (btnType == 1) {
            programPath = "/Radio_Program/getOneProgram?id=" + currentProgram!!.nextId
        }

        // Builds a PastProgram the same way as the first load but keeps currentProgram's album
        // image, since only the programme is fetched; commas of either width in the staff fields
        // become slashes, so "A，B" shows as "A/B".
        val responseListener = Response.Listener<Any> { response ->
            response as JSONObject
            try {
                val id = StringUtils.parseInt(response.getString("id"))
                val name = StringUtils.formatText(response.getString("description"))
                val logo = StringUtils.formatUrl(response.getString("cover_url"))
                val albumImg = StringUtils.formatUrl(currentProgram!!.albumImg)
                val musicUrl = StringUtils.formatUrl(response.getString("audio_url"))
                val createTime = Date()
                val anchor = StringUtils.formatText(response.getString("hosts")).replace(",","/").replace("，","/")
                val director = StringUtils.formatText(response.getString("director")).replace(",","/").replace("，","/")
                val producer = StringUtils.formatText(response.getString("producer")).replace(",","/").replace("，","/")
                val nextId = StringUtils.parseInt(response.getString("nextPeriods"))
                val lastId = StringUtils.parseInt(response.getString("lastPeriods"))
                // Handed over as MSG_STOP so that the reset and the new playback run on the
                // handler.
                currentProgram = PastProgram(id, name, logo, albumImg, "", "", musicUrl, 0, 0, createTime, anchor, director, producer, nextId, lastId)
                handler.sendMessage(handler.obtainMessage().apply {
                    what = MSG_STOP
                    obj = currentProgram
                })
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val errorListener = Response.ErrorListener { error ->
            toast("音乐获取失败")
            handleError(error)
        }
        http.request(programPath, tag, Request.Method.GET, HashMap(), responseListener, errorListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests still pending under this activity's tag are dropped, so no response updates the
        // views after the activity is gone.
        http.cancelAll(tag)
        // Stops the polling loop on its next pass.
        isDestroyed = true
        // release is the last action this activity sends the service before unbinding.
        serviceIntent.putExtra("action", "release")
        serviceIntent.putExtra("musicUrl", "")
        startService(serviceIntent)

        if (serviceConnection != null) {
            unbindService(serviceConnection!!)
        }
    }

    /**
     * HandlerLeak is suppressed: as an inner class, the handler holds the activity while its
     * messages wait.
     */
    @SuppressLint("HandlerLeak")
    inner class PlaybackHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                // Second step of the first load: fetches the programme named by programId and
                // keeps the album cover as its albumImg.
                MSG_COVER_LOADED -> {
                    val cover = msg.obj as String
                    val programPath = "/Radio_Program/getOneProgram?id=" + programId
                    val responseListener = Response.Listener<Any> { response ->
                        response as JSONObject
                        try {
                            val id = StringUtils.parseInt(response.getString("id"))
                            val name = StringUtils.formatText(response.getString("description"))
                            val logo = StringUtils.formatUrl(response.getString("cover_url"))
                            val albumImg = StringUtils.formatUrl(cover)
                            val musicUrl = StringUtils.formatUrl(response.getString("audio_url"))
                            val createTime = Date()
                            val anchor = StringUtils.formatText(response.getString("hosts")).replace(",","/").replace("，","/")
                            val director = StringUtils.formatText(response.getString("director")).replace(",","/").replace("，","/")
                            val producer = StringUtils.formatText(response.getString("producer")).replace(",","/").replace("，","/")
                            val nextId = StringUtils.parseInt(response.getString("nextPeriods"))
                            val lastId = StringUtils.parseInt(response.getString("lastPeriods"))
                            currentProgram = PastProgram(id, name, logo, albumImg, "", "", musicUrl, 0, 0, createTime, anchor, director, producer, nextId, lastId)
                            // Sent back to this handler rather than shown directly, so the view
                            // updates happen in handleMessage.
                            sendMessage(obtainMessage().apply {
                                what = MSG_PROGRAM_LOADED
                                obj = currentProgram
                            })

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val errorListener = Response.ErrorListener { error ->
                        this@ProgramPlayActivity.toast("音乐获取失败")
                        handleError(error)
                    }
                    http.request(programPath, tag, Request.Method.GET, HashMap(), responseListener, errorListener)

                }
                MSG_PROGRAM_LOADED -> showProgram(msg.obj as PastProgram)
                MSG_SERVICE_CONNECTED -> {
                    // The bar's range is the duration reported when the service connects, and
                    // MSG_DURATION keeps it to the programme playing, so the positions in
                    // MSG_PROGRESS fit it.
                    programPlayProgressBar.max = playerBinder!!.duration
                    programPlayProgressBar
                            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                // A user drag forces isPaused to true, so togglePlayback always
                                // takes its play branch, then seeks to the dragged position;
                                // progress set by MSG_PROGRESS has touchedDrag false and is
                                // ignored.
                                override fun onProgressChanged(seekBar: SeekBar, curProcess: Int, touchedDrag: Boolean) {
                                    if (touchedDrag) {
                                        isPaused = true
                                        togglePlayback(currentProgram!!)
                                        playerBinder!!.seekTo(curProcess)
                                    }
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar) {

                                }

                                override fun onStopTrackingTouch(seekBar: SeekBar) {}
                            })
                }
                // Moves the bar and the elapsed time to the service's position on every poll.
                MSG_PROGRESS -> {
                    programPlayProgressBar.progress = playerBinder!!.currentPosition
                    programPlayStartTime.text = UrlEncoder.formatTime(playerBinder!!.currentPosition)
                }
                // Resets everything for a new programme: the service seeks to 0 and stops,
                // firstPlay makes the next play send the new URL, and the spin ends with rotation
                // back at 0.
                MSG_STOP -> {
                    // 将currentPosition重置为0
                    if (playerBinder != null){
                        playerBinder!!.seekTo(0)
                    }
                    serviceIntent.putExtra("action", "stop")
                    serviceIntent.putExtra("musicUrl", "")
                    startService(serviceIntent)
                    isPaused = true
                    firstPlay = true
                    programPlayStart.setImageResource(R.drawable.discover_listenhdu_radio_button_start)
                    programPlayProgressBar.progress = 0
                    programPlayStartTime.text = "00:00"
                    if (rotateAnimator.isStarted) {
                        rotateAnimator.end()
                        rotation = 0.0f
                    }
                    // showProgram runs first so musicUrl holds the new URL before togglePlayback,
                    // with isPaused true, sends play.
                    showProgram(msg.obj as PastProgram)
                    togglePlayback(msg.obj as PastProgram)
                }
                // Refreshes the bar's range and the end time on every poll, so a new programme's
                // length replaces the old one.
                MSG_DURATION -> {
                    programPlayProgressBar.max = playerBinder!!.duration
                    programPlayEndTime.text = UrlEncoder.formatTime(playerBinder!!.duration)
                }
            }
        }
    }

}
