/*
 * Shows a card's remaining balance and its list of transactions, both fetched over HTTP for the
 * staffId kept in Preference. loadData sends two independent requests under the tag
 * "MineCardFragment". One fills balanceView and stores the balance through prefs.setBalance. The
 * other turns each JSON transaction into a CardRecord via parseRecord and gives the list to
 * adapter. Every callback, success or error, stops the RefreshLayout spinner and clears loading,
 * which the subclass's refresh listener checks. The subclass assigns the view fields, prefs and
 * adapter before loadData first runs, and onDestroy cancels whatever is still pending under the
 * shared tag.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.pridalio.hduin.model.CardRecord;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MineCardFragment extends BaseFragment {

    RecyclerView recyclerView;

    RefreshLayout refreshLayout;

    TextView balanceView;

    Preference prefs;
    CardRecordAdapter adapter;

    LinearLayoutManager layoutManager;

    /**
     * Guards against overlapping refreshes: the subclass's refresh listener sets it to true, and
     * any of the four request callbacks clears it, so it is cleared by whichever request finishes
     * first.
     */
    boolean loading = false;

    /**
     * Reads MONDEAL as the amount and DEALTIME as the time and always returns a record. For
     * example, an object with MONDEAL 3.5 but no DEALTIME gives money 3.5 and time "", because the
     * amount is read before the time lookup fails.
     */
    private static CardRecord parseRecord(JSONObject jsonObject) {
        double money = -0.1; // 解析失败时为 -0.1
        String time = "";
        try {
            new StringBuilder("流水").append(jsonObject.getDouble("MONDEAL"));
            money = jsonObject.getDouble("MONDEAL");
            time = jsonObject.getString("DEALTIME");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new CardRecord(time, money);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels both requests started by loadData, since they share this tag, so no response is
        // delivered to views after the fragment is gone.
        HduInHTTP.getInstance(activity).cancel("MineCardFragment");
    }

    final void loadData() {
        // Sends nothing when no network is available.
        if (!NetworkUtil.isNetworkAvailable(activity)) return;
        HduInHTTP http = HduInHTTP.getInstance(activity);
        // The stored staffId selects the account in both request paths.
        http.request("/hduapi/card/remaining/" + Preference.get(prefs, "staffId"),
                "MineCardFragment",
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object response) {
                        JSONArray response2 = (JSONArray) response;

                        try {
                            // Only the first element of the response array is read, and it must
                            // carry a numeric REMAINING, or the catch below runs and the view
                            // keeps its old text.
                            JSONObject e = response2.getJSONObject(0);
                            String balance = String.valueOf(e.getDouble("REMAINING"));
                            if (!balance.equals("0")) {
                                // Cuts the decimal text to at most two fraction digits without
                                // rounding. For 12.3456 the text is "12.3456", the dot is at index
                                // 2, the end is min(7, 5) = 5, and the result is "12.34". For 12.5
                                // the end is min(4, 5) = 4, so it stays "12.5".
                                balance = balance.substring(0, Math.min(balance.length(), balance.indexOf(".") + 3));
                            }
                            balanceView.setText(balance);
                            // Storing the trimmed text lets the subclass show it at once on the
                            // next creation, before any response arrives.
                            prefs.setBalance(balance);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                            new StringBuilder("余额解析失败").append(exception.toString());
                        }

                        // Runs whether or not parsing succeeded, so the spinner always stops once
                        // this response arrives.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                },
                new Response.ErrorListener() {
                    public final void onErrorResponse(VolleyError error) {
                        loading = false;
                        refreshLayout.setRefreshing(false);

                        try {
                            // The callback finishes the host activity whenever ErrorHandler
                            // invokes it. Any exception thrown while handling is printed and
                            // otherwise ignored.
                            ErrorHandler.handle(error, activity, new ErrorHandler.ErrorCallback() {
                                public final void onError() {
                                    activity.finish();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        // order=-DEALTIME is part of the request path, and the adapter shows the records in the
        // order the array returns them.
        http.request("/hduapi/card/consume/" + Preference.get(prefs, "staffId") + "?order=-DEALTIME",
                "MineCardFragment",
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object response) {
                        JSONArray response2 = (JSONArray) response;
                        ArrayList items = new ArrayList();

                        for (int i = 0; i < response2.length(); i++) {
                            try {
                                // parseRecord never throws, so only getJSONObject can fail here,
                                // on an element that is not an object. That element is skipped and
                                // the rest are kept.
                                CardRecord record = MineCardFragment.parseRecord(response2.getJSONObject(i));
                                items.add(record);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                e.toString();
                            }
                        }

                        // Replaces the adapter's whole list, and notifyDataSetChanged redraws
                        // every row. An empty response array clears the list.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                },
                new Response.ErrorListener() {
                    public final void onErrorResponse(VolleyError error) {
                        loading = false;
                        refreshLayout.setRefreshing(false);

                        try {
                            ErrorHandler.handle(error, activity, new ErrorHandler.ErrorCallback() {
                                public final void onError() {
                                    activity.finish();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

}
