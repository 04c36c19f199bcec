// Stand-in for LiteOrm's WhereBuilder (LiteOrm is not served): "column = value" conditions, joined
// with AND; the values stay apart as SQL parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder create(Class<?> claxx) {
        return new WhereBuilder();
    }

    public WhereBuilder equals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append("=?");
        args.add(String.valueOf(value));
        return this;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
