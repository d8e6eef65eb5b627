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
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.RequestHelper;
import cc.pridalio.hduin.view.BaseFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Fragment of DiscoverLookhdu
 *
 */
public class DiscoverLookhduFragment extends BaseFragment {

    private RecyclerView recyclerView;
    LookItemAdapter adapter;
    // A view variable for adapter's context
    private View rootView;
    // A number to represent pageIndex
    private int pageIndex = 0;
    List<String> titles;
    List<String> descriptions;
    List<Integer> photoCounts;
    List<Integer> ids;
    List<String> covers;
    

    /**
     * Callback of the Fragment lifecycle
     *
     * @param inflater           body the LayoutInflater
     * @param container          body the container
     * @param savedInstanceState body Bundle
     * @return body a new instance of the View
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.discover_lookhdu_jiemian, container, false);

        this.titles = new ArrayList<>();
        this.descriptions = new ArrayList<>();
        this.photoCounts = new ArrayList<>();
        this.ids = new ArrayList<>();
        this.covers = new ArrayList<>();

        //发送请求，解析数据，获取要显示的数据
        RequestHelper.getInstance(rootView.getContext()).request(
                "/Focus_Album/getAlbumList/?perPage=20",
                tag,
                new Response.Listener<JSONArray>() {
                    @Override
                    public final void onResponse(final JSONArray response) {

                        // There is one row per array entry, and the request asks for 20 per page.
                        // An empty array adds nothing and leaves the list blank. The listener
                        // reads adapter, which is only assigned further down in onCreateView.
                        for (int i = 0; i < (response.length()); i++) {


                            // setData keeps these same list objects, and each call triggers the
                            // adapter's refresh, so every entry refreshes twice.
                            adapter.setData(titles, descriptions, photoCounts, ids, covers);
                            // The five lists must stay the same length, because the count comes
                            // from titles while binding and clicks index the others at the same
                            // position. Every field is read before any list grows, so an entry
                            // with a missing field is left out whole.
                            try {

                                // Add the data to the Array


                                String title = response.getJSONObject(i).getString("title");
                                String description = response.getJSONObject(i).getString("description");
                                // getInt throws JSONException when the field can't be read as a
                                // number, and that lands in the catch below.
                                int photoCount = response.getJSONObject(i).getInt("photos_number");
                                String cover = response.getJSONObject(i).getString("cover");
                                int id = response.getJSONObject(i).getInt("id");
                                titles.add(title);
                                descriptions.add(description);
                                photoCounts.add(photoCount);
                                covers.add(cover);
                                ids.add(id);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                            //设置adapter适配器内容


                            adapter.setData(titles, descriptions, photoCounts, ids, covers);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {

                    }
                }
        );
        //recycleview对布局的一些设置
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.discover_lookhdu_recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));


        this.recyclerView.setAdapter(this.adapter = new LookItemAdapter());
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));


        // ad the listener to the item

        this.adapter.listener = new DiscoverItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is the holder's position at click time. titles, descriptions and ids
                // are all indexed with it, so each must already hold that row.
                Intent intent = new Intent(getActivity(), Discover_focus_items_activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", titles.get(position).toString());
                bundle.putString("text",descriptions.get(position).toString() );
                bundle.putInt("id",ids.get(position) );
                intent.putExtras(bundle);
                getActivity().startActivity(intent);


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
    final class LookItemAdapter extends RecyclerView.Adapter<LookItemAdapter.LookItemViewHolder> {
        // The click listener
        DiscoverItemClickListener listener;
        private List<String> titles;
        private List<String> descriptions;
        private List<String> covers;//存放图片链接的集合
        private List<Integer> photoCounts;
        private List<Integer> ids;


        /**
         * Callback of the Adapter lifecycle
         *
         * @return counts of the Adapter will apply
         */
        @Override
        public final int getItemCount() {
            // This reads the fragment's titles, not this adapter's field. Both refer to the same
            // list once setData has run.
            return DiscoverLookhduFragment.this.titles.size();
        }

        /**
         * Callback of Adapter lifecycle
         *
         * @param parent   the parent Container
         * @param viewType the type of view
         * @return new instance of LookItemViewHolder
         */
        @Override
        public final LookItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new LookItemViewHolder(LayoutInflater.from(rootView.getContext()).
                    inflate(R.layout.discover_lookhdu_item, parent, false));
        }

        /**
         * Callback of Adapter lifecycle
         *
         * @param holder   the holder of the item view
         * @param position position of item
         */
        @Override
        public final void onBindViewHolder(final LookItemViewHolder holder, final int position) {

            holder.titleView.setText(DiscoverLookhduFragment.this.titles.get(position));
            holder.descriptionView.setText(DiscoverLookhduFragment.this.descriptions.get(position));
            // photos_number is shown as the number followed by "张图".
            String temp=String.valueOf(DiscoverLookhduFragment.this.photoCounts.get(position));
            holder.photoCountView.setText(temp+"张图");

            Picasso.with(rootView.getContext())
                    .load(DiscoverLookhduFragment.this.covers.get(position))
                    .resize(NetworkUtil.dpToPx(340), NetworkUtil.dpToPx(151) )
                    .into(holder.coverView, null);
            holder.itemView.setTag(position);
        }

        /**
         * Set the data
         *
         * @param titles body titles
         * @param descriptions body descriptions
         */

        public final void setData(final List<String> titles, final List<String> descriptions, final List<Integer> photoCounts,
                                  final List<Integer> ids, final List<String> covers) {
            //给集合赋值
            this.titles = titles;
            this.descriptions = descriptions;
            this.photoCounts = photoCounts;
            this.ids = ids;
            this.covers = covers;
            //item数据改变的时候通知recyclerview刷新
            notifyDataSetChanged();
        }

        /**
         * The ViewHolder of the item
         */
        public final class LookItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * The title of the item
             */
        TextView titleView;
            /**
             * The description below the title
             */
            TextView descriptionView;

            TextView photoCountView;
            /**
             * The picture
             */
            ImageView coverView;
            /**
             * The listener of the item
             */
            DiscoverItemClickListener listener;

            /**
             * The constructor of the instance
             *
             * @param view     body View of item
             */
            public LookItemViewHolder(final View view) {

                super(view);
                //得到标题视图层的实例化
                this.titleView = (TextView) view.findViewById(R.id.discover_lookhdu_items_title);
                //得到文字视图层的实例化
                this.descriptionView = (TextView) view.findViewById(R.id.discover_lookhdu_items_text);
                this.photoCountView =(TextView) view.findViewById(R.id.discover_lookhdu_items_num);
                //得到图片视图层的实例化
                this.coverView = (ImageView) view.findViewById(R.id.discover_lookhdu_items_picture);
                // The listener is copied at construction, so a holder created before
                // adapter.listener is set keeps null and its clicks do nothing.
                this.listener = LookItemAdapter.this.listener;
                view.setOnClickListener(this);
            }

            @Override
            public final void onClick(final View view) {

                //getAdapterPosition()用来得到ViewHolder的位置
                if (this.listener != null)
                    this.listener.onItemClick(getAdapterPosition());
            }

        }

    }


}
