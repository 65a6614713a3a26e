package com.instabug.commons.caching

/**
 * Old cached data is kept while one of its watchers still needs it: it is cleansed once every
 * watcher has consented, then consents start over.
 */
abstract class CacheWatcher {
    private val watchers = mutableSetOf<Int>()
    private val consents = mutableSetOf<Int>()

    @Synchronized
    fun addWatcher(ownerId: Int) {
        watchers.add(ownerId)
    }

    @Synchronized
    fun removeWatcher(ownerId: Int) {
        watchers.remove(ownerId)
        // A removed owner's consent is dropped, so it cannot count toward the next round if it
        // comes back.
        consents.remove(ownerId)
    }

    @Synchronized
    fun consentOnCleansing(ownerId: Int) {
        consents.add(ownerId)
        // Nothing is deleted until every watcher has consented; with no watchers, a single consent
        // cleanses at once.
        if (!consents.containsAll(watchers)) return
        // Cleared before cleansing, so each round needs fresh consents.
        consents.clear()
        cleanse()
    }

    protected abstract fun cleanse()
}
