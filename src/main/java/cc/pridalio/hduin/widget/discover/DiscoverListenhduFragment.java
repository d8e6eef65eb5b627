/*
 * Shows radio albums as a vertical list of rows, each holding up to three covers with titles,
 * filled from one JSONArray fetched from /Radio_Album/. onCreateView makes the parallel lists,
 * sends the request and then builds the RecyclerView. When the answer arrives, its callback
 * appends one row to each list at a time and calls setData, whose notifyDataSetChanged redraws the
 * list. The adapter counts and binds rows from those same fragment lists, draws row 2 as a single
 * banner, and gives each cover its own click handler. The first cover of rows 0 and 1 fetches its
 * album and opens ProgramPlayActivity; the other covers show toasts.
 */
package cc.pridalio.hduin.widget.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.DividerDecoration;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.RequestHelper;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramPlayActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Fragment of DiscoverListenhdu
 */
public class DiscoverListenhduFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Assigned only when setAdapter is called further down in onCreateView; the response callback
     * reaches the adapter through this field.
     */
    ListenItemAdapter adapter;
    // A view variable for adapter's context
    View rootView;

    //声明集合 以提供setData()方法
    List<String> names1;
    /**
     * Each list is indexed by row: names1, names2 and names3 hold the left, middle and right
     * titles of a row. covers1 to covers3 hold the matching image URLs, so all six must stay the
     * same length.
     */
    List<String> names2;
    List<String> names3;
    List<String> covers1;
    List<String> covers2;
    List<String> covers3;
    /**
     * Holds the id of the first album of a row, but only rows 0 and 1 add to it. It has at most
     * two entries and may be read only for those rows.
     */
    List<String> ids1;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.discover_listenhdu_jiemian, container, false);
        // Fresh lists on every onCreateView, so a rebuilt view starts empty and is refilled by the
        // new request below.
        this.names1 = new ArrayList<>();
        this.names2 = new ArrayList<>();
        this.names3 = new ArrayList<>();
        this.covers1 = new ArrayList<>();
        this.covers2 = new ArrayList<>();
        this.covers3 = new ArrayList<>();
        this.ids1 = new ArrayList<>();



        // The request is sent before the adapter exists. Its callback uses adapter, so it relies
        // on the answer being delivered after this method has set that field.
        RequestHelper.getInstance(rootView.getContext()).request(
                "/Radio_Album/",
                tag,
                new Response.Listener<JSONArray>() {
                    @Override
                    public final void onResponse(final JSONArray response) {
                            // Runs (length - 1) / 3 + 1 times. For 10 entries that is 9 / 3 + 1 =
                            // 4 rows, 0 to 3. For an empty array it is -1 / 3 + 1 = 1, because
                            // Java division truncates toward zero, so row 0 is tried, its first
                            // read throws, and no row is added.
                            for (int i = 0; i < (response.length()-1)/3+1; i++) {
                            // This and the call after the try pass the very lists this fragment
                            // holds, so each call only triggers a redraw with the rows added so
                            // far.
                            adapter.setData(names1,names2,names3,
                                    covers1,covers2,covers3);

                            try {
                               // Row 2 reads entries 6, 7 and 8, but onBindViewHolder shows only
                               // its first cover, drawn as a banner.
                               // Every field of a row is read before any list grows, so a row
                               // the response cannot fill is left out whole.
                               if(i==2){
                                   String name1 = response.getJSONObject(i * 3).getString("name");
                                   String cover1 = response.getJSONObject(i * 3).getString("cover_url");
                                   String name2 = response.getJSONObject(i * 3 + 1).getString("name");
                                   String cover2 = response.getJSONObject(i * 3 + 1).getString("cover_url");
                                   String name3 = response.getJSONObject(i * 3 + 2).getString("name");
                                   String cover3 = response.getJSONObject(i * 3 + 2).getString("cover_url");
                                   names1.add(name1);
                                   covers1.add(cover1);
                                   names2.add(name2);
                                   covers2.add(cover2);
                                   names3.add(name3);
                                   covers3.add(cover3);

                               }

                                // Rows 0 and 1 read entries 3i to 3i + 2, so row 1 reads 3, 4 and
                                // 5.
                                if (i < 2 ) {
                                    String name1 = response.getJSONObject(i * 3).getString("name");
                                    String name2 = response.getJSONObject(i * 3+1).getString("name");
                                    String name3 = response.getJSONObject(i * 3+2).getString("name");
                                    String cover1 = response.getJSONObject(i * 3).getString("cover_url");
                                    String cover2 = response.getJSONObject(i * 3+1).getString("cover_url");
                                    String cover3 = response.getJSONObject(i * 3+2).getString("cover_url");
                                    // The id is taken only from the first entry of the row, which
                                    // is the cover whose click opens an album.
                                    String id = response.getJSONObject(i * 3).getString("id");
                                    names1.add(name1);
                                    names2.add(name2);
                                    names3.add(name3);
                                    covers1.add(cover1);
                                    covers2.add(cover2);
                                    covers3.add(cover3);
                                    ids1.add(id);
                                }
                                // Rows past 2 start one entry back, at 3i - 2, because the banner
                                // row shows only entry 6. Row 3 reads entries 7, 8 and 9, and row
                                // 4 reads 10, 11 and 12, so entries 7 and 8 appear here.
                                if (i > 2 ) {
                                    String name1 = response.getJSONObject(i * 3-2).getString("name");
                                    String name2 = response.getJSONObject(i * 3-1).getString("name");
                                    String name3 = response.getJSONObject(i * 3).getString("name");
                                    String cover1 = response.getJSONObject(i * 3-2).getString("cover_url");
                                    String cover2 = response.getJSONObject(i * 3-1).getString("cover_url");
                                    String cover3 = response.getJSONObject(i * 3).getString("cover_url");
                                    names1.add(name1);
                                    names2.add(name2);
                                    names3.add(name3);
                                    covers1.add(cover1);
                                    covers2.add(cover2);
                                    covers3.add(cover3);
                                }
                            } catch (final JSONException e) {
                                // A failed read skips that row, and the loop goes on with the next
                                // one.
                                e.printStackTrace();
                            }
                            //设置adapter适配器内容
                            adapter.setData(names1,names2,names3,
                                    covers1,covers2,covers3);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request adds nothing, so the list keeps zero rows. Nothing is shown
                    // for the failure beyond the network toast further down.
                    @Override
                    public void onErrorResponse(final VolleyError error) {

                    }
                }
        );

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.discover_listenhdu_recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
//设置item的分割线颜色
        DividerDecoration divider=new DividerDecoration();
        divider.height=1;
        divider.setColor(0xFFDDDDDD);

        this.recyclerView.addItemDecoration(divider);

        // From here on the adapter field is set, which the response callback and the click
        // listener below depend on.
        this.recyclerView.setAdapter(this.adapter = new ListenItemAdapter());
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // ad the listener to the item

        this.adapter.listener = new DiscoverItemClickListener() {
            // Clicks on a whole row land here through the holder and do nothing. Cover clicks are
            // handled by the per-image listeners set in onBindViewHolder.
            @Override
            public void onItemClick(int position) {

            }
        };

        // make toast when has internet exception
        if (!NetworkUtil.isNetworkAvailable(rootView.getContext()))
            Toast.makeText(rootView.getContext(), "网络加载异常", Toast.LENGTH_LONG).show();

        return this.rootView;
    }



    /**
     * Callback of the Fragment lifecycle
     *
     * @param savedInstanceState body Bundle
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * RecyclerView Adapter
     */
    final class ListenItemAdapter extends RecyclerView.Adapter<ListenItemAdapter.ListenItemViewHolder> {
        // The click listener
        DiscoverItemClickListener listener;
        private List<String> names1;
        private List<String> names2;
        private List<String> names3;
        private List<String> covers1;
        private List<String> covers2;
        private List<String> covers3;

        /**
         * Callback of the Adapter lifecycle
         *
         * @return counts of the Adapter will apply
         */
        @Override
        public final int getItemCount() {
            // Counts from the fragment's names1 rather than the adapter's own field. A row is
            // added to all six lists or to none, so this count is safe to use as an index into
            // each.
            return DiscoverListenhduFragment.this.names1.size();
        }

        /**
         * Row 2 is drawn as a banner, so its holder is of its own type: RecyclerView never reuses
         * it for a row of three covers, nor one of theirs for the banner.
         */
        @Override
        public final int getItemViewType(final int position) {
            return position == 2 ? 1 : 0;
        }

        /**
         * Callback of Adapter lifecycle
         *
         * @param parent   the parent Container
         * @param viewType the type of view
         * @return new instance of ListenItemViewHolder
         */
        @Override
        public final ListenItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // One layout serves both view types; the banner look is applied while binding. The
            // holder keeps the listener present at creation time.
            return new ListenItemViewHolder(LayoutInflater.from(rootView.getContext()).
                    inflate(R.layout.discover_listenhdu_item_1, parent, false), this.listener);

        }

        /**
         *Callback of Adapter lifecycle
         *
         * @param holder the holder of the item view
         * @param position position of item

         */
        @Override
        public final void onBindViewHolder(final ListenItemViewHolder holder, final int position) {

            // The three columns take entry position of names1/covers1, names2/covers2 and
            // names3/covers3 in turn.
            holder.titleView1.setText(DiscoverListenhduFragment.this.names1.get(position));
            // Each cover is scaled to 98 dp square before it is set, with no callback for success
            // or failure.
            Picasso.with(rootView.getContext())
                    .load(DiscoverListenhduFragment.this.covers1.get(position))
                    .resize(NetworkUtil.dpToPx(98), NetworkUtil.dpToPx(98) )
                    .into(holder.imageView1, null);
            holder.titleView2.setText(DiscoverListenhduFragment.this.names2.get(position));
            Picasso.with(rootView.getContext())
                    .load(DiscoverListenhduFragment.this.covers2.get(position))
                    .resize(NetworkUtil.dpToPx(98), NetworkUtil.dpToPx(98) )
                    .into(holder.imageView2, null);
            holder.titleView3.setText(DiscoverListenhduFragment.this.names3.get(position));
            Picasso.with(rootView.getContext())
                    .load(DiscoverListenhduFragment.this.covers3.get(position))
                    .resize(NetworkUtil.dpToPx(98), NetworkUtil.dpToPx(98) )
                    .into(holder.imageView3, null);
            holder.itemView.setTag(position);

            // Nothing in this method makes these views visible again. That is only correct because
            // getItemViewType keeps row 2's holders apart from the others.
            if (position == 2){
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                holder.titleView1.setVisibility(View.GONE);
                holder.titleView2.setVisibility(View.GONE);
                holder.titleView3.setVisibility(View.GONE);
                holder.imageView1.setAdjustViewBounds(true);

                android.view.ViewGroup.LayoutParams para;

                // The existing LayoutParams object is changed in place and then set again, so the
                // new size takes effect.
                para= holder.imageView1.getLayoutParams();
                para.height= DimensionUtil.dipToPx(holder.imageView1.getContext() ,107);
                ;
                para.width= DimensionUtil.dipToPx(holder.imageView1.getContext() ,332);
                holder.imageView1.setLayoutParams(para);

            }

            // position is fixed when the row is bound. Rows 0 and 1 open ProgramPlayActivity with
            // the album's id and its newest programme (from the album's answer), and the other rows
            // only show a toast. An album without programmes opens nothing.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( position<2) {
                        final Intent pro = new Intent(DiscoverListenhduFragment.this.getActivity(), ProgramPlayActivity.class);
                        pro.putExtra("albumId", ids1.get(position));
                        // Sent with no error listener, so a failed album request starts nothing.
                        RequestHelper.getInstance(v.getContext()).request("/Radio_Album/getAlbum?id=" + ids1.get(position), tag, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject album) {
                                try {
                                    JSONArray programs = album.getJSONArray("program");
                                    // The newest programme is the one with the largest periods.
                                    // The scan starts from entry 0 and replaces it only on a
                                    // strictly larger value, so ties keep the earlier one: periods
                                    // 3, 5, 5 picks index 1.
                                    JSONObject newest = programs.getJSONObject(0);
                                    for (int i = 1; i < programs.length(); i++) {
                                        if (programs.getJSONObject(i).getInt("periods") > newest.getInt("periods")) newest = programs.getJSONObject(i);
                                    }
                                    pro.putExtra("programId", newest.getString("id"));
                                    DiscoverListenhduFragment.this.getActivity().startActivity(pro);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);

                    }
                    // Row 2's other two images are hidden, so only this first-cover handler needs
                    // a branch for it.
                    if (position == 2){
                        Toast toast1 = Toast.makeText(rootView.getContext(), "你点击了广播剧" , Toast.LENGTH_SHORT);
                        toast1.show();
                    }
                    if(position>2) {
                        // The toasts count entries from 1. In row 3 the first cover shows entry 7,
                        // so 3 * 3 - 1 = 8 is reported.
                        Toast toast1 = Toast.makeText(rootView.getContext(), "你点击了第" + (position * 3-1) + "个图", Toast.LENGTH_SHORT);
                        toast1.show();
                    }

                    }

            });
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( position<2) {
                        // The middle cover of row p below 2 shows entry 3p + 1, reported from 1 as
                        // 3p + 2; row 1 gives 5.
                        Toast toast1 = Toast.makeText(rootView.getContext(), "你点击了第" + (position * 3+2)+"个图", Toast.LENGTH_SHORT);
                        toast1.show();
                    }
                    if(position>2) {
                        // Past row 2 the middle cover shows entry 3p - 1, reported as 3p; row 3
                        // gives 9.
                        Toast toast1 = Toast.makeText(rootView.getContext(), "你点击了第" + (position * 3) + "个图", Toast.LENGTH_SHORT);
                        toast1.show();
                    }
                }
            });
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ( position<2) {
                        // The right cover of row p below 2 shows entry 3p + 2, reported as 3p + 3;
                        // row 1 gives 6.
                        Toast toast1 = Toast.makeText(rootView.getContext(), "你点击了第" + (position * 3+3)+"个图", Toast.LENGTH_SHORT);
                        toast1.show();
                    }
                    if(position>2) {
                        // Past row 2 the right cover shows entry 3p, reported as 3p + 1; row 3
                        // gives 10.
                        Toast toast1 = Toast.makeText(rootView.getContext(), "你点击了第" + (position * 3+1) + "个图", Toast.LENGTH_SHORT);
                        toast1.show();
                    }
                }
            });




        }

        /**
         * Set the data

         */
        public final void setData(final List<String> names1,final List<String> names2,final List<String> names3,

                                  final List<String> covers1,final List<String> covers2,final List<String> covers3) {
            //给集合赋值
            this.names1=names1;//显示标题集合的第一项
            // getItemCount and onBindViewHolder read the fragment's lists directly. Those are the
            // very objects passed here, so both views of the data agree.
            this.names2=names2;//显示标题集合的第二项
            this.names3=names3;//显示标题集合的第三项

            this.covers1=covers1;//显示图片集合的第一项
            this.covers2=covers2;//显示图片集合的第二项
            this.covers3=covers3;//显示图片集合的第三项

            //item数据改变的时候通知recyclerview刷新
            notifyDataSetChanged();
        }

        /**
         * The ViewHolder of the item
         */
        public final class ListenItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         TextView titleView1;
         TextView titleView2;
            TextView titleView3;

            ImageView imageView1;
            ImageView imageView2;
            ImageView imageView3;

            DiscoverItemClickListener listener;

            /**
             * The constructor of the instance
             *
             * @param view     body View of item
             * @param listener body the click listener
             */
            public ListenItemViewHolder(final View view, final DiscoverItemClickListener listener) {

                super(view);
                //得到标题视图层的实例化
                this.titleView1 = (TextView) view.findViewById(R.id.discover_listenhdu_item_tv1);
                this.titleView2 = (TextView) view.findViewById(R.id.discover_listenhdu_item_tv2);
                this.titleView3 = (TextView) view.findViewById(R.id.discover_listenhdu_item_tv3);
                //得到图片视图层的实例化
                this.imageView1 = (ImageView) view.findViewById(R.id.discover_listenhdu_item_picture1);
                this.imageView2 = (ImageView) view.findViewById(R.id.discover_listenhdu_item_picture2);
                this.imageView3 = (ImageView) view.findViewById(R.id.discover_listenhdu_item_picture3);



                this.listener = listener;
                // The whole row is made clickable and routed to onClick below. Each image's own
                // listener set in onBindViewHolder takes clicks on that image.
                view.setOnClickListener(this);
            }

            /**
             * getAdapterPosition gives the row's current place, or RecyclerView.NO_POSITION while
             * an update is still pending. The value is passed to the listener as it is.
             */
            @Override
            public final void onClick(final View view) {
                //getAdapterPosition()用来得到ViewHolder的位置
                if (this.listener != null)
                    this.listener.onItemClick(getAdapterPosition());
            }

        }

    }


}
