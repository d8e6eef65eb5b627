/*
 * Starts one album load per swipe-to-refresh gesture on PhotoAlbumFragment, using the fragment's
 * isRefreshing flag to keep loads from overlapping.
 */
package cc.pridalio.hduin.view.discover.focus.photoalbum

import android.support.v4.widget.SwipeRefreshLayout

internal class FragmentRefreshListener(private val fragment: PhotoAlbumFragment)
    : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // Ignores swipes while a load is running. The fragment clears the flag when a response
        // arrives.
        if (!fragment.isRefreshing) {
            fragment.isRefreshing = true
            fragment.loadAlbums()
        }
    }
}
