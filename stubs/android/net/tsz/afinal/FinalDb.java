// Stand-in for afinal's FinalDb (net.tsz.afinal), written from the app's callers: a small ORM over
// SQLiteDatabase. One table per class, named after the class; one column per field of a plain
// type (String, int, long, boolean, float, double and their boxes); the field `id` is the
// integer primary key that the database assigns. Values are bound as parameters. The methods are
// synchronised, so the main thread and plain Threads can share the one instance.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";
    private static final String ID = "id";
    private static FinalDb instance;

    private final String path;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private FinalDb(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        path = db.getPath();
    }

    /** The database of this app, opened once and shared. */
    public static synchronized FinalDb create(Context context) {
        String path = context.getApplicationContext().getDatabasePath(DB_NAME).getPath();
        if (instance == null || !instance.db.isOpen() || !instance.path.equals(path)) {
            instance = new FinalDb(context);
        }
        return instance;
    }

    /** Inserts the object as a new row; its id is left to the database. */
    public void save(Object entity) {
        synchronized (FinalDb.class) {
            Class<?> clazz = entity.getClass();
            checkTable(clazz);
            List<Field> fields = columns(clazz);
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            try {
                for (Field f : fields) {
                    if (ID.equals(f.getName())) {
                        continue;
                    }
                    if (args.size() > 0) {
                        names.append(',');
                        marks.append(',');
                    }
                    names.append(quote(f.getName()));
                    marks.append('?');
                    args.add(toSql(f.get(entity)));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (args.isEmpty()) {
                db.execSQL("INSERT INTO " + table(clazz) + " DEFAULT VALUES");
            } else {
                db.execSQL("INSERT INTO " + table(clazz) + " (" + names + ") VALUES (" + marks + ")",
                        args.toArray());
            }
        }
    }

    /** Every row of the class's table, in insertion order. */
    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null);
    }

    /** The rows matching the SQL condition, e.g. "type = '4'"; empty when none match. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere);
    }

    /** Deletes every row of the class's table. */
    public void deleteAll(Class<?> clazz) {
        synchronized (FinalDb.class) {
            checkTable(clazz);
            db.execSQL("DELETE FROM " + table(clazz));
        }
    }

    private <T> List<T> query(Class<T> clazz, String where) {
        synchronized (FinalDb.class) {
            checkTable(clazz);
            String sql = "SELECT * FROM " + table(clazz);
            if (where != null && where.length() > 0) {
                sql += " WHERE " + where;
            }
            sql += " ORDER BY " + quote(ID);
            List<T> list = new ArrayList<T>();
            Cursor cursor = db.rawQuery(sql, null);
            try {
                List<Field> fields = columns(clazz);
                while (cursor.moveToNext()) {
                    T entity = clazz.newInstance();
                    for (Field f : fields) {
                        int index = cursor.getColumnIndex(f.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            f.set(entity, fromSql(cursor, index, f.getType()));
                        }
                    }
                    list.add(entity);
                }
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    private void checkTable(Class<?> clazz) {
        if (tables.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz))
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(clazz)) {
            if (!ID.equals(f.getName())) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        tables.add(clazz);
    }

    private static String table(Class<?> clazz) {
        return quote(clazz.getName().replace('.', '_').replace('$', '_'));
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || sqlType(f.getType()) == null) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class
                || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Any other type, such as java.util.Date, char or byte, gives null, so columns() silently
        // leaves the field out, whereas afinal stores such fields as columns.
        return null;
    }

    private static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }

    private static Object fromSql(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
