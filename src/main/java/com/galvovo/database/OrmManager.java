/*
 * Wraps one LiteOrm database behind static save, query and delete helpers. getInstance creates the
 * database once, under double-checked locking on the class. Every static helper reads the shared
 * db field, so getInstance must run before any of them. Equality filters are given as one
 * "column=value" string, which each helper splits at its first '='.
 */
package com.galvovo.database;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

public class OrmManager {
    private static DataBase db;
    private static volatile OrmManager instance = null;

    /**
     * The database name from the first call that creates the instance is the one used; later calls
     * with a different name get the same instance back.
     */
    public static OrmManager getInstance(Context context,String dbName){
        if(instance == null){
            synchronized (OrmManager.class){
                if(instance == null){
                    db = LiteOrm.newSingleInstance(context,dbName);
                    instance = new OrmManager();
                }
            }
        }
        return instance;
    }

    public static void save(Object obj){
        if(obj != null)
        db.save(obj);
    }

    /**
     * Same effect as save; there is no separate insert path.
     */
    public static void insert(Object obj){
        if(obj != null)
        db.save(obj);
    }

    /**
     * models must be non-null; each element is saved by its own call, in list order.
     */
    public static void saveAll(List<?> models){
        for(int i = 0; i < models.size(); i++){
            db.save(models.get(i));
        }
    }

    public static <T> List<T> queryAll(Class<?> clas){
        return db.query(clas);
    }

    // params has the form "column=value"
    public static Object queryFirst(Class<?> clas,String params){
        // Splits at the first '=' and trims both sides. So "name = bob" filters name equal to
        // "bob", and "k=a=b" gives column "k" with value "a=b". A string without '=' makes
        // substring throw StringIndexOutOfBoundsException.
        QueryBuilder queryBuilder = new QueryBuilder(clas).where(WhereBuilder.create(clas).equals(params.substring(0,params.indexOf("=")).trim(),params.substring(params.indexOf("=")+1,params.length()).trim()));
        List list = db.query(queryBuilder);
        // An empty result gives null rather than an exception.
        if(list.size() >= 1){
            return list.get(0);
        }else{
            return null;
        }
    }

    public static <T> List<T> queryList(Class<?> clas,String params){
        QueryBuilder queryBuilder = new QueryBuilder(clas).where(WhereBuilder.create(clas).equals(params.substring(0,params.indexOf("=")).trim(),params.substring(params.indexOf("=")+1,params.length()).trim()));
        return db.query(queryBuilder);
    }

    public static <T> List<T> queryOrdered(Class<?> clas,String params){
        // params is handed to orderBy unparsed.
        QueryBuilder queryBuilder = new QueryBuilder(clas).orderBy(params);
        return db.query(queryBuilder);
    }

    public static <T> List<T> queryWhereOrdered(Class<?> clas,String order,String where){
        // The where string is split the same way as queryFirst's params; order is passed to
        // orderBy unparsed.
        QueryBuilder queryBuilder = new QueryBuilder(clas).where(WhereBuilder.create(clas).equals(where.substring(0,where.indexOf("=")).trim(),where.substring(where.indexOf("=")+1,where.length()).trim())).orderBy(order);
        return db.query(queryBuilder);
    }

    public static void deleteWhere(Class<?> clas,String params){
        // Deletes every row that matches the split "column=value" filter, not just the first one.
        db.delete(clas, WhereBuilder.create(clas).equals(params.substring(0,params.indexOf("=")).trim(),params.substring(params.indexOf("=")+1,params.length()).trim()));
    }

    public static void deleteObject(Object obj){
        if (obj != null)
        db.delete(obj);
    }

    public static void deleteAll(Class<?> clas){
        db.deleteAll(clas);
    }

    public static void dropTable(Class<?> clas){
        db.dropTable(clas);
    }
}
