/*
 * Answers with a StylePropertyValue over the channel: it is placed first in wrapped on success,
 * and wrapError's list is sent instead on failure.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$29 implements FLTMapInterfaces.Result<FLTMapInterfaces.StylePropertyValue> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(FLTMapInterfaces.StylePropertyValue result) {
    // wrapped itself is sent after the insert, not a copy.
    wrapped.add(0, result);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$StyleManager$29(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
