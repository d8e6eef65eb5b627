/*
 * Plain holder for one search-history row, with id and title, filled from and written to the table
 * by BookSearchHistoryItemDao.
 */
package cc.pridalio.hduin.dao;

/**
 * Row of BOOK_SEARCH_HISTORY_ITEM: one keyword the user searched the library for. The id grows
 * with each insert, so the rows read back oldest first.
 */
public class BookSearchHistoryItem {

    private Long id;
    private String title;

    public BookSearchHistoryItem() {
    }

    /**
     * Leaves id null so the insert lets AUTOINCREMENT pick it; the DAO then writes the new row id
     * back.
     */
    public BookSearchHistoryItem(String title) {
        this.title = title;
    }

    public BookSearchHistoryItem(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
