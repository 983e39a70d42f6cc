// Stand-in for LitePal's org.litepal.LitePal (LitePal ORM library, not served by any registry).
// One SQLite table per entity class (named after the class, created on first use), an auto "id"
// column and one column per declared String (TEXT) or long (INTEGER) field, as the app's entities
// have. The database name and version come from assets/litepal.xml.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class LitePal {

    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        LitePalApplication.sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new context opens the database afresh.
        helper = null;
        createdTables.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), selection(conditions), selectionArgs(conditions));
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        SQLiteDatabase db = db(null);
        db.beginTransaction();
        try {
            for (T model : models) {
                store(model);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the model, or updates its row when it already has an id (LitePalSupport.save). */
    public static void store(LitePalSupport model) throws Exception {
        Class<?> cls = model.getClass();
        ContentValues values = new ContentValues();
        for (Field field : columns(cls)) {
            Object value = field.get(model);
            if (value instanceof Long) {
                values.put(field.getName(), (Long) value);
            } else {
                values.put(field.getName(), (String) value);
            }
        }
        Field baseId = LitePalSupport.class.getDeclaredField("baseObjId");
        baseId.setAccessible(true);
        long id = baseId.getLong(model);
        if (id > 0) {
            db(cls).update(cls.getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            setId(model, db(cls).insertOrThrow(cls.getSimpleName(), null, values));
        }
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db(modelClass).query(modelClass.getSimpleName(), null, selection, args, null, null, "id")) {
            List<Field> fields = columns(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, field.getType() == String.class ? cursor.getString(index) : cursor.getLong(index));
                    }
                }
                setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] selectionArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    /** The database, with the table of modelClass created if it is not there yet. */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (helper == null) {
            Context context = LitePalApplication.getContext();
            String name = "litepal";
            int version = 1;
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                name = ((Element) root.getElementsByTagName("dbname").item(0)).getAttribute("value");
                version = Integer.parseInt(((Element) root.getElementsByTagName("version").item(0)).getAttribute("value"));
            } catch (Exception e) {
                throw new RuntimeException("LitePal: cannot read assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Left empty, so a new version in litepal.xml changes no table: a table keeps the
                // columns it was made with, and a field added to an entity later gets none.
                // LitePal itself creates the tables mapped in litepal.xml and alters them when
                // that version goes up.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (modelClass != null && createdTables.add(modelClass.getName())) {
            db.execSQL(createSql(modelClass));
        }
        return db;
    }

    static String createSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        return sql.append(')').toString();
    }

    /** The entity's declared String and long fields, its columns. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            // Fields of other types are neither stored nor read back here, whereas LitePal also
            // maps int, boolean, float, double, Date and other basic types.
            if (!Modifier.isStatic(field.getModifiers()) && (field.getType() == String.class || field.getType() == long.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Sets the row id on the model, as LitePalSupport's baseObjId. */
    static void setId(Object model, long id) throws ReflectiveOperationException {
        Field baseId = LitePalSupport.class.getDeclaredField("baseObjId");
        baseId.setAccessible(true);
        baseId.setLong(model, id);
    }
}
