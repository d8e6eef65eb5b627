package cc.pridalio.hduin.view.box.selectlesson.interfaces

/** A pager page that is told when it becomes the current page. */
interface FragmentLifecycle {
    /** Shows the page's lessons again. */
    fun reload()
}
