package com.instabug.apm.di

/** Supplies a dependency when it is needed. */
typealias Provider<T> = () -> T
