/*
 * Shows the radio hosts as pages in a ViewPager and lets the user play each host's audio clip
 * through MusicPlayerService. onCreate fetches the host list over HTTP and builds one page per
 * host. It fills a shared playlist of per-host state maps, which each page's play button reads and
 * updates to choose the action it sends to the service. The service gets an "init" action on
 * create and a "release" action on destroy; play, rePlay and pause go in between. A bound
 * connection reports playback completion back through the handler, which resets every button.
 */
package cc.pridalio.hduin.view.discover.hduradio.hostappointment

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
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.server.MusicPlayerService
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseActivity
import com.android.volley.Request
import com.android.volley.Response
import com.squareup.picasso.Picasso
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONException

class HostDetailActivity : BaseActivity(){
    private val http by lazy{OrganizationHttp.getInstance(this)}
    private var serviceIntent: Intent? = null
    private var serviceConnection: ServiceConnection? = null
    private var playerBinder: MusicPlayerService.PlayerBinder? = null
    private var destroyed = false
    private var actionBar: ActionBar? = null
    /**
     * Page views in display order: the host whose id matches hostId sits at index 0 and the rest
     * follow in response order, so this order can differ from playlist.
     */
    val itemViews: ArrayList<View> = ArrayList()
    var hostId: String = ""
    /**
     * One map per host with keys id, view (its play button), isPlaying and isFirstPlay (0 or 1)
     * and musicUrl; entries are found by id, so their order does not matter.
     */
    private val playlist = ArrayList<HashMap<String, Any>>()

