/*
 * Immutable value shared by several library screens: all fields are public final, set once by the
 * constructor and read directly, with no getters.
 */
package cc.pridalio.hduin.model.box.library;

/**
 * One row of the library screens. A loan fills entityId..position; the book detail list uses it as
 * the header (title, author, bookId, publisher, position), as a copy (campus, location, isLent) or as
 * the reservation row (bookId, status, availableNum). Numbers not given are -1, texts "".
 */
public final class BookItem {
    public final String entityId;
    public final String title;
    public final String author;
    public final int surplusDays;
    public final String deadline;
    public final int renewedTimes;
    public final String bookId;
    public final String publisher;
    public final String position;
    public final String campus;
    public final String location;
    /**
     * A boolean has no unset value, so rows where lending does not apply carry false.
     */
    public final boolean isLent;
    public final String status;
    public final int availableNum;

    /**
     * There are fourteen positional arguments, and neighbours share a type, such as surplusDays
     * and renewedTimes or the many Strings. A swapped pair therefore compiles silently.
     */
    public BookItem(String entityId, String title, String author, int surplusDays, String deadline, int renewedTimes,
                    String bookId, String publisher, String position, String campus, String location, boolean isLent,
                    String status, int availableNum) {
        this.entityId = entityId;
        this.title = title;
        this.author = author;
        this.surplusDays = surplusDays;
        this.deadline = deadline;
        this.renewedTimes = renewedTimes;
        this.bookId = bookId;
        this.publisher = publisher;
        this.position = position;
        this.campus = campus;
        this.location = location;
        this.isLent = isLent;
        this.status = status;
        this.availableNum = availableNum;
    }
}
