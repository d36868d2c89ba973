package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A row of the search page: a category header (categoryName set, with an optional action such as
 * clearing the history) or a row of words (contents).
 */
public class SearchHistoryHotItem {
    public static final int NO_ACTION = -1;

    public String categoryName;
    public int categoryId;
    public int actionId = NO_ACTION;
    public List<String> contents;
    public boolean isVisible = true;
}
