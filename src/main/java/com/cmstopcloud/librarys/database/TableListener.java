package com.cmstopcloud.librarys.database;

/**
 * Tells the database helper where this listener keeps entities of a class, and by which column
 * one is found (one class may have other tables under other listeners).
 */
public interface TableListener<T> {

    String getTableName(Class<?> entityClass);

    /** The column whose value identifies one entity of the class in its table. */
    String getKeyColumn(Class<?> entityClass);
}
