/*
 * Read-only goods record with an id, a title, a points cost and image URLs. getImageUrls returns
 * the array itself, so changing its elements changes this object.
 */
package cn.belvatix.be.model.mall;

/**
 * 积分商品
 */
public class GoodsInfo {

    private int id;
    private String title;
    private int points;
    private String[] imageUrls;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }
}
