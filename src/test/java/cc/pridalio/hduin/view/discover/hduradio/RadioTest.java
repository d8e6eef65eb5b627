/*
 * Exercises the campus-radio screens under Robolectric against a local TestBackend: album grid,
 * album detail, programme player, host grid and host page. Every screen is opened through open(),
 * which also hands any pending started-service intents to the single MusicPlayerService built in
 * setUp and then drains the main looper. Playback is checked on that service's private MediaPlayer
 * through its ShadowMediaPlayer. media() must register each audio file's length before a play, so
 * the shadow can report it. Lists are laid out on demand by row() before a row is read, and
 * tearDown destroys every opened screen before stopping the backend.
 */
package cc.pridalio.hduin.view.discover.hduradio;

import static cc.pridalio.hduin.TestBackend.waitFor;
import static cc.pridalio.hduin.TestBackend.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.server.MusicPlayerService;
import cc.pridalio.hduin.view.discover.hduradio.hostappointment.HostDetailActivity;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramDetailActivity;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** H: the campus radio: albums, an album's programmes, the player and its service, hosts and a host's page. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * Audio file names are appended to this prefix; media() opens the resulting URLs, so the test
     * backend has to serve them.
     */
    private static final String AUDIO = "http://content.hduin.example/Radio_Audio/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    /**
     * Holds every controller made by open() or leftWhileLoading(), in order, so tearDown can take
     * each one down. One test relies on the last entry being the screen it opened most recently.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Rebuilt for each test in setUp; player() reads the MediaPlayer held inside this instance.
     */
    private ServiceController<MusicPlayerService> service;

    @Before
    public void setUp() {
        // Signs in before any screen is built, because the screens send their first requests while
        // they are being created.
        backend.signIn(app);
        // the one service instance: bindService connects to its binder, startService intents go to it (deliver)
        service = Robolectric.buildService(MusicPlayerService.class).create();
        // create() has to run before onBind, so that a bound screen gets the binder of the same
        // instance that deliver() feeds intents to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.get().onBind(null));
        // the player re-fills one intent for each action: keep each as it is sent, as Android would
        ReflectionHelpers.setField(shadowOf(ShadowInstrumentation.getInstrumentation()), "startedServices", new ArrayList<Intent.FilterComparison>() {
            @Override
            public boolean add(Intent.FilterComparison sent) {
                return super.add(new Intent.FilterComparison(new Intent(sent.getIntent())));
            }
        });
    }

    @After
    public void tearDown() {
        // Controllers are shut down in the order they were opened; each one is resumed at this
        // point, so pause() is always valid.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        backend.stop();
    }

    /**
     * setup() runs the full create-to-resume sequence. deliver() then passes any startService
     * intents the screen sent while it was created to the service, and runs the work it posted.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        deliver();
        return c.get();
    }

    /** Hands the intents started since the last call to the service, as Android would, and lets the main thread run. */
    private void deliver() {
        // Drains the queue until the shadow returns null. Every intent gets flags 0 and start id
        // 1, and goes to the same instance in the order it was sent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.get().onStartCommand(i, 0, 1);
        // idle() runs only the messages that are due at the current clock; anything posted with a
        // delay waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's first requests are sent; the user leaves it and comes back before they answer. */
    private <T extends Activity> T leftWhileLoading(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create().start().resume();
        // The screen is paused, stopped and resumed before the looper is idled, so answers posted
        // to the main thread only arrive once it has returned. No deliver() runs here, so started
        // intents stay queued.
        c.pause().stop().restart().resume();
        opened.add(c);
        return c.get();
    }

    private ShadowMediaPlayer player() {
        // Reads the service's field by its name "player", so renaming that field breaks every
        // playback assertion.
        MediaPlayer p = ReflectionHelpers.getField(service.get(), "player");
        return shadowOf(p);
    }

    /** Tells the player shadow about an audio file the server serves, with its real length read from the WAV. */
    private static void media(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); AudioInputStream audio = AudioSystem.getAudioInputStream(new java.io.BufferedInputStream(in))) {
            AudioFormat f = audio.getFormat();
            // Length in ms is frames × 1000 / frame rate. For example, 720000 frames at 8000
            // frames/s give 90000 ms, which the player shows as "01:30".
            int ms = (int) (audio.getFrameLength() * 1000 / f.getFrameRate());
            // A preparation delay of 0 lets prepare complete at once, so tests need no clock
            // advance before the state becomes STARTED.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    private static View row(RecyclerView list, int i) {
        // A RecyclerView gets no layout pass here unless it is measured by hand. A fixed 480×4000
        // px area binds every row of these short lists; an unbound position would give a null
        // holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static RecyclerView page(HduRadioActivity radio, int i) {
        View page = radio.fragments.get(i).getView();
        RecyclerView list = page.findViewById(ViewIds.hduRadioRecyclerView);
        // Loading has ended when either the list or the no-data tip is visible. This lets the same
        // helper serve both the success tests and the failure tests.
        waitFor(() -> list.getVisibility() == View.VISIBLE || page.findViewById(ViewIds.no_data_tip).getVisibility() == View.VISIBLE);
        return list;
    }

    private HduRadioActivity radio() {
        return open(HduRadioActivity.class, new Intent(app, HduRadioActivity.class));
    }

    /**
     * Returns the intent of the activity the click started, or null if the click started none.
     */
    private Intent tap(View v) {
        v.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private ProgramPlayActivity player(String programId) {
        ProgramPlayActivity play = open(ProgramPlayActivity.class, new Intent(app, ProgramPlayActivity.class)
                .putExtra("programId", programId).putExtra("albumId", "2"));
        // A non-empty programme name shows that the programme has loaded. Tests may then press the
        // controls, which do nothing before that point.
        waitFor(() -> text(play.getWindow().getDecorView(), R.id.programPlayName).length() > 0);
        return play;
    }

    private static int image(Activity a, int id) {
        // Gives the drawable resource the button was last set to. This is how tests tell the start
        // icon from the stop icon.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void albumGrid() {
        RecyclerView grid = page(radio(), 0);
        // nine albums: the first seven, two empty cells, then the other two
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals("晨间新闻", text(row(grid, 0), ViewIds.programAlbumItemName));
        assertEquals("电台剧场", text(row(grid, 5), ViewIds.programAlbumItemName));
        // The two filler cells keep their place in the grid but stay INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(grid, 7).getVisibility());
        assertEquals(View.INVISIBLE, row(grid, 8).getVisibility());
        assertEquals("毕业季", text(row(grid, 9), ViewIds.programAlbumItemName));
        assertEquals("新生季", text(row(grid, 10), ViewIds.programAlbumItemName));
    }

    @Test
    public void programmeDetail() {
        // The second cell of the album grid opens album "2".
        Intent intent = tap(row(page(radio(), 0), 1));
        assertEquals("2", intent.getStringExtra("albumId"));
        ProgramDetailActivity detail = open(ProgramDetailActivity.class, intent);
        RecyclerView list = detail.findViewById(ViewIds.programDetailRecyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("夜听", text(detail.getWindow().getDecorView(), ViewIds.toolbar_title));
        // Position 0 of the detail list is a header, so the period rows begin at position 1.
        assertEquals("更新至第3期", text(row(list, 0), ViewIds.programDetailHeaderLatest));
        assertEquals("每周三 21:00", text(row(list, 0), ViewIds.programDetailHeaderDate));
        // largest period first; upload times are UTC, shown as the local day
        assertEquals("第3期", text(row(list, 1), ViewIds.programItemPeriod));
        assertEquals("期末前的夜晚", text(row(list, 1), ViewIds.programItemName));
        // The expected day is worked out in the JVM's default zone, so the assertion holds in
        // whatever zone the test runs.
        assertEquals(ZonedDateTime.parse("2026-12-02T13:30:00Z").withZoneSameInstant(ZoneId.systemDefault()).toLocalDate().toString(),
                text(row(list, 1), ViewIds.programItemTime));
        assertEquals("第2期", text(row(list, 2), ViewIds.programItemPeriod));
        assertEquals("第1期", text(row(list, 3), ViewIds.programItemPeriod));
        Intent play = tap(row(list, 1));
        // Tapping the newest period passes both its programme id and its album id on to the
        // player.
        assertEquals("203", play.getStringExtra("programId"));
        assertEquals("2", play.getStringExtra("albumId"));
    }

    @Test
    public void playAndPause() throws Exception {
        media(AUDIO + "program-203.wav");
        ProgramPlayActivity play = player("203");
        View screen = play.getWindow().getDecorView();
        assertEquals("期末前的夜晚", text(screen, R.id.programPlayName));
        assertEquals("主播：周远/苏晴", text(screen, R.id.programPlayAnchor));
        // The click sends a startService intent; it reaches the service only through the following
        // deliver().
        play.findViewById(R.id.programPlayStart).performClick();
        deliver();
        // An end time of 01:30 means the player read the 90 s length registered by media().
        waitFor(() -> text(screen, R.id.programPlayEndTime).equals("01:30"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(AUDIO + "program-203.wav"), player().getDataSource());
        assertEquals(R.drawable.discover_listenhdu_radio_button_stop, image(play, R.id.programPlayStart));
        // A second click on the same button sends a pause, and the icon flips back to start.
        play.findViewById(R.id.programPlayStart).performClick();
        deliver();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(R.drawable.discover_listenhdu_radio_button_start, image(play, R.id.programPlayStart));
    }

    @Test
    public void hostGrid() {
        HduRadioActivity radio = radio();
        // The host-appointment button moves the pager to page 1, where the host grid is shown.
        radio.findViewById(R.id.hduRadioHostAppointment).performClick();
        assertEquals(1, ((ViewPager) radio.findViewById(ViewIds.hduRadioViewPager)).getCurrentItem());
        RecyclerView grid = page(radio, 1);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("林晓", text(row(grid, 0), ViewIds.hostItemName));
        assertEquals("何川", text(row(grid, 3), ViewIds.hostItemName));
    }

    @Test
    public void hostDetail() throws Exception {
        HduRadioActivity radio = radio();
        radio.findViewById(R.id.hduRadioHostAppointment).performClick();
        // The third cell of the host grid carries hostId "3".
        Intent intent = tap(row(page(radio, 1), 2));
        assertEquals("3", intent.getStringExtra("hostId"));
        HostDetailActivity host = open(HostDetailActivity.class, intent);
        // The page lists all four hosts, even when opened for one of them.
        waitFor(() -> host.getItemViews().size() == 4);
        // the tapped host comes first; booking goes through the team leader
        View first = host.getItemViews().get(0);
        assertEquals("苏晴", text(first, R.id.hostDetail_item_name));
        assertEquals("晨间新闻主播\n英语角嘉宾", text(first, R.id.hostDetail_item_self_introduction));
        assertEquals("预约主持请联系队长林晓", text(host.getWindow().getDecorView(), R.id.hostDetailContractPerson));
        assertEquals("0571-86919000", text(host.getWindow().getDecorView(), R.id.hostDetailContractPhoneNumber));
        // Registered just before the tap, because the host clip plays straight from the host page
        // without going through the player screen.
        media(AUDIO + "host-3.wav");
        first.findViewById(R.id.hostDetail_item_play).performClick();
        deliver();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(AUDIO + "host-3.wav"), player().getDataSource());
    }

    @Test
    public void programmeEndPlaysNextPeriod() throws Exception {
        // Both clips are registered up front, because the service moves on to the second one
        // without the test stepping in.
        media(AUDIO + "program-202.wav");
        media(AUDIO + "program-203.wav");
        ProgramPlayActivity play = player("202");
        View screen = play.getWindow().getDecorView();
        play.findViewById(R.id.programPlayStart).performClick();
        deliver();
        // "00:02" means the first clip lasts about two seconds.
        waitFor(() -> text(screen, R.id.programPlayEndTime).equals("00:02"));
        // Moving the clock 3 s passes the clip's end, so the completion callback fires and the
        // screen asks for the next period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> text(screen, R.id.programPlayName).equals("期末前的夜晚"));
        // Hands the service the play intent that the screen sent for the next programme.
        deliver();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(AUDIO + "program-203.wav"), player().getDataSource());
        // the seek bar spans the programme now playing, not the one playing when the service connected
        waitFor(() -> text(screen, R.id.programPlayEndTime).equals("01:30"));
        // The seek bar's maximum is in ms: 90000 matches the 01:30 shown.
        assertEquals(90_000, ((SeekBar) play.findViewById(R.id.programPlayProgressBar)).getMax());
    }

    @Test
    public void streamIsPreparedWithoutHoldingTheMainThreadAndAnIntentWithoutActionIsSkipped() throws Exception {
        // An intent without an "action" extra is passed straight in; the test only needs it not to
        // fail.
        service.get().onStartCommand(new Intent(app, MusicPlayerService.class), 0, 1);
        // a stream that takes five seconds to buffer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "host-1.wav"), new ShadowMediaPlayer.MediaInfo(1000, 5000));
        service.get().onStartCommand(new Intent(app, MusicPlayerService.class).putExtra("action", "init"), 0, 1);
        long before = SystemClock.uptimeMillis();
        service.get().onStartCommand(new Intent(app, MusicPlayerService.class).putExtra("action", "play").putExtra("musicUrl", AUDIO + "host-1.wav"), 0, 1);
        // The clock is still the same only if play did not wait out the five-second preparation on
        // this thread.
        assertEquals(before, SystemClock.uptimeMillis());
        // a pause while it buffers holds; play then starts it once it is ready
        service.get().onStartCommand(new Intent(app, MusicPlayerService.class).putExtra("action", "pause"), 0, 1);
        // Five seconds let the preparation finish. The state stays PREPARED because the pause sent
        // while it was buffering held it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ShadowMediaPlayer.State.PREPARED, player().getState());
        service.get().onStartCommand(new Intent(app, MusicPlayerService.class).putExtra("action", "rePlay"), 0, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void hostPageWithoutHostIdListsEveryHostAndPlayerTapsBeforeItsProgrammeLoadsDoNothing() {
        HostDetailActivity host = open(HostDetailActivity.class, new Intent(app, HostDetailActivity.class));
        waitFor(() -> host.getItemViews().size() == 4);
        assertEquals("林晓", text(host.getItemViews().get(0), R.id.hostDetail_item_name));

        // With no active network the programme never loads, so the three presses below come before
        // any data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProgramPlayActivity play = open(ProgramPlayActivity.class, new Intent(app, ProgramPlayActivity.class).putExtra("programId", "203").putExtra("albumId", "2"));
        for (int id : new int[]{R.id.programPlayStart, R.id.programPlayPrevious, R.id.programPlayNext}) play.findViewById(id).performClick();
        // The start icon is still shown, because none of the presses started playback.
        assertEquals(R.drawable.discover_listenhdu_radio_button_start, image(play, R.id.programPlayStart));
    }

    @Test
    public void screensLeftWhileLoadingShowTheirDataOnReturn() throws Exception {
        ProgramPlayActivity play = leftWhileLoading(ProgramPlayActivity.class, new Intent(app, ProgramPlayActivity.class)
                .putExtra("programId", "203").putExtra("albumId", "2"));
        waitFor(() -> text(play.getWindow().getDecorView(), R.id.programPlayName).equals("期末前的夜晚"));
        ProgramDetailActivity detail = leftWhileLoading(ProgramDetailActivity.class, new Intent(app, ProgramDetailActivity.class).putExtra("albumId", "2"));
        waitFor(() -> detail.findViewById(ViewIds.programDetailRecyclerView).getVisibility() == View.VISIBLE);
        HostDetailActivity host = leftWhileLoading(HostDetailActivity.class, new Intent(app, HostDetailActivity.class).putExtra("hostId", "3"));
        waitFor(() -> host.getItemViews().size() == 4);

        // a pull on the album grid and on the host grid, then the screen is left before the answers
        HduRadioActivity radio = radio();
        List<SwipeRefreshLayout> grids = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Waits for each grid's first load to finish, so the pulls below start new refreshes
            // rather than joining the first ones.
            page(radio, i);
            grids.add(radio.fragments.get(i).getView().findViewById(ViewIds.hduRadioRefreshLayout));
        }
        for (SwipeRefreshLayout grid : grids) pull(grid);
        // radio() was the last open() call, so the last controller is the radio screen. It is left
        // and resumed before the pulled refreshes answer.
        opened.get(opened.size() - 1).pause().stop().restart().resume();
        // Both refresh indicators have to stop, which shows the answers reached the grids after
        // the screen returned.
        waitFor(() -> !grids.get(0).isRefreshing() && !grids.get(1).isRefreshing());
    }

    @Test
    public void nextAfterLatestPeriodFails() {
        ProgramPlayActivity play = player("203");
        // Programme "203" is the album's latest period, so asking for the next one fails with a
        // toast and the current programme stays on screen.
        play.findViewById(R.id.programPlayNext).performClick();
        waitFor(() -> ShadowToast.showedToast("音乐获取失败"));
        assertEquals("期末前的夜晚", text(play.getWindow().getDecorView(), R.id.programPlayName));
    }

    @Test
    public void unknownAlbumShowsFailure() {
        // Album "99" is one the backend does not know.
        ProgramDetailActivity detail = open(ProgramDetailActivity.class, new Intent(app, ProgramDetailActivity.class).putExtra("albumId", "99"));
        waitFor(() -> ShadowToast.showedToast("数据获取失败，请刷新"));
        assertEquals(View.GONE, detail.findViewById(ViewIds.programDetailRecyclerView).getVisibility());
        // On failure the list and the loading spinner are both hidden, leaving only the toast.
        assertEquals(View.GONE, detail.findViewById(ViewIds.programDetailRotateLoading).getVisibility());
    }

    @Test
    public void serverDownShowsRetryTip() {
        // The server is stopped before the screen opens, so both pager pages fail their first
        // load.
        backend.server.stop();
        HduRadioActivity radio = radio();
        for (int i = 0; i < 2; i++) {
            page(radio, i);
            assertEquals("数据获取失败，请刷新", text(radio.fragments.get(i).getView(), ViewIds.no_data_tip));
        }
        // A failed load leaves the screen open.
        assertTrue(!radio.isFinishing());
    }

    @Test
    public void offlineShowsNetworkError() {
        // The shadow reports no active network, so both pages show the network-error tip instead
        // of the retry tip.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HduRadioActivity radio = radio();
        for (int i = 0; i < 2; i++) {
            page(radio, i);
            assertEquals("网络错误", text(radio.fragments.get(i).getView(), ViewIds.no_data_tip));
        }
    }
}
