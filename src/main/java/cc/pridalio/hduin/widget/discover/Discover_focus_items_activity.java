/*
 * Shows one focus album: a header row with the title and text passed in the intent plus the
 * album's creation time, then one row per photo. The intent's id picks the album out of the full
 * list the request returns, and its photo urls, heights and widths go into three parallel lists at
 * the same index. PhotoAdapter reads those lists directly, shifted by one for the header row, and
 * sizes each photo to a fixed width with a height from the photo's own ratio.
 */
package cc.pridalio.hduin.widget.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.RequestHelper;
import cc.pridalio.hduin.view.BaseActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Discover_focus_items_activity extends BaseActivity {
    ImageView backButton;

    Discover_focus_items_activity.PhotoAdapter adapter;
    String title;
    String content;
    String createdTime;
    private Context context;
    int focusId;
    private RecyclerView recyclerView;
    /**
     * Parallel lists: index i holds the url, height and width of photo i, which shows at adapter
     * position i + 1.
     */
    List<String> photoUrls;
    List<Integer> photoHeights;
    List<Integer> photoWidths;
    private int photoHeight;
    private int photoWidth;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_focus_jiemiam);
        // Kept for Picasso calls made from inside PhotoAdapter.
        context=this;
        photoUrls = new ArrayList<>();
        photoHeights = new ArrayList<>();
        photoWidths = new ArrayList<>();
        // The extras must carry "title", "text" and "id"; an absent id reads as 0, Bundle.getInt's
        // default.
        Bundle bundle = getIntent().getExtras();
        title=bundle.getString("title");
        content=bundle.getString("text");
        focusId = bundle.getInt("id");

        RequestHelper.with(this)
                .get("/Focus_Album/", requestTag, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONArray jsonArray = (JSONArray) o;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // adapter is assigned further down in onCreate, so this relies on the
                            // response arriving after onCreate returns; each updateData call
                            // re-binds every row.
                            adapter.updateData(photoUrls,photoHeights,photoWidths);
                            try {
                                if(jsonArray.getJSONObject(i).getInt("id")==focusId){
                                    for(int j = 0 ; j < jsonArray.getJSONObject(i).getJSONArray("photos").length() ; j++){
                                        photoUrls.add(jsonArray.getJSONObject(i).getJSONArray("photos").getJSONObject(j).getString("url"));
                                        photoHeights.add(jsonArray.getJSONObject(i).getJSONArray("photos").getJSONObject(j).getInt("height"));
                                        photoWidths.add(jsonArray.getJSONObject(i).getJSONArray("photos").getJSONObject(j).getInt("width"));
                                    }
                                    createdTime=jsonArray.getJSONObject(i).getString("createdAt");
                                    // This keeps "MM-dd HH:mm" of createdAt ("yyyy-MM-dd HH:mm:ss"),
                                    // characters 5 to 9 and 11 to 15. A value shorter than 16 characters throws
                                    // StringIndexOutOfBoundsException, which the JSONException
                                    // handler does not catch.
                                    createdTime=createdTime.substring(5,10)+" "+createdTime.substring(11,16);
                                }
                                new StringBuilder("aaaaaaaaaaaaaaaaaa").append(jsonArray.getJSONObject(i).getString("title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.updateData(photoUrls,photoHeights,photoWidths);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

        recyclerView = (RecyclerView) findViewById(R.id.discover_foucs_picture_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Discover_focus_items_activity.PhotoAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        backButton = (ImageView) findViewById(R.id.discover_focus_items_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Header row views, bound from the activity's fields, so no time shows until the matching
     * album arrives and a later refresh binds the header again.
     */
    final class TextHolder extends RecyclerView.ViewHolder {
        TextView title,content,time;
        public TextHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.discover_items_focus_titles);
            content= (TextView) itemView.findViewById(R.id.discover_focus_items_content);
            time=(TextView) itemView.findViewById(R.id.discover_foucs_items_fangwenTime);
        }
    }

    final class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        public PhotoHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.discover_fouce_recycleviews_picture);
        }
    }

    final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> urls;
        private List<Integer> heights;
        private List<Integer> widths;

        @Override
        public final int getItemCount() {
            // One header row plus one row per photo; with no photos yet only the header shows.
            return photoUrls.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(Discover_focus_items_activity.this).inflate(R.layout.discover_foucs_picture_recycleviews_items_tv, parent, false);
                    viewHolder = new Discover_focus_items_activity.TextHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(Discover_focus_items_activity.this).inflate(R.layout.discover_foucs_picture_recycleviews_items, parent, false);
                    viewHolder = new Discover_focus_items_activity.PhotoHolder(view);
                    break;
            }
            return viewHolder;
        }



        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    Discover_focus_items_activity.TextHolder textHolder = (Discover_focus_items_activity.TextHolder) holder;
                    textHolder.title.setText(title);
                    textHolder.content.setText(content);
                    textHolder.time.setText(createdTime);
                    break;
                case 1:
                    Discover_focus_items_activity.PhotoHolder photoHolder = (Discover_focus_items_activity.PhotoHolder) holder;
                    photoHeight=photoHeights.get(position - 1);
                    photoWidth=photoWidths.get(position - 1);
                    // Width is dpToPx(328) and height keeps the photo's ratio in integer math,
                    // multiplying before dividing: if dpToPx(328) gave 984 for a 1200 x 800 photo,
                    // the height is 984 * 800 / 1200 = 656. A stored width of 0 throws
                    // ArithmeticException. centerInside fits the image within that box, and
                    // RGB_565 decodes at 2 bytes per pixel with no alpha.
                    Picasso.with(context).load(photoUrls.get(position - 1)).resize(NetworkUtil.dpToPx(328), NetworkUtil.dpToPx(328)*photoHeights.get(position-1)/photoWidths.get(position-1)).centerInside().config(Bitmap.Config.RGB_565).into(photoHolder.picture, null);
                    break;
            }
        }

        /**
         * Stores references only, since binding reads the activity's lists directly.
         * notifyDataSetChanged also re-binds the header, which picks up createdTime once it is
         * set.
         */
        public final void updateData(List<String> newUrls,List<Integer> newHeights,List<Integer> newWidths) {
            urls=newUrls;
            heights=newHeights;
            widths=newWidths;
            notifyDataSetChanged();
        }
    }
}
