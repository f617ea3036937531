/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils.DbUtils), a library no registry serves: stores the
 * entity objects it is given in the app's SQLite database xUtils.db, a table per class (its full name with
 * '_' for '.') made on the first save, a column per field of type String, int, long, double or boolean
 * (boxed too); static, transient and @Transient fields are left out. The key is the @Id field, else a
 * field named id or _id; an int or long key that is 0 is numbered by SQLite.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteOpenHelper helper;

    private DbUtils(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "xUtils.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbUtils create(Context context) {
        // Each call makes a new instance with its own helper over xUtils.db, whereas the library
        // hands back one cached DbUtils per database name.
        return new DbUtils(context);
    }

    /** Inserts the entity; a row with the same id is an error. */
    public void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    /** Inserts the entity, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, "INSERT OR REPLACE");
    }

    /** The first row, or null when there is none. */
    public <T> T findFirst(Class<T> type) throws DbException {
        List<T> found = find(type, " LIMIT 1");
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    /** All rows (an ArrayList), or null when the table doesn't exist. */
    public <T> List<T> findAll(Class<T> type) throws DbException {
        return find(type, "");
    }

    public void deleteAll(Class<?> type) throws DbException {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (exists(db, type))
                db.execSQL("DELETE FROM " + table(type));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void close() {
        helper.close();
    }

    private void insert(Object entity, String verb) throws DbException {
        Class<?> type = entity.getClass();
        List<Field> fields = fields(type);
        Field id = id(fields);
        StringBuilder defs = new StringBuilder(), cols = new StringBuilder(), marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        try {
            for (Field f : fields) {
                String sqlType = sqlType(f.getType());
                defs.append(defs.length() > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType)
                        .append(f == id ? " PRIMARY KEY" : "");
                Object v = f.get(entity);
                if (f == id && sqlType.equals("INTEGER") && v instanceof Number && ((Number) v).longValue() == 0)
                    continue;
                cols.append(cols.length() > 0 ? ", \"" : "\"").append(f.getName()).append('"');
                marks.append(marks.length() > 0 ? ", ?" : "?");
                values.add(v);
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table(type) + " (" + defs + ")");
            db.execSQL(verb + " INTO " + table(type) + " (" + cols + ") VALUES (" + marks + ")", values.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> find(Class<T> type, String limit) throws DbException {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (!exists(db, type))
                return null;
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = fields(type);
            ArrayList<T> list = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT * FROM " + table(type) + limit, null);
            try {
                while (c.moveToNext()) {
                    T e = constructor.newInstance();
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getName());
                        if (i < 0 || c.isNull(i))
                            continue;
                        Class<?> t = f.getType();
                        if (t == String.class)
                            f.set(e, c.getString(i));
                        else if (t == double.class || t == Double.class)
                            f.set(e, c.getDouble(i));
                        else if (t == long.class || t == Long.class)
                            f.set(e, c.getLong(i));
                        else if (t == boolean.class || t == Boolean.class)
                            f.set(e, c.getInt(i) != 0);
                        else
                            f.set(e, c.getInt(i));
                    }
                    list.add(e);
                }
            } finally {
                c.close();
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        return '"' + type.getName().replace('.', '_') + '"';
    }

    private static boolean exists(SQLiteDatabase db, Class<?> type) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{type.getName().replace('.', '_')}) > 0;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class)
            return "TEXT";
        if (t == double.class || t == Double.class)
            return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class)
            return "INTEGER";
        return null;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of other types, such as float, Date or byte[], are dropped without any
                // error here; the library stores those through its column converters.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null)
                    continue;
                f.setAccessible(true);
                fields.add(f);
            }
        return fields;
    }

    private static Field id(List<Field> fields) {
        for (Field f : fields)
            if (f.isAnnotationPresent(Id.class))
                return f;
        for (Field f : fields)
            if (f.getName().equals("id") || f.getName().equals("_id"))
                return f;
        return null;
    }
}
