package com.drabetro.cloud.entities;

/**
 * A news item of the important-news list, grouped by day.
 */
public class ImportantNews extends NewItem {
}
