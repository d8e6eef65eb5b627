/*
 * Holds a news category name and a nullable pressed flag; NewsSortItemDao stores it with sortName
 * as the key and isPressed as an INTEGER 0 or 1.
 */
package cc.pridalio.hduin.dao;

public class NewsSortItem {

    private String sortName;
    private Boolean isPressed;

    public NewsSortItem() {
    }

    public NewsSortItem(String sortName) {
        this.sortName = sortName;
    }

    public NewsSortItem(String sortName, Boolean isPressed) {
        this.sortName = sortName;
        this.isPressed = isPressed;
    }

    /**
     * Returns null when the flag was never set, so unboxing the result directly can throw.
     */
    public Boolean getIsPressed() {
        return isPressed;
    }

    public String getSortName() {
        return sortName;
    }

    public void setIsPressed(Boolean isPressed) {
        this.isPressed = isPressed;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

}
