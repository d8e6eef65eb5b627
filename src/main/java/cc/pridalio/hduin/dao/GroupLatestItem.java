/*
 * Mutable holder for one cached discussion, read from and written to GROUP_LATEST_ITEM by
 * GroupLatestItemDao through its constructor and setters. The no-argument constructor leaves every
 * reference field null and both ints 0.
 */
package cc.pridalio.hduin.dao;

/**
 * Row of GROUP_LATEST_ITEM: one discussion of the group forum's first page, kept so that the list
 * shows before the network answers. tags holds "color:name" pairs joined with ";".
 */
public class GroupLatestItem {

    /**
     * Null until the row is inserted, then set to the row id SQLite assigned.
     */
    private Long id;
    private String title;
    private String content;
    private String tags;
    private String imageUrl;
    /**
     * number and colorId are primitives, matching their NOT NULL columns; an unset value is stored
     * and read back as 0.
     */
    private int number;
    private String startUser;
    private int colorId;

    public GroupLatestItem() {
    }

    /**
     * Parameter order is the column order GroupLatestItemDao.readEntity passes positionally, id
     * first and colorId last. Reordering it breaks that call or silently swaps same-typed fields.
     */
    public GroupLatestItem(Long id, String title, String content, String tags, String imageUrl,
                           int number, String startUser, int colorId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.tags = tags;
        this.imageUrl = imageUrl;
        this.number = number;
        this.startUser = startUser;
        this.colorId = colorId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStartUser() {
        return startUser;
    }

    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
