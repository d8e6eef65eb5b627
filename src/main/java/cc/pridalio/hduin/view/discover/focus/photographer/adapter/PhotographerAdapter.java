/*
 * Feeds one RecyclerView from either of two lists, and the constructor fixes which: a null
 * activity means list mode. Count, view type, layout and binding all branch on that same test, so
 * only the list the chosen constructor set is ever read. In detail mode, adapter positions index
 * data directly. data must therefore hold a header entry and a spacer entry before the photos.
 */
package cc.pridalio.hduin.view.discover.focus.photographer.adapter;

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
import cc.pridalio.hduin.model.discover.focus.Photographer;
import cc.pridalio.hduin.model.discover.focus.PhotographerItem;
import cc.pridalio.hduin.view.discover.ImageBrowseActivity;
import cc.pridalio.hduin.view.discover.focus.photographer.PhotographerDetailActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Two lists in one adapter. Made with the photographers (the list page): one row per photographer
 * with three of the photos, a tap opens the photographer's page. Made with a photographer's rows
 * (that page): row 0 the header, row 1 a spacer, then the photos in the grid; a tap on a photo
 * browses the photos from that one.
 */
public final class PhotographerAdapter extends RecyclerView.Adapter<PhotographerAdapter.Holder> {
    /**
     * PHOTOGRAPHER is used on its own; the other three types occur only in detail mode.
     */
    private static final int PHOTOGRAPHER = 0, HEADER = 1, SPACER = 2, PHOTO = 3;

    private final Context context;
    /**
     * Null in list mode. In detail mode, photo taps start the image browser from it.
     */
    private final PhotographerDetailActivity activity;
    public ArrayList<PhotographerItem> data;
    public ArrayList<Photographer> photographers;

    public PhotographerAdapter(Context context, PhotographerDetailActivity activity, ArrayList<PhotographerItem> data) {
        this.context = context;
        this.activity = activity;
        this.data = data;
    }

    public PhotographerAdapter(Context context, ArrayList<Photographer> photographers) {
        this.context = context;
        this.activity = null;
        this.photographers = photographers;
    }

    /**
     * Replaces the detail rows without a notify call, so they show only once the RecyclerView is
     * told of the change.
     */
    public void setItems(ArrayList<PhotographerItem> items) {
        this.data = items;
    }

    @Override
    public int getItemCount() {
        // In detail mode, header and spacer count as rows: a data list of 12 entries gives 12
        // rows, with 10 of them photos.
        return activity == null ? photographers.size() : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example in detail mode: position 0 is HEADER, 1 is SPACER and 5 is PHOTO.
        return activity == null ? PHOTOGRAPHER : position == 0 ? HEADER : position == 1 ? SPACER : PHOTO;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == PHOTOGRAPHER ? R.layout.focus_photographer_item : viewType == HEADER
                ? R.layout.photographer_detail_header : viewType == SPACER ? R.layout.focus_spacer_item : R.layout.focus_photo_item;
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
            case PHOTOGRAPHER:
                final Photographer photographer = photographers.get(position);
                holder.title.setText(photographer.getName());
                Picasso.with(context).load(photographer.getAvatar()).into(holder.picture);
                // Three preview photos fill the row from the photo0 to photo2 fields, beside the
                // avatar loaded into picture.
                Picasso.with(context).load(photographer.getPhoto0()).into(holder.photo0);
                Picasso.with(context).load(photographer.getPhoto1()).into(holder.photo1);
                Picasso.with(context).load(photographer.getPhoto2()).into(holder.photo2);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotographerDetailActivity.class);
                        // The photographer id travels as a string under "photographerId".
                        intent.putExtra("photographerId", String.valueOf(photographer.getId()));
                        context.startActivity(intent);
                    }
                });
                break;
            case HEADER:
                PhotographerItem header = data.get(0);
                holder.title.setText(header.getName());
                holder.description.setText(header.getDescription());
                // The WeChat id gets the fixed label 微信： (WeChat:) in front of it.
                holder.wechat.setText("微信：" + header.getWechat());
                // The count gets the suffix 张 (photos), so 30 shows as "30张".
                holder.count.setText(header.getCount() + "张");
                Picasso.with(context).load(header.getAvatar()).into(holder.picture);
                break;
            case PHOTO:
                PhotographerItem photo = data.get(position);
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
        final TextView title, description, wechat, count, like;
        final ImageView picture, photo0, photo1, photo2;

        Holder(View view) {
            super(view);
            // findViewById returns null for ids absent from the inflated layout, so each row type
            // fills only the fields its layout has, and binding touches only those.
            title = view.findViewById(R.id.focus_item_title);
            description = view.findViewById(R.id.focus_item_description);
            wechat = view.findViewById(R.id.focus_item_wechat);
            count = view.findViewById(R.id.focus_item_count);
            like = view.findViewById(R.id.focus_item_like);
            picture = view.findViewById(R.id.focus_item_picture);
            photo0 = view.findViewById(R.id.focus_item_photo0);
            photo1 = view.findViewById(R.id.focus_item_photo1);
            photo2 = view.findViewById(R.id.focus_item_photo2);
        }
    }
}
