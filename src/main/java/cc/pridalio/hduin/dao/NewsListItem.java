/*
 * Holds one news list entry as nullable fields with getters and setters, doing no checking or
 * conversion. newsDate is a mutable Date kept and returned by reference, and newsCardType is an
 * Integer, so it can be absent.
 */
package cc.pridalio.hduin.dao;

import java.util.Date;

public class NewsListItem {

    private String id;
    private String newsTitle;
    private String newsSort;
    private Integer newsCardType;
    private String newsImg;
    private Date newsDate;

    public NewsListItem() {
    }

    /**
     * Sets only id; every other field stays null until a setter runs.
     */
    public NewsListItem(String id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order and assigns each argument unchanged.
     */
    public NewsListItem(String id, String newsTitle, String newsSort, Integer newsCardType, String newsImg, Date newsDate) {
        this.id = id;
        this.newsTitle = newsTitle;
        this.newsSort = newsSort;
        this.newsCardType = newsCardType;
        this.newsImg = newsImg;
        this.newsDate = newsDate;
    }

    public String getId() {
        return id;
    }

    public Integer getNewsCardType() {
        return newsCardType;
    }

    public Date getNewsDate() {
        return newsDate;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setNewsCardType(Integer newsCardType) {
        this.newsCardType = newsCardType;
    }

    public void setNewsDate(Date newsDate) {
        this.newsDate = newsDate;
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

}
