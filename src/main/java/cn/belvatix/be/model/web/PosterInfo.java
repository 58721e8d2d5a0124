/*
 * Read-only poster: an image source, a link target and alternative text for when the image cannot
 * be shown.
 */
package cn.belvatix.be.model.web;

/**
 * 知识页的海报
 */
public class PosterInfo {

    private String imgSrc;
    private String href;
    private String altText;

    public String getImgSrc() {
        return imgSrc;
    }

    public String getHref() {
        return href;
    }

    public String getAltText() {
        return altText;
    }
}
