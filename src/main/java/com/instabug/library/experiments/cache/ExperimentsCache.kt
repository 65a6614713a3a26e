package com.instabug.library.experiments.cache

/**
 * The stored experiments, handed out by ExperimentsServiceLocator.
 */
interface ExperimentsCache

/**
 * Holds no state or behavior of its own.
 */
class ExperimentsCacheImpl : ExperimentsCache
