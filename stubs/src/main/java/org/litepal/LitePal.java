// A stand-in for the LitePal ORM, written from the app's calls: initialize, find by id, where(...)
// queries, and the table mapping and row I/O behind LitePalSupport. A model's table is its simple
// class name lower-cased, with "id integer primary key autoincrement" plus one lower-cased column
// per non-static, non-transient field of a simple type; other fields are not stored.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every model in one SQLite file and builds each class's table by reflection the first time
 * db(cls) meets that class. In this stub nothing is read from a litepal.xml, unlike LitePal, which
 * takes the database name, version and model list from assets/litepal.xml.
 */
public final class LitePal {
    private static final Map<Class<?>, String> SQL_TYPES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();
    private static Context context;
    private static SQLiteOpenHelper helper;

    static {
        // Only these types get a column in this stub; LitePal also stores java.util.Date fields,
        // which are dropped here.
        SQL_TYPES.put(String.class, "text");
        for (Class<?> t : new Class<?>[]{int.class, Integer.class, long.class, Long.class, short.class,
                Short.class, boolean.class, Boolean.class}) {
            SQL_TYPES.put(t, "integer");
        }
        for (Class<?> t : new Class<?>[]{float.class, Float.class, double.class, Double.class}) {
            SQL_TYPES.put(t, "real");
        }
    }

    private LitePal() {
    }

    /** Call once from Application.onCreate; calling again reopens the database lazily. */
    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (helper != null) {
            helper.close();
            helper = null;
        }
        columns.clear();
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        return where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    /** conditions[0] is a where clause with ? placeholders, the rest are its bound arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    // ---- engine behind FluentQuery and LitePalSupport ----

    static synchronized <T> List<T> query(Class<T> cls, String[] conditions, String limit) {
        SQLiteDatabase db = db(cls);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> rows = new ArrayList<>();
        try (Cursor c = db.query(table(cls), null, where, args, null, null, null, limit)) {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (Field f : columns.get(cls)) {
                    int i = c.getColumnIndex(f.getName().toLowerCase());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(obj, cursorValue(c, i, f.getType()));
                    }
                }
                if (obj instanceof LitePalSupport) {
                    setId((LitePalSupport) obj, c.getLong(c.getColumnIndexOrThrow("id")));
                }
                rows.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LitePal: cannot read " + cls.getName(), e);
        }
        return rows;
    }

    static synchronized boolean save(LitePalSupport model) {
        long id = Math.max(model.baseObjId, getId(model));
        if (id > 0 && update(model, id)) {
            return true;
        }
        long newId = db(model.getClass()).insert(table(model.getClass()), null, values(model));
        if (newId != -1) {
            setId(model, newId);
        }
        return newId != -1;
    }

    static synchronized boolean saveOrUpdate(LitePalSupport model, String[] conditions) {
        List<? extends LitePalSupport> rows = conditions == null || conditions.length == 0
                ? new ArrayList<LitePalSupport>() : query(model.getClass(), conditions, null);
        if (rows.isEmpty()) {
            return save(model);
        }
        for (LitePalSupport row : rows) {
            update(model, row.baseObjId);
        }
        return true;
    }

    static synchronized int delete(LitePalSupport model) {
        long id = Math.max(model.baseObjId, getId(model));
        int count = id <= 0 ? 0 : db(model.getClass()).delete(table(model.getClass()), "id = ?",
                new String[]{String.valueOf(id)});
        setId(model, 0);
        return count;
    }

    private static boolean update(LitePalSupport model, long id) {
        int count = db(model.getClass()).update(table(model.getClass()), values(model), "id = ?",
                new String[]{String.valueOf(id)});
        if (count > 0) {
            setId(model, id);
        }
        return count > 0;
    }

    /** Opens the database, and on a class's first use creates its table or adds missing columns. */
    private static SQLiteDatabase db(Class<?> cls) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (helper == null) {
            // The name and version are fixed here, and onCreate and onUpgrade do nothing, so
            // tables come only from the per-class setup below; in LitePal, raising the version in
            // litepal.xml is what drives a schema upgrade.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (columns.containsKey(cls)) {
            return db;
        }
        String table = table(cls);
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = cls; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                String name = f.getName().toLowerCase();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || !SQL_TYPES.containsKey(f.getType()) || name.equals("id")) {
                    continue;
                }
                // A column missing from an existing table is added on first use with no version
                // check, and columns are never dropped or retyped in this stub.
                if (existing.add(name)) {
                    db.execSQL("alter table " + table + " add column \"" + name + "\" " + SQL_TYPES.get(f.getType()));
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        columns.put(cls, fields);
        return db;
    }

    private static Object cursorValue(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        return c.getDouble(i);
    }

    private static ContentValues values(LitePalSupport model) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns.get(model.getClass())) {
                String name = "\"" + f.getName().toLowerCase() + "\"";
                Object v = f.get(model);
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof String) {
                    cv.put(name, (String) v);
                } else if (v instanceof Boolean) {
                    cv.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(name, ((Number) v).doubleValue());
                } else {
                    cv.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    /** The model's own non-static "id" field of type long, int, Long or Integer, or null. */
    private static Field idField(Class<?> cls) {
        for (Class<?> k = cls; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equals("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == long.class || t == int.class || t == Long.class || t == Integer.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static long getId(LitePalSupport model) {
        try {
            Field f = idField(model.getClass());
            Object v = f == null ? null : f.get(model);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets baseObjId and, if the model declares one, its "id" field. */
    private static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        try {
            Field f = idField(model.getClass());
            if (f != null) {
                boolean isInt = f.getType() == int.class || f.getType() == Integer.class;
                f.set(model, isInt ? (Object) (int) id : (Object) id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The table name, quoted so that class names such as "Order" work. */
    private static String table(Class<?> cls) {
        return "\"" + cls.getSimpleName().toLowerCase() + "\"";
    }
}