    @SuppressLint("HandlerLeak")
    private val handler = object: Handler(){
        override fun handleMessage(msg: Message?) {
            // Only message 1 is handled; it is sent from the completion listener once the current
            // clip finishes playing.
            when(msg!!.what){
                1 -> {
                    // Rewinds the player and sets isFirstPlay back to 1 on every host, so the next
                    // tap on any host sends a fresh "play" with its URL rather than "rePlay".
                    playerBinder?.seekTo(0)
                    for(item in playlist){
                        (item["view"] as ImageView).setImageResource(R.drawable.host_detail_play_blue)
                        item["isPlaying"] = 0
                        item["isFirstPlay"] = 1
                    }

                }

            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_detail)

        findViewById<LinearLayout>(ResourceIds.id.toolbar_back).onClick {
            finish()
        }
        findViewById<TextView>(ResourceIds.id.toolbar_title).text = resources.getText(R.string.hdu_radio_host_appointment)
        setSupportActionBar(findViewById(ResourceIds.id.toolbar))
        actionBar = supportActionBar
        // The layout supplies its own back button and title, so the support action bar is hidden.
        if (actionBar != null) {
            actionBar!!.hide()
        }

        // hostId stays "" when no host id is passed.
        if (intent.extras != null) {
            hostId = intent.getStringExtra("hostId") ?: ""
        }
        // This one Intent is reused for every service command; each command overwrites the
        // "action" and "musicUrl" extras before startService.
        serviceIntent = Intent(this, MusicPlayerService::class.java)

        val hasInternet = NetworkUtil.isNetworkAvailable(this)
        if(hasInternet){
            http.request("/Radio_Host", requestTag, Request.Method.GET, HashMap(), Response.Listener<Any> { obj ->
                val response = obj as JSONArray
                try {
                    // Cleared so a response always rebuilds the page list from scratch.
                    itemViews.clear()
                    for(index in 0 until response.length()){
                        val host = response.getJSONObject(index)
                        //初始化item的View
                        val view = layoutInflater.inflate(R.layout.host_detail_item, null)
                        val name = view.findViewById<TextView>(R.id.hostDetail_item_name)
                        val avatar = view.findViewById<ImageView>(R.id.hostDetail_item_image)
                        val introduction = view.findViewById<TextView>(R.id.hostDetail_item_self_introduction)
                        val btn_play = view.findViewById<ImageView>(R.id.hostDetail_item_play)

                        name.text = StringUtils.formatText(host.getString("name"))
                        // RGB_565 stores 2 bytes per pixel instead of 4, and resizing to 280x170
                        // dp keeps the decoded avatar at the size it is shown.
                        val builder = Picasso.with(this).load(StringUtils.resolveUrl(host.getString("avatar_url")))
                        builder.resize(NetworkUtil.dpToPx(280), NetworkUtil.dpToPx(170))
                        builder.config(Bitmap.Config.RGB_565)
                        builder.into(avatar, null)
                        // Both the ASCII comma and the full-width comma become line breaks, so
                        // each introduction clause shows on its own line.
                        var nIntroduction = host.getString("introduction").replace(",", "\n")
                        nIntroduction = nIntroduction.replace("，","\n")
                        introduction.text = StringUtils.formatText(nIntroduction)

                        btn_play.setOnClickListener {
                            val id = host.getString("id")
                            val xId = StringUtils.parseInt(id)
                            // First pass: every other host goes back to stopped and fresh, so only
                            // one button can show the pause icon at a time.
                            for(item in playlist){
                                if(item["id"] != xId){
                                    (item["view"] as ImageView).setImageResource(R.drawable.host_detail_play_blue)
                                    item["isPlaying"] = 0
                                    item["isFirstPlay"] = 1
                                }
                            }
                            for(item in playlist){
                                if(item["id"] == xId){
                                    // Toggles this host: stopped and fresh sends "play" with its
                                    // URL, stopped after a pause sends "rePlay" with an empty URL,
                                    // and playing sends "pause".
                                    if(item["isPlaying"] == 0){
                                        item["isPlaying"] = 1
                                        (item["view"] as ImageView).setImageResource(R.drawable.host_detail_pause_blue)
                                        if(item["isFirstPlay"] == 1){
                                            item["isFirstPlay"] = 0
                                            serviceIntent!!.putExtra("action", "play")
                                            serviceIntent!!.putExtra("musicUrl", item["musicUrl"].toString())
                                            startService(serviceIntent)
                                        }
                                        else{
                                            serviceIntent!!.putExtra("action", "rePlay")
                                            serviceIntent!!.putExtra("musicUrl", "")
                                            startService(serviceIntent)
                                        }
                                    }
                                    else{
                                        item["isPlaying"] = 0
                                        (item["view"] as ImageView).setImageResource(R.drawable.host_detail_play_blue)
                                        serviceIntent!!.putExtra("action", "pause")
                                        serviceIntent!!.putExtra("musicUrl", "")
                                        startService(serviceIntent)
                                    }
                                    break
                                }
                            }
                            // Binds only on the first tap; later taps reuse the same connection,
                            // and onDestroy unbinds only if it exists.
                            if(serviceConnection == null){
                                serviceConnection = object: ServiceConnection {
                                    override fun onServiceDisconnected(name: ComponentName) {

                                    }

                                    override fun onServiceConnected(name: ComponentName, service: IBinder) {
                                        playerBinder = service as MusicPlayerService.PlayerBinder
                                        // Until onDestroy sets destroyed, this thread registers a
                                        // new completion listener on the binder every 50 ms. Each
                                        // completion posts message 1 to the handler, so the UI
                                        // reset runs on the main thread.
                                        Thread(Runnable {
                                            while(!destroyed){
                                                playerBinder!!.setCompletionListener(object : MusicPlayerService.PlaybackListener{
                                                    override fun onComplete() {
                                                        val msg = handler.obtainMessage()
                                                        msg.what = 1
                                                        handler.sendMessage(msg)
                                                    }

                                                })
                                                try{
                                                    Thread.sleep(50)
                                                }catch (e: Exception){
                                                    e.printStackTrace()
                                                }
                                            }
                                        }).start()
                                    }

                                }
                                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                            }

                        }
                        val itemParams = HashMap<String, Any>()
                        // The id is parsed the same way as in the click handler, so the id
                        // comparisons there match this entry.
                        itemParams.put("id", StringUtils.parseInt(host.getString("id")))
                        itemParams.put("view", btn_play)
                        itemParams.put("isPlaying", 0)
                        itemParams.put("isFirstPlay", 1)
                        itemParams.put("musicUrl", StringUtils.resolveUrl(host.getString("audio_url")))
                        playlist.add(itemParams)

                        //将点击跳转过来的用户排在第一位
                        if(StringUtils.parseInt(host.getString("id")) == hostId.toIntOrNull()){
                            itemViews.add(0, view)
                        }
                        else{
                            itemViews.add(view)
                        }

                        // These views are rewritten for each host, so the leader and contact of
                        // the last host in the response stay on screen.
                        val contractPerson = findViewById<TextView>(ResourceIds.id.hostDetailContractPerson)
                        contractPerson.text = "预约主持请联系队长"+StringUtils.formatText(host.getString("leader_name"))
                        val phoneNumber = findViewById<TextView>(ResourceIds.id.hostDetailContractPhoneNumber)
                        phoneNumber.text = StringUtils.formatText(host.getString("contact"))
                    }
                }
                catch (e: JSONException){
                    // A malformed entry stops the loop, but the pager below is still built from
                    // the views added so far.
                    e.printStackTrace()
                }
                // Keeps up to three pages on each side of the current one attached.
                findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).offscreenPageLimit = 3
                findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).adapter = object: PagerAdapter() {
                    override fun isViewFromObject(view: View, obj: Any): Boolean {
                        return view == obj
                    }

                    // Adds the prebuilt view for the position and returns it as the page key,
                    // which isViewFromObject compares by equality.
                    override fun instantiateItem(container: ViewGroup, position: Int): Any {
                        container!!.addView(itemViews[position])
                        return itemViews[position]
                    }

                    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                        container!!.removeView(itemViews[position])
                    }

                    override fun getCount(): Int {
                        return itemViews.size
                    }

                }
            }, Response.ErrorListener { throwable ->
                try {
                    // The error goes to ErrorHandler together with finish as its callback; any
                    // exception this throws is only printed.
                    ErrorHandler.handle(throwable, this) {
                        finish()
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
        else if(!hasInternet){
            // Without a network no request is made, so the pager stays empty, though the service
            // still gets "init" below.
            toast("网络错误")
        }
        // "init" is sent on every create, whether or not the request was made.
        serviceIntent!!.putExtra("action", "init")
        serviceIntent!!.putExtra("musicUrl", "")
        startService(serviceIntent)

        findViewById<ImageView>(ResourceIds.id.hostDetailPrevious).onClick {
            // Previous and next keep the pager inside 0 until itemViews.size - 1, so neither moves
            // past the first or last page.
            if(findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).currentItem > 0)
                findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).currentItem = findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).currentItem - 1
        }
        findViewById<ImageView>(ResourceIds.id.hostDetailNext).onClick {
            if(findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).currentItem < itemViews.size - 1)
                findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).currentItem = findViewById<ViewPager>(ResourceIds.id.hostDetailViewPager).currentItem + 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests tagged requestTag are cancelled when the activity is destroyed, so their
        // listeners do not build views afterwards.
        http.cancelRequests(requestTag)
        // Ends the listener thread's loop on its next check, at most about 50 ms later.
        destroyed = true
        // Tells the service to release its player before the activity unbinds.
        serviceIntent!!.putExtra("action", "release")
        serviceIntent!!.putExtra("musicUrl", "")
        startService(serviceIntent)
        if(serviceConnection != null)
            unbindService(serviceConnection)
    }
}
