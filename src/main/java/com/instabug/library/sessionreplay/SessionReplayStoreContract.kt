/*
 * Declares the session replay log store contract and a factory that builds its implementation
 * around a session store.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.logscollection.LogStore
import com.instabug.library.sessionreplay.di.SessionReplayServiceLocator

internal interface SessionReplayStoreContract : LogStore {

    companion object {
        fun create(
            store: SessionStore = SessionReplayServiceLocator.getSessionStore(),
        ): SessionReplayStoreContractImpl = SessionReplayStoreContractImpl(store)
    }
}
