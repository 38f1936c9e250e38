package com.elvonia.mobile.common;

import com.elvonia.mobile.data.Category;

import java.util.List;

/**
 * The category tree, kept in memory for a while so the 分类 tab does not ask for it each time.
 */
public class CategoryCache {

    /** 缓存有效期 30 分钟 */
    private static final long MAX_AGE = 30 * 60 * 1000L;

    private static CategoryCache instance;

    private List<Category> categories;
    private long updateTime;

    public static synchronized CategoryCache getInstance() {
        if (instance == null) {
            instance = new CategoryCache();
        }
        return instance;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        this.updateTime = System.currentTimeMillis();
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * True when nothing is cached yet, or the cached list is older than MAX_AGE.
     */
    public boolean needsRefresh() {
        return categories == null || categories.isEmpty()
                || System.currentTimeMillis() - updateTime > MAX_AGE;
    }
}
