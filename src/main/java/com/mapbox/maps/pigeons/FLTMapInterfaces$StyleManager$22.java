/*
 * Carries a string outcome back over the channel: the string leads wrapped on success, and
 * wrapError supplies the reply on failure.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$22 implements FLTMapInterfaces.Result<String> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(String result) {
    // Existing items in wrapped move up one index to make room for the string.
    wrapped.add(0, result);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$StyleManager$22(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
