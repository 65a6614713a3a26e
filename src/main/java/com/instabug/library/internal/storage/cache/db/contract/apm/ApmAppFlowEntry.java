/*
 * Names the apm_flow table and a statement that deletes all of its rows.
 */
package com.instabug.library.internal.storage.cache.db.contract.apm;

public final class ApmAppFlowEntry {
    public static final String TABLE_NAME = "apm_flow";
    public static final String DELETE_ALL = "DELETE FROM " + TABLE_NAME;

    private ApmAppFlowEntry() {
    }
}
