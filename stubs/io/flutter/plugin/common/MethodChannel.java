// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel (the engine is the host of the
// plugins and is not on Maven Central): only the Result callback the plugin files report to.
package io.flutter.plugin.common;

public final class MethodChannel {

    /** The answer to one method call, handed to Dart by the engine. */
    public interface Result {
        /**
         * Flutter's MethodChannel.Result also declares success and notImplemented; this stub
         * declares only error.
         */
        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
