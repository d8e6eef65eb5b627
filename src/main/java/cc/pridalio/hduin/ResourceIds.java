package cc.pridalio.hduin;

import cc.pridalio.hduin.android.R;

/** The view-id table: each name is the id of the view of that name in the layouts. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ViewIds {
        public static final int about_developer_before_list = R.id.about_developer_before_list;
        public static final int acceptGrades = R.id.acceptGrades;
        public static final int acceptNewsPush = R.id.acceptNewsPush;
        public static final int avatar = R.id.avatar;
        public static final int bottomBarDiscover = R.id.bottomBarDiscover;
        public static final int bottomBarDiscoverImage = R.id.bottomBarDiscoverImage;
        public static final int bottomBarDiscoverText = R.id.bottomBarDiscoverText;
        public static final int bottomBarFunction = R.id.bottomBarFunction;
        public static final int bottomBarFunctionImage = R.id.bottomBarFunctionImage;
        public static final int bottomBarFunctionText = R.id.bottomBarFunctionText;
        public static final int bottomBarHduIn = R.id.bottomBarHduIn;
        public static final int bottomBarHduInImage = R.id.bottomBarHduInImage;
        public static final int bottomBarHduInText = R.id.bottomBarHduInText;
        public static final int check_update = R.id.check_update;
        public static final int developer_show_more = R.id.developer_show_more;
        public static final int developers = R.id.developers;
        public static final int directTipGrades = R.id.directTipGrades;
        public static final int forum_layout = R.id.forum_layout;
        public static final int forum_web = R.id.forum_web;
        public static final int guide_pager = R.id.guide_pager;
        public static final int hide = R.id.hide;
        public static final int information = R.id.information;
        public static final int menu_about_us_container = R.id.menu_about_us_container;
        public static final int menu_exit_container = R.id.menu_exit_container;
        public static final int menu_favorites_container = R.id.menu_favorites_container;
        public static final int menu_list_view = R.id.menu_list_view;
        public static final int menu_notice_container = R.id.menu_notice_container;
        public static final int menu_setting_container = R.id.menu_setting_container;
        public static final int name = R.id.name;
        public static final int progressBar = R.id.progressBar;
        public static final int recyclerView = R.id.recyclerView;
        public static final int staff_id = R.id.staff_id;
        public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
        public static final int toolbar_back = R.id.toolbar_back;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int version = R.id.version;
        public static final int viewPager = R.id.viewPager;
        public static final int webView = R.id.webView;

        private ViewIds() {
        }
    }

    public static final class id {
        public static final int toolbar_back = R.id.toolbar_back;
        public static final int toolbar_title = R.id.toolbar_title;

        private id() {
        }
    }
}
