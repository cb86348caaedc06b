package com.arcsoft.perfect365.database;

/**
 * The form in which names and texts are kept in the tables: each single quote doubled, as in an
 * SQL literal. Lookups encode their key the same way, and a prefix stays a prefix.
 */
final class SqlLiteralEncoder {
    static String encode(String text) {
        return text == null ? null : text.replace("'", "''");
    }
}
