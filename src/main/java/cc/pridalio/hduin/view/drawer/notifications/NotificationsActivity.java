/*
 * Shows a paged list of Bulletin notifications in a RecyclerView, with a footer row whose text
 * follows the loading state. onCreate resets the static flags, starts a first-page refresh, and
 * wires up ScrollListener for load-more and RefreshListener for swipe-to-refresh. Results come
 * back through NotificationService callbacks, which edit the adapter's items list; that list is
 * the same object as notifications. The static accessors let those listener classes reach this
 * activity's private state. Tapping a row saves it as read on the server, then opens
 * NotificationsDetailActivity.
 */
package cc.pridalio.hduin.view.drawer.notifications;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.bulletin.Bulletin;
import cc.pridalio.hduin.util.NotificationCallback;
import cc.pridalio.hduin.service.NotificationService;
import cc.pridalio.hduin.view.BaseActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NotificationsActivity extends BaseActivity {
    /**
     * These flags are static, so every instance shares them and they keep their values after an
     * activity is gone. onCreate clears both before its first request.
     */
    private static boolean refreshing = false;
    private static boolean loadingMore = false;
    /**
     * View-type codes. 0 is a normal row and every higher code is a footer state;
     * onCreateViewHolder relies on this when it tests viewType > typeNormal.
     */
    private static final int typeNormal = 0;
    private static int typeLoading = 1;
    private static int typeNoData = 2;
    private static int typeLoadAll = 3;
    private static final Object lock = new Object();
    /**
     * Maps boxed view ids to views. findCachedViewById creates it on first use.
     */
    private HashMap viewCache;
    private String title;
    /**
     * Passed by reference to the adapter in onCreate, so the adapter's items field is this same
     * list and edits through either are seen by both.
     */
    private final ArrayList<Bulletin> notifications;
    private NotificationsActivity.NotificationsAdapter adapter;
    private final LinearLayoutManager layoutManager;
    /**
     * Adapter position of the last visible row, written by ScrollListener on each scroll event.
     */
    private int lastVisibleItem;
    /**
     * Page number passed to NotificationService.loadPage on the next load-more. The constructor
     * and a successful refresh set it to 1, ScrollListener adds 1 after each request, and
     * LoadMoreCallback takes 1 off on failure.
     */
    private int page;
    /**
     * Set when the server has no further page. getItemViewType then gives the last row the
     * all-loaded type instead of the loading type.
     */
    private boolean lastPage;
    /**
     * Text colour for read rows. It is loaded in onCreate and unboxed wherever a row is shown as
     * read, so it must be set before any row is bound or clicked.
     */
    Integer readColor;

    /**
     * Reloads from the first page and replaces the whole list with the result, so the next load-more
     * asks for the second page again. The static refreshing flag is left as it is.
     */
    public final void refreshNotifications() {
        NotificationService.refresh((NotificationCallback)(new NotificationCallback() {
            @Override
            public void onNoMore() {
                // A refresh that finds no data only shows a toast; items, page and lastPage keep
                // their previous values.
                Toast.makeText(NotificationsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFailed(AVException e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                (new StringBuilder()).append("刷新失败").append(e.toString());
                Toast.makeText(NotificationsActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadMore(List list) {
                Intrinsics.checkParameterIsNotNull(list, "list");
                boolean isLastPage = false;
                // A page shorter than PAGE_SIZE ends the list. If PAGE_SIZE were 10, 7 results
                // would set lastPage and the footer would show all-loaded. Exactly 10 results
                // leave it clear, so one more load-more is tried.
                if (list.size() < NotificationService.PAGE_SIZE) {
                    isLastPage = true;
                }

                NotificationsActivity.setLastPage(NotificationsActivity.this, isLastPage);
                NotificationsActivity.setPage(NotificationsActivity.this, 1);
                NotificationsActivity.NotificationsAdapter currentAdapter = NotificationsActivity.getAdapter(NotificationsActivity.this);
                if (currentAdapter == null) {
                    Intrinsics.throwNpe();
                }

                // items and currentAdapter.items are the same list object, so removeAll empties
                // it, and addAll at index 0 then fills the empty list. For example, 3 old rows and
                // 10 new ones leave exactly the 10 new ones.
                List<Bulletin> items = currentAdapter.items;
                currentAdapter = NotificationsActivity.getAdapter(NotificationsActivity.this);
                if (currentAdapter == null) {
                    Intrinsics.throwNpe();
                }

                items.removeAll(currentAdapter.items);
                currentAdapter = NotificationsActivity.getAdapter(NotificationsActivity.this);
                if (currentAdapter == null) {
                    Intrinsics.throwNpe();
                }

                currentAdapter.items.addAll(0, list);
                currentAdapter = NotificationsActivity.getAdapter(NotificationsActivity.this);
                if (currentAdapter == null) {
                    Intrinsics.throwNpe();
                }

                // Rebinds every row, including the footer, whose type now reflects the new
                // lastPage.
                currentAdapter.notifyDataSetChanged();
                Toast.makeText(NotificationsActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.drawer_notifications);
        TextView toolbarTitle = (TextView)this.findCachedViewById(ViewIds.toolbar_title);
        if (toolbarTitle == null) {
            Intrinsics.throwNpe();
        }

        toolbarTitle.setText(this.title);
        // Clears static flags that an earlier instance may have left set, so the first scroll can
        // start a load-more.
        refreshing = false;
        loadingMore = false;
        // The adapter is only created further down. The success callback reads it through
        // getAdapter and throws if it is still null, so results must not be delivered before that
        // assignment runs.
        this.refreshNotifications();
        RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.recyclerView);
        if (recyclerView == null) {
            Intrinsics.throwNpe();
        }

        // ScrollListener and RefreshListener keep this activity and reach its state through the
        // static accessors below.
        recyclerView.addOnScrollListener(new ScrollListener(this));
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.findCachedViewById(ViewIds.swipeRefreshLayout);
        if (swipeRefreshLayout == null) {
            Intrinsics.throwNpe();
        }

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        // ScrollListener reads visible positions from the layoutManager field, so that same object
        // must be the one attached to the RecyclerView below.
        this.adapter = new NotificationsActivity.NotificationsAdapter(this.notifications);
        ((RecyclerView)this.findCachedViewById(ViewIds.recyclerView)).setLayoutManager(this.layoutManager);
        ((RecyclerView)this.findCachedViewById(ViewIds.recyclerView)).setAdapter(this.adapter);
        this.readColor = this.getResources().getColor(R.color.notifications_has_read);

        // Closes the screen when the toolbar's back button is clicked
        final class FinishOnClick extends Lambda implements Function1 {
            FinishOnClick() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                NotificationsActivity.this.finish();
                return Unit.INSTANCE;
            }
        }
        org.jetbrains.anko.Sdk15ListenersKt.onClick((ImageView)this.findCachedViewById(ViewIds.toolbar_back), new FinishOnClick());
    }

    /**
     * Static accessors give the listener and callback classes in this package access to private
     * state. All of them take the activity explicitly, except those for the static flags and the
     * type codes.
     */
    public static final void setLastVisibleItem(NotificationsActivity activity, int lastVisibleItem) {
        activity.lastVisibleItem = lastVisibleItem;
    }

    public static final void setLastPage(NotificationsActivity activity, boolean lastPage) {
        activity.lastPage = lastPage;
    }

    public static final boolean isLastPage(NotificationsActivity activity) {
        return activity.lastPage;
    }

    public static final LinearLayoutManager getLayoutManager(NotificationsActivity activity) {
        return activity.layoutManager;
    }

    public static final void setPage(NotificationsActivity activity, int page) {
        activity.page = page;
    }

    public static final void setRefreshing(boolean value) {
        refreshing = value;
    }

    public static final NotificationsActivity.NotificationsAdapter getAdapter(NotificationsActivity activity) {
        return activity.adapter;
    }

    public static final void setLoadingMore(boolean value) {
        loadingMore = value;
    }

    public static final int getLastVisibleItem(NotificationsActivity activity) {
        return activity.lastVisibleItem;
    }

    public static final int getPage(NotificationsActivity activity) {
        return activity.page;
    }

    public static final int getTypeNormal() {
        return typeNormal;
    }

    public static final int getTypeLoading() {
        return typeLoading;
    }

    public static final int getTypeNoData() {
        return typeNoData;
    }

    public static final int getTypeLoadAll() {
        return typeLoadAll;
    }

    public static final boolean isRefreshing() {
        return refreshing;
    }

    public static final boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Looks each id up once and serves later calls from viewCache, keyed by the boxed id. A null
     * from findViewById is stored too, but get then returns null again, so an id missing from the
     * layout is searched for on every call.
     */
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Runs before onCreate. page starts at 1, the same value a refresh restores, and onCreate puts
     * title in the toolbar.
     */
    public NotificationsActivity() {
        this.title = "通知";
        this.notifications = new ArrayList<>();
        this.layoutManager = new LinearLayoutManager(this);
        this.page = 1;
    }

    /**
     * Shows items plus one trailing footer row. For n items, positions 0 to n-1 are bulletins and
     * position n is the footer, whose view type encodes the load state.
     */
    public final class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Bulletin> items;
        private final LayoutInflater inflater;

        /**
         * With no items, the single row is the no-data footer. Otherwise the last position is the
         * all-loaded footer when lastPage is set and the loading footer when it is not, and
         * earlier positions are normal rows. For example, 3 items with lastPage false give normal
         * rows at 0 to 2 and loading at 3.
         */
        @Override
        public final int getItemViewType(int position) {
            int viewType;
            if (1 == this.getItemCount()) {
                viewType = NotificationsActivity.getTypeNoData();
            } else if (position + 1 == this.getItemCount() && NotificationsActivity.isLastPage(NotificationsActivity.this)) {
                viewType = NotificationsActivity.getTypeLoadAll();
            } else if (position + 1 == this.getItemCount()) {
                viewType = NotificationsActivity.getTypeLoading();
            } else {
                viewType = NotificationsActivity.getTypeNormal();
            }

            return viewType;
        }

        /**
         * Normal rows inflate the item layout against parent without attaching it. Footer types
         * inflate the footer layout with no parent and record the type in the holder, because
         * onBindViewHolder picks the footer text from that recorded type.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            RecyclerView.ViewHolder viewHolder;
            if (viewType == NotificationsActivity.getTypeNormal()) {
                NotificationsActivity activity = NotificationsActivity.this;
                View viewRoot = this.inflater.inflate(R.layout.drawer_notifications_item, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewRoot, "inflater.inflate(R.layou\u2026ions_item, parent, false)");
                viewHolder = activity.new NotificationViewHolder(viewRoot);
            } else if (viewType > NotificationsActivity.getTypeNormal()) {
                NotificationsActivity activity = NotificationsActivity.this;
                View viewRoot = this.inflater.inflate(R.layout.drawer_notification_footbar, null);
                Intrinsics.checkExpressionValueIsNotNull(viewRoot, "inflater.inflate(R.layou\u2026tification_footbar, null)");
                NotificationsActivity.FootViewHolder footViewHolder = activity.new FootViewHolder(viewRoot);
                // RecyclerView only reuses a holder for the view type it was created with, so this
                // recorded type still matches at bind time.
                footViewHolder.stateType = viewType;
                viewHolder = footViewHolder;
            } else {
                viewHolder = null;
            }

            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            if (holder instanceof NotificationViewHolder) {
                // Bulletin rows map one to one onto items because the footer is always last; a
                // null isRead throws below. The position stored at the end of this branch is
                // refreshed on every bind, because holders are reused for other positions and the
                // click handler reads it.
                Bulletin bulletin = this.items.get(position);
                Boolean read = bulletin.isRead();
                if (read == null) {
                    Intrinsics.throwNpe();
                }

                // A recycled view may carry the other colour, so both states set theirs.
                if (read) {
                    NotificationsActivity activity = NotificationsActivity.this;
                    NotificationViewHolder viewHolder = (NotificationViewHolder)holder;
                    Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                    TextView publisherName = viewHolder.publisherName;
                    Integer publisherColor = activity.readColor;
                    if (publisherColor == null) {
                        Intrinsics.throwNpe();
                    }

                    publisherName.setTextColor(publisherColor.intValue());
                    TextView content = viewHolder.content;
                    Integer contentColor = activity.readColor;
                    if (contentColor == null) {
                        Intrinsics.throwNpe();
                    }

                    content.setTextColor(contentColor.intValue());
                } else {
                    int unreadColor = NotificationsActivity.this.getResources().getColor(R.color.more_text);
                    ((NotificationViewHolder)holder).publisherName.setTextColor(unreadColor);
                    ((NotificationViewHolder)holder).content.setTextColor(unreadColor);
                }

                ((NotificationViewHolder)holder).position = position;
                ((NotificationViewHolder)holder).publisherName.setText(bulletin.getString("senderName"));
                ((NotificationViewHolder)holder).content.setText(bulletin.getString("digest"));
            } else if (holder instanceof FootViewHolder) {
                // The footer text follows the type recorded at creation; a type that matches none
                // of the three leaves the text as inflated.
                int stateType = ((FootViewHolder)holder).stateType;
                if (stateType == NotificationsActivity.getTypeLoading()) {
                    ((FootViewHolder)holder).footTitle.setText("正在加载中...");
                } else if (stateType == NotificationsActivity.getTypeLoadAll()) {
                    ((FootViewHolder)holder).footTitle.setText("全部加载");
                } else if (stateType == NotificationsActivity.getTypeNoData()) {
                    ((FootViewHolder)holder).footTitle.setText("没有数据");
                }
            }

        }

        // One extra row for the footer
        @Override
        public final int getItemCount() {
            return this.items.size() + 1;
        }

        public NotificationsAdapter(List<Bulletin> data) {
            super();
            Intrinsics.checkParameterIsNotNull(data, "data");
            this.items = data;
            this.inflater = NotificationsActivity.this.getLayoutInflater();
        }
    }

    /**
     * Holds one bulletin row's views plus the adapter position last bound to it, which the click
     * handler uses to find its bulletin.
     */
    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        int position;
        private RelativeLayout itemLayout;
        private ImageView publisherIcon;
        TextView publisherName;
        TextView content;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View layoutView = itemView.findViewById(R.id.item);
            Intrinsics.checkExpressionValueIsNotNull(layoutView, "itemView.findViewById<RelativeLayout>(R.id.item)");
            this.itemLayout = (RelativeLayout)layoutView;
            View iconView = itemView.findViewById(R.id.publisherIcon);
            Intrinsics.checkExpressionValueIsNotNull(iconView, "itemView.findViewById<Im\u2026View>(R.id.publisherIcon)");
            this.publisherIcon = (ImageView)iconView;
            View publisherView = itemView.findViewById(R.id.publisher);
            Intrinsics.checkExpressionValueIsNotNull(publisherView, "itemView.findViewById<TextView>(R.id.publisher)");
            this.publisherName = (TextView)publisherView;
            View contentView = itemView.findViewById(R.id.content);
            Intrinsics.checkExpressionValueIsNotNull(contentView, "itemView.findViewById<TextView>(R.id.content)");
            this.content = (TextView)contentView;
            // A click shows the row in the read colour at once, then saves isRead=true on the
            // server and opens the detail screen only after the save succeeds.
            this.itemLayout.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    TextView contentText = NotificationViewHolder.this.content;
                    Integer contentColor = NotificationsActivity.this.readColor;
                    if (contentColor == null) {
                        Intrinsics.throwNpe();
                    }

                    contentText.setTextColor(contentColor.intValue());
                    TextView publisherText = NotificationViewHolder.this.publisherName;
                    Integer publisherColor = NotificationsActivity.this.readColor;
                    if (publisherColor == null) {
                        Intrinsics.throwNpe();
                    }

                    publisherText.setTextColor(publisherColor.intValue());
                    Intent intent = new Intent(NotificationsActivity.this, NotificationsDetailActivity.class);
                    NotificationsActivity.NotificationsAdapter currentAdapter = NotificationsActivity.getAdapter(NotificationsActivity.this);
                    if (currentAdapter == null) {
                        Intrinsics.throwNpe();
                    }

                    // The id extra carries the object id of the bulletin's notification, while the
                    // save below targets the bulletin's own object id; both come from the position
                    // recorded at bind time.
                    intent.putExtra("id", currentAdapter.items.get(NotificationViewHolder.this.position).getNotification().getObjectId());
                    currentAdapter = NotificationsActivity.getAdapter(NotificationsActivity.this);
                    if (currentAdapter == null) {
                        Intrinsics.throwNpe();
                    }

                    // createWithoutData refers to the existing Bulletin row by its id, so saving
                    // it updates that row's isRead field.
                    AVObject bulletinRow = AVObject.createWithoutData("Bulletin", currentAdapter.items.get(NotificationViewHolder.this.position).getObject().getObjectId());
                    bulletinRow.put("isRead", true);
                    bulletinRow.saveInBackground((SaveCallback)(new SaveCallback() {
                        @Override
                        public final void done(AVException e) {
                            // On failure nothing opens, though the row already shows the read
                            // colour.
                            if (e == null) {
                                NotificationsActivity.this.startActivity(intent);
                            } else {
                                (new StringBuilder()).append("储存已读失败").append(e.getMessage());
                            }

                        }
                    }));
                }
            }));
        }
    }

    /**
     * stateType is set by onCreateViewHolder after construction; until then it holds 0, the
     * normal-row code.
     */
    public final class FootViewHolder extends RecyclerView.ViewHolder {
        int stateType;
        TextView footTitle;
        private RelativeLayout footLayout;

        public FootViewHolder(View v) {
            super(v);
            Intrinsics.checkParameterIsNotNull(v, "v");
            View titleView = v.findViewById(R.id.footBar_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "v.findViewById<TextView>(R.id.footBar_title)");
            this.footTitle = (TextView)titleView;
            View layoutView = v.findViewById(R.id.foot_layout);
            Intrinsics.checkExpressionValueIsNotNull(layoutView, "v.findViewById<RelativeLayout>(R.id.foot_layout)");
            this.footLayout = (RelativeLayout)layoutView;
        }
    }
}
