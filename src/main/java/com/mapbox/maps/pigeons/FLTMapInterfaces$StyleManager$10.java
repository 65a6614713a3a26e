/*
 * Answers a channel message with a Boolean: the value goes to the front of wrapped on success, and
 * wrapError builds the reply on failure.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$10 implements FLTMapInterfaces.Result<Boolean> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(Boolean result) {
    // The boxed Boolean is stored unchanged, so null, true and false all reach index 0.
    wrapped.add(0, result);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$StyleManager$10(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
