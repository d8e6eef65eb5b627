/*
 * Binds host records to grid cells with a downsized avatar, and a tap on a cell opens that host's
 * detail page. update swaps the whole list and redraws it.
 */
package cc.pridalio.hduin.view.discover.hduradio.hostappointment.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.radio.HostInfo
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.view.discover.hduradio.hostappointment.HostDetailActivity
import com.squareup.picasso.Picasso

/** The host grid: avatar and name; a tap opens the host's page. */
class HostAdapter(val context: Context, private var items: ArrayList<HostInfo>) :
    RecyclerView.Adapter<HostAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(ResourceIds.ViewIds.hostItemAvatar)
        val name: TextView = view.findViewById(ResourceIds.ViewIds.hostItemName)
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws every cell.
     */
    fun update(items: ArrayList<HostInfo>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.host_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val host = items[position]
        holder.name.text = host.name
        // The avatar is decoded at 90 by 90 dp in RGB_565, two bytes per pixel instead of four,
        // which keeps many grid cells light. head_portrait shows until the image arrives.
        Picasso.with(context).load(host.avatarUrl)
            .resize(NetworkUtil.dpToPx(90), NetworkUtil.dpToPx(90))
            .config(Bitmap.Config.RGB_565)
            .placeholder(R.drawable.head_portrait)
            .into(holder.avatar)
        holder.itemView.setOnClickListener {
            // The host id is sent as a string under "hostId".
            context.startActivity(Intent(context, HostDetailActivity::class.java).putExtra("hostId", host.id.toString()))
        }
    }
}
