// Stand-in for LiteOrm's DataBase interface (LiteOrm is not served): the operations OrmManager uses.
// LiteOrm implements them on SQLite.
package com.litesuits.orm.db;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;

public interface DataBase {

    long save(Object entity);

    @SuppressWarnings("rawtypes")
    ArrayList query(Class<?> claxx);

    @SuppressWarnings("rawtypes")
    ArrayList query(QueryBuilder builder);

    int delete(Object entity);

    int delete(Class<?> claxx, WhereBuilder where);

    int deleteAll(Class<?> claxx);

    boolean dropTable(Class<?> claxx);
}
