/*
 * Declares the single call that the host makes on the Mine page.
 */
package cc.pridalio.hduin.view.mine.contract

/** The Mine page, as MainActivity sees it: it brings today's schedule up to date when the app comes back. */
interface MineView {
    fun refreshSchedule()
}
