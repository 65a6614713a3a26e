/*
 * Replies to a channel message once a call with no result ends, either with the given list or with
 * wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$OfflineRegion$1 implements FLTMapInterfaces.Result<Void> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(Void result) {
    // Inserting null at index 0 shifts any existing items right by one.
    wrapped.add(0, null);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$OfflineRegion$1(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
