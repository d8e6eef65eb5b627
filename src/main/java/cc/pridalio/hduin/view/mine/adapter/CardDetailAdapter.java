/*
 * Fixes DetailAdapter to type 0. The summary row then shows the stored balance, and each record
 * row shows its amount, labelled as spending or top-up by its sign.
 */
package cc.pridalio.hduin.view.mine.adapter;

import android.content.Context;

import cc.pridalio.hduin.model.running.ConsumeRecord;
import cc.pridalio.hduin.util.Preference;

import java.util.ArrayList;

/** The card spending list of NewMineDetailActivity: DetailAdapter of type 0. */
public class CardDetailAdapter extends DetailAdapter {
    public CardDetailAdapter(Context context, ArrayList<ConsumeRecord> data, Preference preference) {
        super(context, data, 0, preference);
    }
}
