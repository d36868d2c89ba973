package com.cmstopcloud.librarys.database;

/**
 * Tells the database helper where this listener keeps entities of a class (one class may have
 * other tables under other listeners).
 */
public interface TableListener<T> {

    String getTableName(Class<?> entityClass);
}
