package com.mapbox.maps.pigeons;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/** Map host APIs: the asynchronous result their handlers hand to the map and the data types it answers with. */
public class FLTMapInterfaces {

  /**
   * Handlers answer through success or error instead of returning a value, so they may reply
   * later.
   */
  public interface Result<T> {
    void success(T result);

    void error(Throwable error);
  }

  /** The failure reply: [code, message, details], told apart on the Dart side from the one-element success reply. */
  static ArrayList<Object> wrapError(Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    StringWriter stackTrace = new StringWriter();
    exception.printStackTrace(new PrintWriter(stackTrace));
    // The code is toString(), e.g. "java.io.IOException: disk full", and the message is the simple
    // class name.
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    // The details hold the cause and the full stack trace as text. A null cause prints as "Cause:
    // null".
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + stackTrace);
    return errorList;
  }

  public static final class CameraOptions {}

  public static final class TransitionOptions {}

  public static final class StyleObjectInfo {}

  public static final class StylePropertyValue {}

  public static final class MbxImage {}

  public static final class QueriedFeature {}

  public static final class FeatureExtensionValue {}
}
