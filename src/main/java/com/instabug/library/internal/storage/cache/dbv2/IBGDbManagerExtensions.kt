/*
 * Adds Kotlin forms of query and delete with default arguments. It also adds helpers for IN
 * clauses: joinToArgs builds the placeholders and asArgs the matching bound values.
 */
package com.instabug.library.internal.storage.cache.dbv2

fun IBGDbManager.kQuery(
    table: String,
    columns: Array<String>? = null,
    whereClause: Pair<String, List<IBGWhereArg>>? = null,
    groupBy: String? = null,
    having: String? = null,
    orderBy: String? = null,
    limit: String? = null
): IBGCursor? = query(table, columns, whereClause?.first, whereClause?.second, groupBy, having, orderBy, limit)

fun IBGDbManager.kDelete(
    table: String,
    whereClause: String? = null,
    whereArgs: List<IBGWhereArg>? = null
): Int = delete(table, whereClause, whereArgs)

/** One `?` per value, e.g. "(?, ?, ?)". */
fun List<String>.joinToArgs(): String = joinToString(", ", "(", ")") { "?" }

/**
 * Marks every value as safe, that is, holding no user data.
 */
fun List<String>.asArgs(): List<IBGWhereArg> = map { IBGWhereArg(it, true) }
