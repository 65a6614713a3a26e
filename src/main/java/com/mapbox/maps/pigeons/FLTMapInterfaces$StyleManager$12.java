/*
 * Reports the end of a valueless call over the stored channel reply, sending either wrapped or a
 * wrapped error.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$12 implements FLTMapInterfaces.Result<Void> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(Void result) {
    // wrapped grows by one here, so an empty list goes out as exactly one null element.
    wrapped.add(0, null);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$StyleManager$12(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
