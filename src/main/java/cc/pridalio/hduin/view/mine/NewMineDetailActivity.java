/*
 * Shows a card's consumption history. The list starts with an empty CardDetailAdapter, and a GET
 * request for the stored staffId's consume records fills it when the response arrives. Each JSON
 * element becomes a ConsumeRecord holding its DEALTIME and MONDEAL strings, and the whole parsed
 * list replaces the adapter data at once.
 */
package cc.pridalio.hduin.view.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.running.ConsumeRecord;
import cc.pridalio.hduin.util.ConsumeRequest;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.mine.adapter.CardDetailAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMineDetailActivity extends BaseActivity {
    CardDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mine_detail_activity);
        View toolbar = findViewById(R.id.bar);
        ((TextView) toolbar.findViewById(R.id.toolbar_find_back_publish_title)).setText("一卡通详情");
        toolbar.findViewById(R.id.toolbar_find_back_publish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewMineDetailActivity.this.finish();
            }
        });
        // The adapter starts empty so the list can render before the request returns.
        this.adapter = new CardDetailAdapter(this, new ArrayList(), preferences);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mine_detail_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
        // The path embeds the staffId read from preferences, and the request is tagged with
        // requestTag.
        ConsumeRequest.getInstance(this).get("/card/consume/" + Preference.getString(preferences, "staffId") + "?sort=-DEALTIME", requestTag, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // The response is cast to JSONArray, so any other response type throws
                // ClassCastException here.
                JSONArray array = (JSONArray) response;
                List records = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        ConsumeRecord consumeRecord = new ConsumeRecord();
                        JSONObject item = array.getJSONObject(i);
                        consumeRecord.setDealTime(item.getString("DEALTIME"));
                        consumeRecord.setAmount(item.getString("MONDEAL"));
                        records.add(consumeRecord);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                CardDetailAdapter detailAdapter = NewMineDetailActivity.this.adapter;
                Intrinsics.checkParameterIsNotNull(records, "data");
                // The data is replaced rather than appended, so each response shows only its own
                // records.
                detailAdapter.data = records;
                detailAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                volleyError.getNetworkTimeMs();
            }
        });
    }
}
