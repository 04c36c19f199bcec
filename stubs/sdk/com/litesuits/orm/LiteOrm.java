// Stand-in for LiteOrm (com.litesuits.orm, not served): a small object store on Android's SQLite.
// Each class is one table (its @Table name, else its class name with '_' for '.'), each field one
// column (its @Column name, else the field name): integers and booleans INTEGER, decimals REAL,
// strings TEXT, other Serializable values BLOB. As in LiteOrm, a field named id or _id is the key:
// save replaces the row with the same key, and a numeric key of 0 is given by SQLite and written
// back. Tables are made, and widened by new fields, on first use. Values go to SQLite as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LiteOrm implements DataBase {

    public static final String DEFAULT_DB_NAME = "liteorm.db";

    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private static class TableInfo {
        String name;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        Field key;
        String keyColumn;
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, TextUtils.isEmpty(dbName) ? DEFAULT_DB_NAME : dbName);
    }

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized long save(Object entity) {
        TableInfo info = table(entity.getClass());
        ContentValues values = new ContentValues();
        for (int i = 0; i < info.fields.size(); i++) {
            put(values, quote(info.columns.get(i)), get(info.fields.get(i), entity));
        }
        if (info.key != null && isInteger(info.key.getType())) {
            Number id = (Number) get(info.key, entity);
            if (id == null || id.longValue() == 0) {
                values.remove(quote(info.keyColumn));
                long rowId = db().insert(quote(info.name), null, values);
                setNumber(info.key, entity, rowId);
                return rowId;
            }
        }
        return db().insertWithOnConflict(quote(info.name), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public ArrayList query(Class<?> claxx) {
        return query(new QueryBuilder(claxx));
    }

    @Override
    public synchronized ArrayList query(QueryBuilder builder) {
        Class<?> claxx = builder.getQueryClass();
        TableInfo info = table(claxx);
        WhereBuilder where = builder.getWhereBuilder();
        Cursor cursor = db().query(quote(info.name), null, where == null ? null : where.getWhere(),
                where == null ? null : where.getArgs(), null, null, builder.getOrderBy());
        ArrayList list = new ArrayList();
        try {
            Constructor<?> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (int i = 0; i < info.fields.size(); i++) {
                    int index = cursor.getColumnIndex(info.columns.get(i));
                    if (index >= 0 && !cursor.isNull(index)) {
                        info.fields.get(i).set(entity, read(cursor, index, info.fields.get(i).getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LiteOrm: can't build " + claxx.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the entity's row by its key; an entity with no key field deletes the rows holding all its values. */
    @Override
    public synchronized int delete(Object entity) {
        TableInfo info = table(entity.getClass());
        if (info.key != null) {
            return db().delete(quote(info.name), quote(info.keyColumn) + "=?",
                    new String[]{String.valueOf(get(info.key, entity))});
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < info.fields.size(); i++) {
            Object value = get(info.fields.get(i), entity);
            if ("BLOB".equals(sqlType(info.fields.get(i).getType()))) {
                continue;
            }
            where.append(where.length() == 0 ? "" : " AND ").append(quote(info.columns.get(i)));
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            }
        }
        return db().delete(quote(info.name), where.length() == 0 ? null : where.toString(),
                args.toArray(new String[args.size()]));
    }

    @Override
    public synchronized int delete(Class<?> claxx, WhereBuilder where) {
        return db().delete(quote(table(claxx).name), where.getWhere(), where.getArgs());
    }

    @Override
    public synchronized int deleteAll(Class<?> claxx) {
        return db().delete(quote(table(claxx).name), null, null);
    }

    @Override
    public synchronized boolean dropTable(Class<?> claxx) {
        db().execSQL("DROP TABLE IF EXISTS " + quote(table(claxx).name));
        tables.remove(claxx);
        return true;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** The class's table, made (or given its new columns) the first time it is used. */
    private TableInfo table(Class<?> claxx) {
        TableInfo info = tables.get(claxx);
        if (info != null) {
            return info;
        }
        info = new TableInfo();
        Table table = claxx.getAnnotation(Table.class);
        info.name = table != null ? table.value() : claxx.getName().replace('.', '_');
        Set<String> names = new HashSet<String>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                String name = column != null ? column.value() : field.getName();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || !names.add(name.toLowerCase())) {
                    continue;
                }
                field.setAccessible(true);
                if (info.key == null && ("id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name))
                        && (field.getType() == String.class || isInteger(field.getType()))) {
                    info.key = field;
                    info.keyColumn = name;
                }
                info.fields.add(field);
                info.columns.add(name);
            }
        }
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.name)).append(" (");
        for (int i = 0; i < info.fields.size(); i++) {
            Field field = info.fields.get(i);
            create.append(i == 0 ? "" : ", ").append(quote(info.columns.get(i))).append(' ').append(sqlType(field.getType()));
            if (field == info.key) {
                create.append(isInteger(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        db().execSQL(create.append(info.fields.isEmpty() ? "\"_id\" INTEGER PRIMARY KEY" : "").append(')').toString());
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db().rawQuery("PRAGMA table_info(" + quote(info.name) + ")", null);
        while (cursor.moveToNext()) {
            existing.add(cursor.getString(1).toLowerCase());
        }
        cursor.close();
        for (int i = 0; i < info.fields.size(); i++) {
            if (!existing.contains(info.columns.get(i).toLowerCase())) {
                db().execSQL("ALTER TABLE " + quote(info.name) + " ADD COLUMN " + quote(info.columns.get(i)) + " "
                        + sqlType(info.fields.get(i).getType()));
            }
        }
        tables.put(claxx, info);
        return info;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInteger(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return "BLOB";
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setNumber(Field field, Object entity, long value) {
        Class<?> t = field.getType();
        try {
            if (t == int.class || t == Integer.class) {
                field.set(entity, (int) value);
            } else if (t == short.class || t == Short.class) {
                field.set(entity, (short) value);
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) value);
            } else {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof String || value instanceof Character) {
            values.put(column, value.toString());
        } else {
            values.put(column, serialize(value));
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == String.class) {
            return cursor.getString(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        return deserialize(cursor.getBlob(index));
    }

    private static byte[] serialize(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static Object deserialize(byte[] bytes) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
