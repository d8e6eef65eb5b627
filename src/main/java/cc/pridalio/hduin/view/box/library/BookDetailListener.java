package cc.pridalio.hduin.view.box.library;

import cc.pridalio.hduin.model.box.library.BookItem;
import cc.pridalio.hduin.util.StringUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds books from the detail response and then requests reservations. The adapter is only
 * refreshed after that second response.
 */
final class BookDetailListener implements Response.Listener {
    final BookDetailActivity activity;

    BookDetailListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        // A response that is not a JSONObject throws ClassCastException here, which the
        // JSONException catch below does not handle.
        JSONObject result = (JSONObject) response;
        try {
            // Clearing first makes a refresh replace the list, not append to it. Index 0 is always
            // the header item.
            activity.books.clear();
            // The header carries title, author, publisher and position, with bookId in the seventh
            // slot. BookListAdapter treats any item with a non-empty title as the header; the -1
            // values and empty strings fill fields the header does not use.
            activity.books.add(new BookItem("", StringUtils.normalize(result.getString("title")),
                    StringUtils.normalize(result.getString("author")), -1, "", -1, activity.bookId,
                    StringUtils.normalize(result.getString("publisher")),
                    StringUtils.normalize(result.getString("position")), "", "", false, "", -1));
            // Each entity needs campus, location and isLent. A missing key throws, the
            // reservations request is never sent, and books keeps only the items added so far.
            JSONArray entities = result.getJSONArray("entities");
            // Collect every entity object by index first
            IntRange indices = new IntRange(0, entities.length() - 1);
            // An empty entities array gives the range 0..-1, which is empty, so no copy items are
            // added.
            Collection<JSONObject> entityObjects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            // For example, with entities of length 3 the range is 0..2, so objects 0, 1 and 2 are
            // copied in order and the copy rows keep the server's order.
            IntIterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                entityObjects.add(entities.getJSONObject(iterator.nextInt()));
            }
            for (JSONObject entity : entityObjects) {
                String campus = StringUtils.normalize(entity.getString("campus"));
                String location = StringUtils.normalize(entity.getString("location"));
                boolean isLent = entity.getBoolean("isLent");
                // Copy items leave title and status empty, so BookListAdapter draws them as copy
                // rows and shows location, campus and the lent state.
                activity.books.add(new BookItem("", "", "", -1, "", -1, "", "", "", campus, location, isLent, "", -1));
            }
            // Uses the same requestTag, so onDestroy cancels this chained request too.
            activity.getHttp().request("/library/v1/reservations/" + activity.bookId, activity.requestTag, Request.Method.GET, new HashMap(),
                    new ReservationsListener(this), new ReservationsErrorListener(this));
        } catch (JSONException e) {
            // The error is only printed; nothing else here reacts to the parse failure.
            e.printStackTrace();
        }
    }
}
