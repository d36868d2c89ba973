/*
 * Stores plain Java objects in SQLite by reflection: columns() picks a class's stored fields,
 * createTable() turns them into a create-if-missing statement, insert() copies field values into
 * ContentValues, and query() rebuilds objects through read(). Every public entry point except
 * deleteAll and the item-based delete runs createTable first, so the table exists before it is
 * read or written. One helper, built on the application context, is shared through getInstance.
 * Where the caller passes no table name, the TableListener supplies it, and it also names the key
 * column for deletes.
 */
package com.drabetro.cloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmstopcloud.librarys.database.TableListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database. A table holds rows of one entity class: its columns are the class's
 * fields of plain types (text, numbers, booleans), and it is created the first time it is used.
 * The table listener names the table of a class and the column that identifies a row. Clauses
 * take their values as ? parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * One database file holds every entity table.
     */
    private static final String NAME = "zgjy.db";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Schema version 1, with onCreate and onUpgrade left empty: tables are made on demand by
        // createTable rather than when the database is created.
        super(context, NAME, null, 1);
    }

    /**
     * Synchronized so that two threads asking at the same time cannot build two helpers; the
     * application context keeps the shared instance from holding on to an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @param clause what follows "select * from table", e.g. " where url = ?"
     */
    public <T> boolean exists(TableListener<T> listener, Class<T> type, String table, String clause, String[] args) {
        createTable(type, table);
        // The clause is appended after a space and its ? marks are bound from args in order.
        // moveToFirst is true only when at least one row matches, and try-with-resources closes
        // the cursor on every path.
        try (Cursor cursor = getReadableDatabase().rawQuery("select * from " + table + " " + clause, args)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * @param clause what follows "select * from table", e.g. "order by up_time desc"
     */
    public <T> List<T> query(TableListener<T> listener, Class<T> type, String table, String clause, String[] args) {
        createTable(type, table);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("select * from " + table + " " + clause, args)) {
            // The cursor starts before the first row, so moveToNext visits each row once; no
            // matches give an empty list, never null.
            while (cursor.moveToNext()) {
                rows.add(read(cursor, type));
            }
        }
        return rows;
    }

    public <T> List<T> queryList(TableListener<T> listener, Class<T> type, String table, String clause, String[] args) {
        return query(listener, type, table, clause, args);
    }

    public void deleteAll(TableListener<?> listener, String table) {
        getWritableDatabase().execSQL("delete from " + table);
    }

    public <T> void createTable(TableListener<T> listener, T item) {
        // getClass() is the runtime class, so fields of a subclass become columns too.
        createTable(item.getClass(), listener.getTableName(item.getClass()));
    }

    public <T> void insert(TableListener<T> listener, T item) {
        String table = listener.getTableName(item.getClass());
        createTable(item.getClass(), table);
        ContentValues values = new ContentValues();
        for (Field field : columns(item.getClass())) {
            try {
                Object value = field.get(item);
                // Booleans are stored as 1 or 0, which read() turns back with "nonzero is true".
                // Other values go in as their text, and SQLite's integer or real column affinity
                // stores "42" as a number. Null fields are left out, so their column stays NULL.
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * Deletes the rows that have the item's value in the listener's key column.
     */
    public <T> void delete(TableListener<T> listener, T item) {
        Class<?> type = item.getClass();
        // field() throws IllegalArgumentException when the class has no stored field with the key
        // column's name.
        String key = listener.getKeyColumn(type);
        try {
            Object value = field(type, key).get(item);
            // The key is compared as text; for an integer column SQLite converts "7" to 7 before
            // comparing.
            getWritableDatabase().delete(listener.getTableName(type), key + " = ?", new String[]{String.valueOf(value)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param where the condition without "where", e.g. "menuID = ?"
     */
    public <T> void delete(TableListener<T> listener, Class<T> type, String where, String[] args) {
        String table = listener.getTableName(type);
        createTable(type, table);
        getWritableDatabase().delete(table, where, args);
    }

    private void createTable(Class<?> type, String table) {
        // Example: a class with String contentid and int count gives "create table if not exists t
        // (contentid text, count integer)". Columns follow columns() order: the subclass's own
        // fields first, then its superclasses'.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table).append(" (");
        List<Field> columns = columns(type);
        for (int i = 0; i < columns.size(); i++) {
            Class<?> t = columns.get(i).getType();
            boolean text = t == String.class;
            // Only float and double types get real. Every other stored type, including long, int
            // and boolean, becomes integer.
            boolean real = t == float.class || t == double.class || t == Float.class || t == Double.class;
            sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName())
                    .append(text ? " text" : real ? " real" : " integer");
        }
        getWritableDatabase().execSQL(sql.append(")").toString());
    }

    private <T> T read(Cursor cursor, Class<T> type) {
        try {
            // The entity needs a no-argument constructor. Without one, the
            // ReflectiveOperationException is rethrown as IllegalStateException.
            T item = type.getDeclaredConstructor().newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                // A field whose column is missing from the result or holds NULL keeps its
                // constructor value.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(item, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(item, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(item, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(item, cursor.getInt(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(item, cursor.getFloat(index));
                } else {
                    field.set(item, cursor.getDouble(index));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Field field : columns(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        // Static, transient and non-plain fields are not columns, so naming one of them also lands
        // here.
        throw new IllegalArgumentException(type.getName() + " has no column " + name);
    }

    /**
     * @return the fields of the class and its superclasses that are stored: not static or
     * transient, of a plain type
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // The walk climbs the superclasses and stops at Object. getDeclaredFields includes private
        // fields, which is why setAccessible is called below.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> t = field.getType();
                // Plain means a primitive, String, any Number subclass or Boolean. Fields of any
                // other type, such as lists or nested objects, are not stored.
                boolean plain = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
                if (plain && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
