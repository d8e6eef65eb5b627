/*
 * Holds one slide entry: an id plus URL, sort, title and image strings, all nullable.
 * NewsSlideViewItemDao stores it with id as the primary key, reading and writing every field
 * through these getters and setters.
 */
package cc.pridalio.hduin.dao;

public class NewsSlideViewItem {

    private String id;
    private String newsUrl;
    private String newsSort;
    private String newsTitle;
    private String newsImg;

    public NewsSlideViewItem() {
    }

    /**
     * Sets only id, the field the DAO uses as the key; the other fields stay null.
     */
    public NewsSlideViewItem(String id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that NewsSlideViewItemDao.readEntity passes in.
     */
    public NewsSlideViewItem(String id, String newsUrl, String newsSort, String newsTitle, String newsImg) {
        this.id = id;
        this.newsUrl = newsUrl;
        this.newsSort = newsSort;
        this.newsTitle = newsTitle;
        this.newsImg = newsImg;
    }

    public String getId() {
        return id;
    }

    public String getNewsImg() {
        return newsImg;
    }

    public String getNewsSort() {
        return newsSort;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewsImg(String newsImg) {
        this.newsImg = newsImg;
    }

    public void setNewsSort(String newsSort) {
        this.newsSort = newsSort;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

}
