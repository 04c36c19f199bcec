// Stand-in for LiteOrm's QueryBuilder (LiteOrm is not served): which class to read, an optional
// WhereBuilder and an optional ORDER BY (a column name, maybe with ASC/DESC).
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

    private final Class<T> claxx;
    private WhereBuilder where;
    private String orderBy;

    public QueryBuilder(Class<T> claxx) {
        this.claxx = claxx;
    }

    public QueryBuilder<T> where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public QueryBuilder<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Class<T> getQueryClass() {
        return claxx;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
