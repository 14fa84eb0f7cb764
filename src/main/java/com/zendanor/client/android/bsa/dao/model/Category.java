/*
 * A plain holder; the three-argument constructor sets id, name and parent and leaves level at 0.
 */
package com.zendanor.client.android.bsa.dao.model;

/**
 * A catalogue category as the server lists it and the categories table keeps it.
 */
public class Category {

    private String id;

    private String name;

    private int level;

    private String parentCategoryId;

    public Category() {
    }

    public Category(String id, String name, String parentCategoryId) {
        this.id = id;
        this.name = name;
        this.parentCategoryId = parentCategoryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * parentCategoryId has no setter, so only the three-argument constructor gives it a value; the
     * no-argument form leaves it null.
     */
    public String getParentCategoryId() {
        return parentCategoryId;
    }
}
