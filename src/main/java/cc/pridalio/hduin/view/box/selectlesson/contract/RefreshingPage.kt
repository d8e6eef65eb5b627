/*
 * Lets a loader show and hide the page's refresh spinner around a load.
 */
package cc.pridalio.hduin.view.box.selectlesson.contract

/** A page whose list loads from the network: it shows a refresh spinner while a load runs. */
interface RefreshingPage {
    fun showRefreshing()

    fun hideRefreshing()
}
