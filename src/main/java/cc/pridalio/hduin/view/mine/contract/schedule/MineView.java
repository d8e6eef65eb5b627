/*
 * Adds a balance setter to ScheduleView for screens that show both.
 */
package cc.pridalio.hduin.view.mine.contract.schedule;

/** A schedule screen that may also show the card balance. */
public interface MineView extends ScheduleView {
    void setBalance(String balance);
}
