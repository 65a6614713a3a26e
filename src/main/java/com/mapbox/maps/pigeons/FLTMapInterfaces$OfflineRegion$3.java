/*
 * Finishes a void call by answering the message: success puts null first in wrapped and replies
 * with it, while error replies with a separate list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$OfflineRegion$3 implements FLTMapInterfaces.Result<Void> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(Void result) {
    // Index 0 is used, so a non-empty wrapped keeps its items after the null.
    wrapped.add(0, null);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$OfflineRegion$3(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
