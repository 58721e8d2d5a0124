/*
 * Read-only category id and display name, filled only through deserialization.
 */
package cn.belvatix.be.model.web;

/**
 * 知识分类
 */
public class CategoryInfo {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
