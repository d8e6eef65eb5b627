/*
 * Feeds one RecyclerView from either of two lists, and the constructor fixes which: a null
 * activity means album mode. Count, view type, layout and binding all branch on that same test, so
 * only the list the chosen constructor set is ever read. In detail mode, adapter positions index
 * data directly. data must therefore hold a header entry and a spacer entry before the photos.
 */
package cc.pridalio.hduin.view.discover.focus.photoalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.discover.focus.PhotoAlbum;
import cc.pridalio.hduin.model.discover.focus.PhotoAlbumItem;
import cc.pridalio.hduin.view.discover.ImageBrowseActivity;
import cc.pridalio.hduin.view.discover.focus.photoalbum.PhotoAlbumDetailActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Two lists in one adapter. Made with the albums (the album list page): one row per album, a tap
 * opens its page. Made with an album's rows (its page): row 0 the header, row 1 a spacer, then the
 * photos in the grid; a tap on a photo browses the album's photos from that one.
 */
public final class PhotoAlbumAdapter extends RecyclerView.Adapter<PhotoAlbumAdapter.Holder> {
    /**
     * ALBUM is used on its own; the other three types occur only in detail mode.
     */
    private static final int ALBUM = 0, HEADER = 1, SPACER = 2, PHOTO = 3;

    private final Context context;
    /**
     * Null in album mode. In detail mode, photo taps start the image browser from it.
     */
    private final PhotoAlbumDetailActivity activity;
    public ArrayList<PhotoAlbumItem> data;
    public ArrayList<PhotoAlbum> albums;

    public PhotoAlbumAdapter(Context context, PhotoAlbumDetailActivity activity, ArrayList<PhotoAlbumItem> data) {
        this.context = context;
        this.activity = activity;
        this.data = data;
    }

    public PhotoAlbumAdapter(Context context, ArrayList<PhotoAlbum> albums) {
        this.context = context;
        this.activity = null;
        this.albums = albums;
    }

    /**
     * Replaces the detail rows without a notify call, so they show only once the RecyclerView is
     * told of the change.
     */
    public void setItems(ArrayList<PhotoAlbumItem> items) {
        this.data = items;
    }

    @Override
    public int getItemCount() {
        // In detail mode, header and spacer count as rows: a data list of 12 entries gives 12
        // rows, with 10 of them photos.
        return activity == null ? albums.size() : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example in detail mode: position 0 is HEADER, 1 is SPACER and 5 is PHOTO.
        return activity == null ? ALBUM : position == 0 ? HEADER : position == 1 ? SPACER : PHOTO;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ALBUM ? R.layout.focus_album_item : viewType == HEADER ? R.layout.photo_album_detail_header
                : viewType == SPACER ? R.layout.focus_spacer_item : R.layout.focus_photo_item;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // The cast below holds only while the list uses a StaggeredGridLayoutManager; with another
        // manager it throws ClassCastException.
        if (viewType == HEADER) {
            // the header spans both columns of the grid
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // SPACER has no case here, so the spacer layout is shown as inflated.
        switch (getItemViewType(position)) {
            case ALBUM:
                final PhotoAlbum album = albums.get(position);
                holder.title.setText(album.getTitle());
                // The count gets the suffix 张 (photos), so 24 shows as "24张".
                holder.count.setText(album.getPhotoCount() + "张");
                Picasso.with(context).load(album.getCover()).into(holder.picture);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoAlbumDetailActivity.class);
                        // The album id travels as a string under "photoAlbumId".
                        intent.putExtra("photoAlbumId", String.valueOf(album.getId()));
                        context.startActivity(intent);
                    }
                });
                break;
            case HEADER:
                // The header always reads entry 0, matching position 0.
                PhotoAlbumItem header = data.get(0);
                holder.title.setText(header.getTitle());
                holder.description.setText(header.getDescription());
                holder.count.setText(header.getCount() + "张");
                Picasso.with(context).load(header.getCover()).into(holder.picture);
                break;
            case PHOTO:
                PhotoAlbumItem photo = data.get(position);
                holder.like.setText(String.valueOf(photo.getLike()));
                Picasso.with(context).load(photo.getUrl()).into(holder.picture);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        // The url list skips the header and spacer entries, so urls[k] is data[k +
                        // 2].
                        for (int i = 2; i < data.size(); i++) {
                            urls.add(data.get(i).getUrl());
                        }
                        Intent intent = new Intent(activity, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("imageList", urls);
                        intent.putExtra("type", 1);
                        // Example: a tap on position 5 sends index 3, which is urls[3], the photo
                        // at data[5]. The position is read when the tap happens, not captured at
                        // bind time.
                        intent.putExtra("index", holder.getAdapterPosition() - 2);
                        activity.startActivity(intent);
                    }
                });
                break;
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title, description, count, like;
        final ImageView picture;

        Holder(View view) {
            super(view);
            // findViewById returns null for ids absent from the inflated layout, so each row type
            // fills only the fields its layout has, and binding touches only those.
            title = view.findViewById(R.id.focus_item_title);
            description = view.findViewById(R.id.focus_item_description);
            count = view.findViewById(R.id.focus_item_count);
            like = view.findViewById(R.id.focus_item_like);
            picture = view.findViewById(R.id.focus_item_picture);
        }
    }
}
