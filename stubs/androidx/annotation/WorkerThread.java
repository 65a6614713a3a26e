// Stand-in for androidx.annotation.WorkerThread (androidx is served only by Google's Maven registry, not reachable here).
package androidx.annotation;

public @interface WorkerThread {
}
