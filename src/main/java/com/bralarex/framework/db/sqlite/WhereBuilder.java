package com.bralarex.framework.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A where-condition, "column op ?" or several joined by or(), with the values kept apart as bound
 * arguments.
 */
public class WhereBuilder {

    private String clause;
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder(String column, String op, Object value) {
        // A null value matches SQL NULL, as "= ?" with no value would match nothing.
        if (value == null) {
            clause = "\"" + column + "\" IS NULL";
        } else {
            clause = "\"" + column + "\" " + op + " ?";
            args.add(value.toString());
        }
    }

    /**
     * @param op an SQL operator such as "=" or "like"
     */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** Adds "OR column op ?" to this condition. */
    public WhereBuilder or(String column, String op, Object value) {
        WhereBuilder other = new WhereBuilder(column, op, value);
        clause = "(" + clause + " OR " + other.clause + ")";
        args.addAll(other.args);
        return this;
    }

    /** The condition text with a ? for the value. */
    public String getClause() {
        return clause;
    }

    /** The values for the ?s, in order. */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
