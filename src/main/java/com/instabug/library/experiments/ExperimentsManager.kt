package com.instabug.library.experiments

/**
 * The app's experiments, handed out by ExperimentsServiceLocator.
 */
interface ExperimentsManager

/**
 * Holds no state or behavior of its own.
 */
class ExperimentsManagerImpl : ExperimentsManager
