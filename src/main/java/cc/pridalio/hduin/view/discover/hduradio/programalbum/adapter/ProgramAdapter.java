/*
 * Shows one album's programmes from a single list in which any entry with id 0 stands for the
 * header. View type and binding both test that id, so the header may sit at any position, and an
 * entry with id 0 is always drawn as a header. Each programme row opens ProgramPlayActivity with
 * its own id and the album id given at construction.
 */
package cc.pridalio.hduin.view.discover.hduradio.programalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.discover.hduradio.PastProgram;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramPlayActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * An album's page: the header entry (id 0: cover, introduction, date, latest period), then one row
 * a programme (period, title, upload day). A row opens the player on that programme.
 */
public final class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0, PROGRAM = 1;

    private final Context context;
    private final String albumId;
    public ArrayList<PastProgram> data;

    public ProgramAdapter(Context context, ArrayList<PastProgram> data, String albumId) {
        this.context = context;
        this.data = data;
        this.albumId = albumId;
    }

    /**
     * One holder serves both layouts, and text looks a view up by id on each call instead of
     * caching it.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }

        TextView text(int id) {
            // The generic return type is inferred from this method's TextView result, so callers
            // need no cast.
            return itemView.findViewById(id);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).id == 0 ? HEADER : PROGRAM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.program_detail_header : R.layout.program_item;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder is a Holder, since onCreateViewHolder builds no other type.
        Holder holder = (Holder) viewHolder;
        final PastProgram item = data.get(position);
        if (item.id == 0) {
            // The cover is decoded at 120 by 120 dp in RGB_565 to keep the header bitmap small.
            Picasso.with(context).load(item.logo)
                    .resize(NetworkUtil.dpToPx(120), NetworkUtil.dpToPx(120))
                    .config(Bitmap.Config.RGB_565)
                    .into((ImageView) holder.itemView.findViewById(ResourceIds.ViewIds.programDetailHeaderCover));
            holder.text(ResourceIds.ViewIds.programDetailHeaderIntroduction).setText(item.introduction);
            holder.text(ResourceIds.ViewIds.programDetailHeaderDate).setText(item.date);
            holder.text(ResourceIds.ViewIds.programDetailHeaderLatest)
                    .setText(item.latestPeriod > 0 ? "更新至第" + item.latestPeriod + "期" : "暂无节目");
            return;
        }
        // Example: period 3 shows "第3期".
        holder.text(ResourceIds.ViewIds.programItemPeriod).setText("第" + item.period + "期");
        holder.text(ResourceIds.ViewIds.programItemName).setText(item.name);
        // createTime goes to DateUtil.formatStringByDate with the pattern yyyy-MM-dd, so only the
        // day is asked for.
        holder.text(ResourceIds.ViewIds.programItemTime).setText(DateUtil.formatStringByDate("yyyy-MM-dd", item.createTime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so the listener can read it. Its id goes as a string under
                // "programId", alongside albumId.
                context.startActivity(new Intent(context, ProgramPlayActivity.class)
                        .putExtra("programId", String.valueOf(item.id))
                        .putExtra("albumId", albumId));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
