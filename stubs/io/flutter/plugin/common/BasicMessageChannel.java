// Stand-in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel (the engine is the host of
// the plugins and is not on Maven Central): only the Reply callback the pigeon result files reply through.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {

    /** Sends one reply back to the Dart side of the channel. */
    public interface Reply<T> {
        void reply(T reply);
    }
}
