/*
 * Binds RadioAlbum entries to cells inflated from program_album_item. Each cover is loaded through
 * Picasso at a fixed size, and a tap starts ProgramDetailActivity with the album id as an extra.
 * The data list is read on every count and bind, so the grid follows changes to it only after a
 * RecyclerView notify call.
 */
package cc.pridalio.hduin.view.discover.hduradio.programalbum.adapter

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
import cc.pridalio.hduin.model.discover.radio.RadioAlbum
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramDetailActivity
import com.squareup.picasso.Picasso

/**
 * The album grid: cover and name; a tap opens the album's programmes. Placeholder albums (id 0)
 * keep their cell empty and open nothing.
 */
class ProgramAlbumAdapter(val context: Context, var data: ArrayList<RadioAlbum>) :
    RecyclerView.Adapter<ProgramAlbumAdapter.Holder>() {

    /**
     * Looks up the two views by the ids in ResourceIds.ViewIds once per inflated cell, so binds
     * don't search the view tree again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(ResourceIds.ViewIds.programAlbumItemCover)
        val name: TextView = view.findViewById(ResourceIds.ViewIds.programAlbumItemName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.program_album_item, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = data[position]
        // Cells are recycled, so the click listener is removed here; otherwise an empty cell would
        // still open the album its view showed before.
        if (album.id == 0) {
            holder.itemView.visibility = View.INVISIBLE
            holder.itemView.setOnClickListener(null)
            return
        }
        // Made visible again because a recycled view may have been hidden by a placeholder bind.
        holder.itemView.visibility = View.VISIBLE
        holder.name.text = album.name
        // Resizing to the pixel size NetworkUtil.dpToPx gives for 100 and decoding as RGB_565 (2
        // bytes per pixel, no alpha) keeps each cover bitmap small.
        Picasso.with(context).load(album.coverUrl)
            .resize(NetworkUtil.dpToPx(100), NetworkUtil.dpToPx(100))
            .config(Bitmap.Config.RGB_565)
            .into(holder.cover)
        holder.itemView.setOnClickListener {
            // The id is sent as a String under "albumId", so id 12 arrives as "12".
            context.startActivity(Intent(context, ProgramDetailActivity::class.java).putExtra("albumId", album.id.toString()))
        }
    }
}
