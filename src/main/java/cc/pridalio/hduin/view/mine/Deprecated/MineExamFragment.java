/*
 * Shows the signed-in user's exam schedule in a pull-to-refresh list. onCreateView inflates the
 * shared mine_grade layout. onViewCreated relabels its header for exams, attaches ExamAdapter with
 * one blank placeholder row and starts a load. loadExams requests the schedule for the stored
 * staffId through HduInHTTP, parses each element with DateUtil, sorts the list with ExamComparator
 * and swaps the result into the adapter. The loading flag and the refresh spinner are reset on
 * success, on error, when the request throws and when no network is available.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.running.ScheduleItem;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.ExamComparator;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class MineExamFragment extends BaseFragment {
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ImageView gradeIcon;
    TextView titleText, leftText, centerText, rightText;
    ExamAdapter adapter;
    Preference prefs;
    /**
     * Set by the refresh listener before a pull-triggered load and cleared when that load ends, so
     * repeated pulls during a request start no second one.
     */
    boolean loading = false;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        return inflater.inflate(R.layout.mine_grade, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = Preference.Companion.getInstance(activity);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.mine_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        gradeIcon = (ImageView) view.findViewById(R.id.gradeIcon);
        titleText = (TextView) view.findViewById(R.id.title);
        leftText = (TextView) view.findViewById(R.id.left);
        centerText = (TextView) view.findViewById(R.id.center);
        rightText = (TextView) view.findViewById(R.id.Right);
        // The grade icon is hidden but keeps its space. The header texts read exam schedule,
        // subject, place and seat number.
        gradeIcon.setVisibility(View.INVISIBLE);
        titleText.setText("考试安排");
        leftText.setText("考试科目");
        centerText.setText("地点");
        rightText.setText("座位号");
        // A single row of empty strings fills the list until the first response replaces
        // adapter.items.
        List<ScheduleItem> dummy = new ArrayList<>();
        dummy.add(new ScheduleItem("", "", "", "", ""));
        adapter = new ExamAdapter(activity, dummy);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loading = true;
                    loadExams();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refresh is enabled only when the first visible position is 0 and disabled otherwise. The
                // check runs again on every scroll event.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // Moves the spinner's end position to 24 dp below the top, converted to pixels for the
        // screen; at a density of 2.0 that is 48 px.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        loadExams();
    }

    final void loadExams() {
        // Without a network no request is made, and the spinner and flag are reset with no
        // message.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            HduInHTTP http = HduInHTTP.getInstance(activity);
            refreshLayout.setRefreshing(true);
            try {
                // The path is the schedule endpoint followed by the staffId preference, and the
                // response is handled as a JSONArray of exam objects.
                http.get("/hduapi/exam/schedule/" + Preference.getString(prefs, "staffId"), tag, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<ScheduleItem> list = new ArrayList<>();
                        for (int i = 0; i < response.length(); ++i) {
                            // An element that fails to read or parse is printed and skipped, so
                            // the rest of the schedule still shows; an empty array gives an empty
                            // list.
                            try {
                                JSONObject instance = response.getJSONObject(i);
                                Log.d(tag, instance.toString());
                                list.add(DateUtil.INSTANCE.parseExamItem(instance));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Sorting happens only after all elements are parsed, in the order defined
                        // by ExamComparator.
                        Collections.sort(list, new ExamComparator());
                        if (adapter == null){
                            adapter = new ExamAdapter(activity, list);
                        }
                        // The parsed list replaces the adapter's items, placeholder row included,
                        // and notifyDataSetChanged redraws every row.
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // A ParseError is reported as a short toast meaning no schedule yet. Any
                        // other error goes to ErrorHandler, whose callback finishes the host
                        // activity.
                        if (error instanceof ParseError) {
                            Toast.makeText(activity, "暂无安排", Toast.LENGTH_SHORT).show();
                        } else {
                            try { ErrorHandler.INSTANCE.handle(error, activity, new ErrorHandler.ErrorCallback() {
                                @Override
                                public final void onError() {
                                    activity.finish();
                                }
                            });
                            } catch(Exception e) {
                                Log.e(tag, e.toString());
                            }
                        }
                    }
                });
            } catch (Exception e){
                Toast.makeText(activity, "暂无安排", Toast.LENGTH_SHORT).show();
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        } else {
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    }
}
