// Stand-in for androidx.annotation.RequiresApi (androidx is served only by Google's Maven registry, not reachable here).
package androidx.annotation;

public @interface RequiresApi {
    int value() default 1;

    int api() default 1;
}
