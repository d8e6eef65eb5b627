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
        public static final int agree_button = R.id.agree_button;
        public static final int articleDetailBack = R.id.articleDetailBack;
        public static final int articleDetailProgressBar = R.id.articleDetailProgressBar;
        public static final int articleDetailTitle = R.id.articleDetailTitle;
        public static final int articleDetailToolbar = R.id.articleDetailToolbar;
        public static final int articleDetailWeb = R.id.articleDetailWeb;
        public static final int avatar = R.id.avatar;
        public static final int bar = R.id.bar;
        public static final int block = R.id.block;
        public static final int bookDetailRecyclerView = R.id.bookDetailRecyclerView;
        public static final int bookDetailRefreshLayout = R.id.bookDetailRefreshLayout;
        public static final int bookDetailToolBar = R.id.bookDetailToolBar;
        public static final int bookSearchBtn = R.id.bookSearchBtn;
        public static final int bookSearchContent = R.id.bookSearchContent;
        public static final int bookSearchHistoryTitle = R.id.bookSearchHistoryTitle;
        public static final int bookSearchRecyclerView = R.id.bookSearchRecyclerView;
        public static final int bookSearchResultRecyclerView = R.id.bookSearchResultRecyclerView;
        public static final int bookSearchToolBar = R.id.bookSearchToolBar;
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
        public static final int classList = R.id.classList;
        public static final int class_collect = R.id.class_collect;
        public static final int class_count = R.id.class_count;
        public static final int class_place = R.id.class_place;
        public static final int class_teacher = R.id.class_teacher;
        public static final int class_time = R.id.class_time;
        public static final int collect_lesson_recycler_view = R.id.collect_lesson_recycler_view;
        public static final int collect_loading = R.id.collect_loading;
        public static final int detail_loading = R.id.detail_loading;
        public static final int developer_show_more = R.id.developer_show_more;
        public static final int developers = R.id.developers;
        public static final int directTipGrades = R.id.directTipGrades;
        public static final int findBackBottomBarLost = R.id.findBackBottomBarLost;
        public static final int findBackBottomBarLostImage = R.id.findBackBottomBarLostImage;
        public static final int findBackBottomBarLostText = R.id.findBackBottomBarLostText;
        public static final int findBackBottomBarPick = R.id.findBackBottomBarPick;
        public static final int findBackBottomBarPickImage = R.id.findBackBottomBarPickImage;
        public static final int findBackBottomBarPickText = R.id.findBackBottomBarPickText;
        public static final int findBackHistoryTabLayout = R.id.findBackHistoryTabLayout;
        public static final int findBackHistoryViewPager = R.id.findBackHistoryViewPager;
        public static final int findBackItemImage = R.id.findBackItemImage;
        public static final int findBackItemInfo = R.id.findBackItemInfo;
        public static final int findBackItemMark = R.id.findBackItemMark;
        public static final int findBackItemName = R.id.findBackItemName;
        public static final int findBackPublish = R.id.findBackPublish;
        public static final int findBackPublishTabLayout = R.id.findBackPublishTabLayout;
        public static final int findBackPublishViewPager = R.id.findBackPublishViewPager;
        public static final int findBackRecyclerView = R.id.findBackRecyclerView;
        public static final int findBackTypeSelect = R.id.findBackTypeSelect;
        public static final int findBackViewPager = R.id.findBackViewPager;
        public static final int find_back_container = R.id.find_back_container;
        public static final int focusBottomBarKnowledgeShare = R.id.focusBottomBarKnowledgeShare;
        public static final int focusBottomBarKnowledgeShareImage = R.id.focusBottomBarKnowledgeShareImage;
        public static final int focusBottomBarKnowledgeShareText = R.id.focusBottomBarKnowledgeShareText;
        public static final int focusBottomBarPhotoAlbum = R.id.focusBottomBarPhotoAlbum;
        public static final int focusBottomBarPhotoAlbumImage = R.id.focusBottomBarPhotoAlbumImage;
        public static final int focusBottomBarPhotoAlbumText = R.id.focusBottomBarPhotoAlbumText;
        public static final int focusBottomBarPhotographer = R.id.focusBottomBarPhotographer;
        public static final int focusBottomBarPhotographerImage = R.id.focusBottomBarPhotographerImage;
        public static final int focusBottomBarPhotographerText = R.id.focusBottomBarPhotographerText;
        public static final int focusRecyclerView = R.id.focusRecyclerView;
        public static final int focusRefreshLayout = R.id.focusRefreshLayout;
        public static final int focusViewPager = R.id.focusViewPager;
        public static final int forum_layout = R.id.forum_layout;
        public static final int forum_web = R.id.forum_web;
        public static final int guide_pager = R.id.guide_pager;
        public static final int hide = R.id.hide;
        public static final int imageBrowseViewPager = R.id.imageBrowseViewPager;
        public static final int information = R.id.information;
        public static final int lesson_belong = R.id.lesson_belong;
        public static final int lesson_detail_recycler = R.id.lesson_detail_recycler;
        public static final int lesson_fab = R.id.lesson_fab;
        public static final int lesson_id = R.id.lesson_id;
        public static final int lesson_name = R.id.lesson_name;
        public static final int lesson_nature = R.id.lesson_nature;
        public static final int lesson_score = R.id.lesson_score;
        public static final int lesson_unit = R.id.lesson_unit;
        public static final int libraryBottomBarBorrow = R.id.libraryBottomBarBorrow;
        public static final int libraryBottomBarBorrowImage = R.id.libraryBottomBarBorrowImage;
        public static final int libraryBottomBarBorrowText = R.id.libraryBottomBarBorrowText;
        public static final int libraryBottomBarHistory = R.id.libraryBottomBarHistory;
        public static final int libraryBottomBarHistoryImage = R.id.libraryBottomBarHistoryImage;
        public static final int libraryBottomBarHistoryText = R.id.libraryBottomBarHistoryText;
        public static final int libraryBottomBarReservation = R.id.libraryBottomBarReservation;
        public static final int libraryBottomBarReservationImage = R.id.libraryBottomBarReservationImage;
        public static final int libraryBottomBarReservationText = R.id.libraryBottomBarReservationText;
        public static final int libraryItemAuthor = R.id.libraryItemAuthor;
        public static final int libraryItemInfo = R.id.libraryItemInfo;
        public static final int libraryItemState = R.id.libraryItemState;
        public static final int libraryItemTitle = R.id.libraryItemTitle;
        public static final int libraryRecyclerView = R.id.libraryRecyclerView;
        public static final int libraryRefreshLayout = R.id.libraryRefreshLayout;
        public static final int librarySearchBtn = R.id.librarySearchBtn;
        public static final int libraryToolBar = R.id.libraryToolBar;
        public static final int libraryToolBarTitle = R.id.libraryToolBarTitle;
        public static final int libraryViewPager = R.id.libraryViewPager;
        public static final int library_container = R.id.library_container;
        public static final int menu_about_us_container = R.id.menu_about_us_container;
        public static final int menu_exit_container = R.id.menu_exit_container;
        public static final int menu_favorites_container = R.id.menu_favorites_container;
        public static final int menu_list_view = R.id.menu_list_view;
        public static final int menu_notice_container = R.id.menu_notice_container;
        public static final int menu_setting_container = R.id.menu_setting_container;
        public static final int mine_day = R.id.mine_day;
        public static final int mine_detail_recyclerView = R.id.mine_detail_recyclerView;
        public static final int mine_week = R.id.mine_week;
        public static final int name = R.id.name;
        public static final int no_data_tip = R.id.no_data_tip;
        public static final int notice = R.id.notice;
        public static final int photoAlbumDetailRecyclerView = R.id.photoAlbumDetailRecyclerView;
        public static final int photoAlbumDetailRefreshLayout = R.id.photoAlbumDetailRefreshLayout;
        public static final int photoAlbumDetailRotateLoading = R.id.photoAlbumDetailRotateLoading;
        public static final int photographerDetailRecyclerView = R.id.photographerDetailRecyclerView;
        public static final int photographerDetailRefreshLayout = R.id.photographerDetailRefreshLayout;
        public static final int photographerDetailRotateLoading = R.id.photographerDetailRotateLoading;
        public static final int profess_lesson_recycler_view = R.id.profess_lesson_recycler_view;
        public static final int progressBar = R.id.progressBar;
        public static final int public_lesson_recycler_view = R.id.public_lesson_recycler_view;
        public static final int public_loading = R.id.public_loading;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recycler_running = R.id.recycler_running;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int rotateLoading = R.id.rotateLoading;
        public static final int rotate_loading = R.id.rotate_loading;
        public static final int rub_item_count = R.id.rub_item_count;
        public static final int rub_item_name = R.id.rub_item_name;
        public static final int rub_item_nature = R.id.rub_item_nature;
        public static final int screen_item_text = R.id.screen_item_text;
        public static final int screen_layout1 = R.id.screen_layout1;
        public static final int screen_layout2 = R.id.screen_layout2;
        public static final int screen_recycler = R.id.screen_recycler;
        public static final int scrollView = R.id.scrollView;
        public static final int select_lessons_container = R.id.select_lessons_container;
        public static final int select_lessons_slogan = R.id.select_lessons_slogan;
        public static final int staff_id = R.id.staff_id;
        public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
        public static final int toolbar_back = R.id.toolbar_back;
        public static final int toolbar_find_back = R.id.toolbar_find_back;
        public static final int toolbar_find_back_back = R.id.toolbar_find_back_back;
        public static final int toolbar_find_back_history = R.id.toolbar_find_back_history;
        public static final int toolbar_find_back_publish = R.id.toolbar_find_back_publish;
        public static final int toolbar_find_back_publish_back = R.id.toolbar_find_back_publish_back;
        public static final int toolbar_find_back_publish_title = R.id.toolbar_find_back_publish_title;
        public static final int toolbar_find_back_search_content = R.id.toolbar_find_back_search_content;
        public static final int toolbar_focus = R.id.toolbar_focus;
        public static final int toolbar_focus_back = R.id.toolbar_focus_back;
        public static final int toolbar_focus_detail = R.id.toolbar_focus_detail;
        public static final int toolbar_focus_detail_back = R.id.toolbar_focus_detail_back;
        public static final int toolbar_focus_title = R.id.toolbar_focus_title;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int version = R.id.version;
        public static final int viewPager = R.id.viewPager;
        public static final int web = R.id.web;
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
