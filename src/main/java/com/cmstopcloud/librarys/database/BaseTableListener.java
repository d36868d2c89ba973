package com.cmstopcloud.librarys.database;

/**
 * The base of the app's table listeners.
 */
public abstract class BaseTableListener<T> implements TableListener<T> {
}
