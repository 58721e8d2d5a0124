// Stand-in for ActiveAndroid's TableInfo: maps a Model class's @Column fields to its table's columns and moves values in and out of SQLite.
package com.activeandroid;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final Class<? extends Model> type;
    private final String name;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        this.name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    public String getTableName() {
        return name;
    }

    /**
     * Booleans are stored as 1/0 and enums by name, so where-arguments are given the same way.
     */
    public static String toArgument(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value instanceof Enum ? ((Enum<?>) value).name() : value);
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, List<String>> groups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> actions = new LinkedHashMap<>();
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(", \"").append(entry.getKey()).append("\" ").append(sqlType(entry.getValue().getType()));
            Column column = entry.getValue().getAnnotation(Column.class);
            for (String group : column.uniqueGroups()) {
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<String>());
                }
                groups.get(group).add("\"" + entry.getKey() + "\"");
                actions.put(group, column.onUniqueConflicts());
            }
        }
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            sql.append(", UNIQUE (").append(TextUtils.join(", ", group.getValue()))
                    .append(") ON CONFLICT ").append(actions.get(group.getKey()));
        }
        return sql.append(")").toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    long insert(Model model) {
        String names = "\"" + TextUtils.join("\", \"", columns.keySet()) + "\"";
        String marks = TextUtils.join(", ", Collections.nCopies(columns.size(), "?"));
        SQLiteStatement statement = Cache.openDatabase().compileStatement(
                "INSERT INTO \"" + name + "\" (" + names + ") VALUES (" + marks + ")");
        try {
            bind(statement, model);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    void update(Model model) {
        SQLiteStatement statement = Cache.openDatabase().compileStatement(
                "UPDATE \"" + name + "\" SET \"" + TextUtils.join("\" = ?, \"", columns.keySet()) + "\" = ? WHERE Id = ?");
        try {
            bind(statement, model);
            statement.bindLong(columns.size() + 1, model.getId());
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private void bind(SQLiteStatement statement, Model model) {
        int index = 1;
        try {
            for (Field field : columns.values()) {
                Object value = field.get(model);
                // Every other value goes to SQLite as it is, with no type serializers, unlike
                // ActiveAndroid, which stores a Date or Calendar as a number and a Model field as
                // the related row's Id.
                DatabaseUtils.bindObjectToProgram(statement, index++, value instanceof Enum ? ((Enum<?>) value).name() : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The instance already loaded for the cursor's row, or a new one, filled from the row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Model load(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("Id"));
        try {
            Model model = Cache.getEntity(name, id);
            if (model == null) {
                Constructor<? extends Model> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                model = constructor.newInstance();
                model.mId = id;
                Cache.addEntity(name, model);
            }
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                int i = cursor.getColumnIndex(entry.getKey());
                Field field = entry.getValue();
                Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    field.set(model, cursor.getShort(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                } else if (t == byte[].class) {
                    field.set(model, cursor.getBlob(i));
                } else if (t.isEnum()) {
                    field.set(model, Enum.valueOf((Class) t, cursor.getString(i)));
                } else {
                    // Every other field type is read back as a string, so a Date or Model field is
                    // not rebuilt here, unlike ActiveAndroid, which turns the stored number back
                    // into a Date or loads the related row by its Id.
                    field.set(model, cursor.getString(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
