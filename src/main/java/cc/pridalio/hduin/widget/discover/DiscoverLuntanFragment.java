/*
 * Shows a scrolling list of forum entries fetched from the server, and opens the tapped entry's
 * address in another activity. onCreateView sends a GET request for a JSON array, then builds the
 * RecyclerView and its adapter. The response handler appends each entry's title, content, url and
 * cover_url to four parallel lists that the fragment owns. LuntanAdapter counts and binds rows
 * straight from those fragment lists, and a tapped row's position indexes the urls list to build
 * the launch intent. The handler uses the adapter field, so the adapter must be assigned before
 * the response is delivered.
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
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.RequestHelper;
import cc.pridalio.hduin.view.BaseFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscoverLuntanFragment extends BaseFragment {
    private View rootView;
    /**
     * Parallel lists: index i of each belongs to the same entry. They grow together only after all
     * four fields of an entry have been read, so their sizes stay equal.
     */
    List<String> contents;
    List<String> titles;
    List<String> urls;
    List<String> coverUrls;


    LuntanAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_luntang_jiemian,container,false);
        rootView = view;

        // The lists are made new each time the view is created, so a recreated view starts from
        // empty lists instead of adding to an earlier load.
        contents = new ArrayList<>();
        titles = new ArrayList<>();
        urls = new ArrayList<>();
        coverUrls = new ArrayList<>();

        // The request goes out before the network check further down, so it is sent even when that
        // check shows the no-network toast.
        RequestHelper.getInstance(rootView.getContext())
                .get("/Forum_Selection/getForumList/", tag, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Every field of an entry is read before any list grows, so an entry with
                        // a missing key is left out whole, and the loop goes on with the next one.
                        for (int i = 0; i < response.length(); i++) {
                            adapter.updateData(titles, contents, coverUrls);
                            try {
                                String title = response.getJSONObject(i).getString("title");
                                String content = response.getJSONObject(i).getString("content");
                                String url = response.getJSONObject(i).getString("url");
                                String coverUrl = response.getJSONObject(i).getString("cover_url");
                                titles.add(title);
                                contents.add(content);
                                urls.add(url);
                                coverUrls.add(coverUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The lists passed are the fragment's own objects, so the adapter
                            // holds references to them, not copies. With the call at the loop head
                            // this redraws twice per entry; a 3-entry array gives six
                            // notifications.
                            adapter.updateData(titles, contents, coverUrls); // 将从网络上获取到的数据传递给适配器
                        }
                    }

                }, new Response.ErrorListener() {
                    // On failure nothing changes: the lists keep what they had, so a first load
                    // that fails leaves the list with no rows.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        recyclerView = (RecyclerView) view.findViewById(R.id.discover_luntan_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));


        adapter = new LuntanAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Each ViewHolder copies this listener in its constructor, so it has to be set before rows
        // are created. A listener assigned later would not reach holders that already exist.
        adapter.listener = new DiscoverItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DiscoverlunTangItemsActivity.class);
                Bundle bundle = new Bundle();
                // The position comes from the tapped holder and indexes urls, which lines up with
                // the shown title because the lists are filled in step.
                bundle.putString("url", urls.get(position).toString());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        };

        // This only warns; the request above has already been sent either way.
        if (!NetworkUtil.isNetworkAvailable(rootView.getContext())) {
            Toast.makeText(rootView.getContext(), "网络加载异常", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * updateData fills this adapter's own list fields, but getItemCount and onBindViewHolder read
     * the fragment's titles, contents and coverUrls directly.
     */
    final class LuntanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> titles;
        private List<String> contents;
        private List<String> covers;
        private List<String> coverList;

        DiscoverItemClickListener listener;

        // 数据集更新时调用这个函数
        public void updateData (List<String> titles, List<String> contents, List<String> covers) {

            // Stores the references it is given; notifyDataSetChanged then makes the RecyclerView
            // ask getItemCount again and rebind the visible rows.
            this.titles = titles;
            this.contents = contents;
            this.covers = covers;
            this.coverList = covers;

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the fragment's titles list, so it stays zero until the
            // first entry has been parsed.
            return DiscoverLuntanFragment.this.titles.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(rootView.getContext()).inflate(R.layout.discover_luntang_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // 由于我们自定义了ViewHolder类，故可以直接对父类force-cast
            ViewHolder h = (ViewHolder) holder;
            // position is below titles.size(), and contents and coverUrls have the same size, so
            // the same index is valid for all three.
            h.titleView.setText(DiscoverLuntanFragment.this.titles.get(position));
            h.contentView.setText(DiscoverLuntanFragment.this.contents.get(position));

            //使用picasso处理ImageView
            Picasso.with(rootView.getContext())
                    .load(coverUrls.get(position))
                    .resize(NetworkUtil.dpToPx(340), NetworkUtil.dpToPx(112))
                    .into(h.pictureView, null); // 第二个参数是回调函数
            h.itemView.setTag(position);
        }

        /**
         * Holds the row's two text views and its cover image, and passes a tap anywhere on the row
         * to the captured listener with the holder's current adapter position.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            TextView contentView;
            ImageView pictureView;
            DiscoverItemClickListener clickListener;

            // 封装view并建立listener
            public ViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.discover_luntang_item_tv1);
                contentView = (TextView) itemView.findViewById(R.id.discover_luntang_item_tv2);
                pictureView = (ImageView) itemView.findViewById(R.id.discover_luntang_item_picture);

                this.clickListener = listener;

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            }
        }
    }
}
