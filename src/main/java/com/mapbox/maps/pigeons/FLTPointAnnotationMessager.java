package com.mapbox.maps.pigeons;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/** Point-annotation host API: the asynchronous result its handlers hand to the annotation manager. */
public class FLTPointAnnotationMessager {

  public interface Result<T> {
    void success(T result);

    void error(Throwable error);
  }

  /** The failure reply: [code, message, details], told apart on the Dart side from the one-element success reply. */
  static ArrayList<Object> wrapError(Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    StringWriter stackTrace = new StringWriter();
    exception.printStackTrace(new PrintWriter(stackTrace));
    // For example, IllegalStateException("gone") gives the code "java.lang.IllegalStateException:
    // gone" and the message "IllegalStateException".
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    // A null cause prints as "Cause: null", followed by the whole stack trace.
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + stackTrace);
    return errorList;
  }

  public static final class PointAnnotation {}
}
