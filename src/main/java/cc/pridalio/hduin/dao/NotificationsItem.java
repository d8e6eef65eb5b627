/*
 * Holds one notification: a Long id, title, department, sender, receiver, publish time, content
 * and a read flag, all nullable and stored without checks. hasRead is a Boolean, so null is
 * distinct from false. publishTime is a mutable Date held and returned by reference, so changing
 * the object a getter returns changes this item.
 */
package cc.pridalio.hduin.dao;

import java.util.Date;

public class NotificationsItem {

    private Long id;
    private String title;
    private String department;
    private String sender;
    private String receiver;
    private Date publishTime;
    private String content;
    private Boolean hasRead;

    public NotificationsItem() {
    }

    /**
     * Sets only id; the other seven fields stay null.
     */
    public NotificationsItem(Long id) {
        this.id = id;
    }

    /**
     * Each argument is stored as given, in declaration order.
     */
    public NotificationsItem(Long id, String title, String department, String sender, String receiver, Date publishTime, String content, Boolean hasRead) {
        this.id = id;
        this.title = title;
        this.department = department;
        this.sender = sender;
        this.receiver = receiver;
        this.publishTime = publishTime;
        this.content = content;
        this.hasRead = hasRead;
    }

    public String getContent() {
        return content;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Can return null, and unboxing the result to boolean without a check throws
     * NullPointerException.
     */
    public Boolean getHasRead() {
        return hasRead;
    }

    public Long getId() {
        return id;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
