/*
 * A one-method callback: implementers receive only an index, never the row's data.
 */
package cc.pridalio.hduin.widget.discover;

/** Told the adapter position of a tapped row. */
public interface DiscoverItemClickListener {
    void onItemClick(int position);
}
