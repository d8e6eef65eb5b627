/*
 * Shows a news feed whose first row is a swiping banner and whose other rows are news items, both
 * filled from two JSON requests sent when the view is made. Each response appends to parallel
 * string lists kept on the fragment, one index per entry, and hands those same lists to
 * NewsAdapter, which re-binds every row each time. Binding row 0 builds the banner pager and its
 * five dots and stores the pager and its adapter in fragment fields that the timer path and the
 * banner response use. Between onStart() and onStop() a background scheduler bumps bannerIndex
 * every three seconds and posts to bannerHandler, which moves the pager on the thread that built
 * the fragment. Tapping a banner page or a news row opens DiscoverNewsItemsActivity with that
 * entry's url.
 */
package cc.pridalio.hduin.widget.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.DividerDecoration;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.RequestHelper;
import cc.pridalio.hduin.view.BaseFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscoverXiaoeFragment extends BaseFragment {
    private View rootView;
    NewsAdapter newsAdapter;
    private RecyclerView recyclerView;
    private BannerPagerAdapter bannerAdapter;
    private ViewPager bannerPager;

    /**
     * Only the array's length is read, by BannerAutoSwitcher, where it sets a five-step cycle for
     * bannerIndex.
     */
    private int[] bannerDrawables = {R.drawable.head_portrait, R.drawable.arrow_up_white, R.drawable.head_portrait, R.drawable.arrow_up_white, R.drawable.head_portrait};
    private List<ImageView> bannerImages;
    private List<View> bannerDots;
    private int bannerIndex;
    /**
     * Created with the fragment, so it handles messages on that thread's looper; the scheduler
     * thread reaches the pager only through it. Any message moves the pager to whatever
     * bannerIndex holds when the message is handled, not when it was sent.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            bannerPager.setCurrentItem(bannerIndex);
        }
    };

    /**
     * Parallel lists: index i of titles, newsTypes, authors, newsUrls and coverUrls describes news
     * row i + 1, and index i of bannerUrls and bannerCoverUrls describes banner page i.
     */
    List<String> titles;
    List<String> newsTypes;
    List<String> authors;
    List<String> bannerUrls;
    List<String> bannerCoverUrls;
    List<String> newsUrls;
    List<String> coverUrls;

    /**
     * Dot index, 0 to 4, currently drawn as focused, so onPageSelected can reset it when another
     * page is chosen.
     */
    private int lastBannerIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discover_news_jiemian, container, false);
        // The lists exist before the requests below are sent, so the response callbacks can append
        // to them.
        bannerUrls = new ArrayList<>();
        bannerCoverUrls = new ArrayList<>();
        titles = new ArrayList<>();
        newsTypes = new ArrayList<>();
        authors = new ArrayList<>();
        newsUrls = new ArrayList<>();
        coverUrls = new ArrayList<>();
        bannerImages = new ArrayList<>();
        //获取data数组
        RequestHelper.with(rootView.getContext())
                .get("/News_Banner/getNewsBanner/", tag, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // Each entry adds one url, one cover url and one ImageView at the same
                        // index. Both keys are read before any list grows, so an entry missing
                        // one is skipped whole through JSONException.
                        JSONArray jsonArray = (JSONArray) o;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // newsAdapter is assigned further down in this method, so this relies
                            // on the response arriving after onCreateView returns. Each updateData
                            // call re-binds every row, including the banner row.
                            newsAdapter.updateData(titles, newsTypes, authors, newsUrls, coverUrls, bannerUrls, bannerCoverUrls);

                            try {
                                String bannerUrl = jsonArray.getJSONObject(i).getString("url");
                                String bannerCoverUrl = jsonArray.getJSONObject(i).getString("cover_url");
                                bannerUrls.add(bannerUrl);
                                bannerCoverUrls.add(bannerCoverUrl);
                                //Banner
                                ImageView bannerImage = new ImageView(rootView.getContext());
                                // Picasso loads asynchronously, so the ImageView goes into
                                // bannerImages empty and is filled later; noFade shows the cover
                                // without the fade-in.
                                RequestCreator r = Picasso.with(rootView.getContext()).load(bannerCoverUrl);
                                r.noFade();
                                r.into(bannerImage, null);
                                bannerImages.add(bannerImage);
                                // a banner row not bound yet gets its pager adapter over every image then
                                if (bannerAdapter != null) {
                                    bannerAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // Only this entry is dropped; the loop goes on with the next one.
                                e.printStackTrace();
                            }
                            newsAdapter.updateData(titles, newsTypes, authors, newsUrls, coverUrls, bannerUrls, bannerCoverUrls);
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures are ignored; nothing is added for this request and no message is
                    // shown.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });

        //获取简介数组
        RequestHelper.with(rootView.getContext())
                .get("/News_News/getNewsList", tag, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONArray jsonArray = (JSONArray) o;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newsAdapter.updateData(titles, newsTypes, authors, newsUrls, coverUrls, bannerUrls, bannerCoverUrls);
                            try {
                                // Every key is read before any list grows, so an entry missing one
                                // is skipped whole and the parallel indexes keep lining up.
                                String title = jsonArray.getJSONObject(i).getString("title");
                                String newsType = jsonArray.getJSONObject(i).getString("newsType");
                                // The source label is the fixed prefix 来源： followed by the author
                                // value.
                                String author = "来源：" + jsonArray.getJSONObject(i).getString("author");
                                String newsUrl = jsonArray.getJSONObject(i).getString("url");
                                String coverUrl = jsonArray.getJSONObject(i).getString("cover_url");
                                titles.add(title);
                                newsTypes.add(newsType);
                                authors.add(author);
                                newsUrls.add(newsUrl);
                                coverUrls.add(coverUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            newsAdapter.updateData(titles, newsTypes, authors, newsUrls, coverUrls, bannerUrls, bannerCoverUrls);
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures are ignored here too; the feed keeps whatever the other request
                    // added.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.discover_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        DividerDecoration decor = new DividerDecoration();
        // Divider height 1 and colour 0xffdddddd, which is fully opaque in ARGB.
        decor.height = 1;
        decor.setColor(0xffdddddd);
        recyclerView.addItemDecoration(decor);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Attached before any data arrives; getItemCount is 1 then, so only the banner row shows.
        newsAdapter = new NewsAdapter();
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.itemClickCallback = new DiscoverItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), DiscoverNewsItemsActivity.class);
                Bundle bundle = new Bundle();
                // Adapter position 0 is the banner, so news row p maps to newsUrls index p - 1;
                // the first news row, position 1, opens newsUrls.get(0).
                bundle.putString("url", newsUrls.get(position - 1));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        };

        // Only warns; both requests above have already been sent either way.
        if (!NetworkUtil.isNetworkAvailable(rootView.getContext())) {
            Toast.makeText(rootView.getContext(), "网络加载异常", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This is non-null only between onStart() and onStop().
     */
    private ScheduledExecutorService scheduler;

    // Starts switching the banner every three seconds.
    @Override
    public final void onStart() {
        super.onStart();
        // Every call creates a new executor, and the previous one is shut down only by onStop(). A
        // second call without onStop() in between leaves the first executor running. The first switch
        // comes three seconds after this call.
        ScheduledExecutorService es = Executors.newSingleThreadScheduledExecutor();
        scheduler = es;
        // The task runs on the executor's own thread, and scheduleWithFixedDelay waits three
        // seconds after each run ends before starting the next.
        es.scheduleWithFixedDelay(new BannerAutoSwitcher(), 3, 3, TimeUnit.SECONDS);
    }

    // Stops the banner switching.
    @Override
    public final void onStop() {
        super.onStop();
        // The null check lets onStop() run before onStart() or twice in a row. shutdown lets a running switch
        // finish but starts no new ones.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Pages are the ImageViews in bannerImages themselves, so each page's key object is its view
     * and isViewFromObject checks identity.
     */
    private final class BannerPagerAdapter extends PagerAdapter {
        @Override
        public final Object instantiateItem(ViewGroup container, final int position) {
            // An ImageView can have one parent, so destroyItem must remove it before the pager
            // asks for the same position again.
            container.addView(bannerImages.get(position));
            // The listener is set anew each time the page is made and opens the banner url at the
            // same index as the image.
            bannerImages.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DiscoverNewsItemsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bannerUrls.get(position));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });
            return bannerImages.get(position);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerImages.get(position));
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final int getCount() {
            // Grows as banner entries arrive; the banner response calls notifyDataSetChanged so
            // the pager picks up new pages.
            return bannerImages.size();
        }
    }

    /**
     * Holds the banner row's pager and its five dot views; onBindViewHolder gathers the dots into
     * bannerDots in this order.
     */
    final class BannerHolder extends RecyclerView.ViewHolder {
        ViewPager bannerPager;
        View firstDot;
        View secondDot;
        View thirdDot;
        View fourthDot;
        View fifthDot;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerPager = (ViewPager) itemView.findViewById(R.id.discover_banner_vp);
            firstDot = itemView.findViewById(R.id.discover_dot_0);
            secondDot = itemView.findViewById(R.id.discover_dot_1);
            thirdDot = itemView.findViewById(R.id.discover_dot_2);
            fourthDot = itemView.findViewById(R.id.discover_dot_3);
            fifthDot = itemView.findViewById(R.id.discover_dot_4);
        }
    }

    /**
     * The callback is taken when the holder is made, so a holder made while
     * NewsAdapter.itemClickCallback is null ignores taps.
     */
    final class NewsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView label;
        TextView source;
        ImageView picture;
        DiscoverItemClickListener clickCallback;

        public NewsItemHolder(View itemView, DiscoverItemClickListener callback) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.discover_item_title);
            label = (TextView) itemView.findViewById(R.id.discover_news_labor);
            source = (TextView) itemView.findViewById(R.id.discover_news_from);
            picture = (ImageView) itemView.findViewById(R.id.discover_news_picture);
            clickCallback = callback;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (null != clickCallback) {
                // The adapter position counts the banner row, so the callback subtracts one to
                // index the lists.
                clickCallback.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Row 0 is the banner and rows 1 to titles.size() are news items. updateData stores references
     * to the fragment's own lists, so item rows read the same lists the responses append to.
     */
    final class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private AdapterView.OnItemClickListener itemClickListener = null;
        DiscoverItemClickListener itemClickCallback;
        private List<String> itemTitles;
        private List<String> itemTypes;
        private List<String> itemAuthors;
        private List<String> itemUrls;
        private List<String> itemCoverUrls;
        private List<String> itemBannerUrls;
        private List<String> itemBannerCoverUrls;

        @Override
        public final int getItemCount() {
            // The extra row is the banner, shown even when no news has arrived.
            return titles.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the banner layout and type 1 a news item; onCreateViewHolder and
            // onBindViewHolder switch on the same two values.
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
                    view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.discover_news_banner, parent, false);
                    viewHolder = new BannerHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.discover_news_items, parent, false);
                    viewHolder = new NewsItemHolder(view, itemClickCallback);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    BannerHolder bannerHolder = (BannerHolder) holder;
                    // init banner
                    bannerPager = bannerHolder.bannerPager;
                    bannerDots = new ArrayList<>();
                    bannerDots.add(bannerHolder.firstDot);
                    bannerDots.add(bannerHolder.secondDot);
                    bannerDots.add(bannerHolder.thirdDot);
                    bannerDots.add(bannerHolder.fourthDot);
                    bannerDots.add(bannerHolder.fifthDot);
                    // A fresh adapter over the whole bannerImages list, so images added before
                    // this bind appear at once.
                    bannerAdapter = new BannerPagerAdapter();
                    bannerHolder.bannerPager.setAdapter(bannerAdapter);
                    bannerHolder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public final void onPageSelected(int position) {
                            // bannerDots holds five views: from the sixth page on, the dots
                            // count round again.
                            bannerDots.get(position % bannerDots.size()).setBackgroundResource(R.drawable.discover_banner_dot_focused);
                            // Example: going from page 2 to page 6, dot 1 turns focused, dot 2
                            // (lastBannerIndex) turns normal, and lastBannerIndex becomes 6 % 5 =
                            // 1.
                            bannerDots.get(lastBannerIndex).setBackgroundResource(R.drawable.discover_banner_dot_normal);
                            lastBannerIndex = position % bannerDots.size();
                            // Writes the chosen page back into bannerIndex, which
                            // BannerAutoSwitcher reads as its starting point for the next
                            // automatic switch.
                            bannerIndex = position;
                        }
                    });
                    break;
                case 1:
                    NewsItemHolder newsItemHolder = (NewsItemHolder) holder;
                    // Position minus one skips the banner row; title, type and source come from
                    // the stored lists.
                    newsItemHolder.title.setText(itemTitles.get(position - 1));
                    newsItemHolder.label.setText(itemTypes.get(position - 1));
                    newsItemHolder.source.setText(itemAuthors.get(position - 1));
                    // The cover is read from coverUrls, the same list object updateData stored,
                    // and resized to an 80 dp square through NetworkUtil.dpToPx before it reaches
                    // the ImageView.
                    Picasso.with(rootView.getContext()).load(coverUrls.get(position - 1)).resize(NetworkUtil.dpToPx(80), NetworkUtil.dpToPx(80)).into(newsItemHolder.picture, null);
                    holder.itemView.setTag(Integer.valueOf(position));
                    break;
            }
        }

        public final void updateData(List<String> newTitles, List<String> newNewsTypes, List<String> newAuthors, List<String> newNewsUrls, List<String> newCoverUrls, List<String> newBannerUrls, List<String> newBannerCoverUrls) {
            itemTitles = newTitles;
            itemTypes = newNewsTypes;
            itemAuthors = newAuthors;
            itemUrls = newNewsUrls;
            itemCoverUrls = newCoverUrls;
            itemBannerUrls = newBannerUrls;
            itemBannerCoverUrls = newBannerCoverUrls;
            // Every call refreshes all rows, so the banner row is bound again and its pager, dots
            // and pager adapter are rebuilt.
            notifyDataSetChanged();
        }
    }

    private final class BannerAutoSwitcher implements Runnable {
        @Override
        public final void run() {
            // Cycles 0 to 4 from bannerDrawables' length: from 4 the next value is (4 + 1) % 5 =
            // 0. This runs on the scheduler thread, so it only posts; the pager moves when
            // bannerHandler handles the message.
            bannerIndex = (bannerIndex + 1) % bannerDrawables.length;
            bannerHandler.sendEmptyMessage(0);

        }
    }

}
