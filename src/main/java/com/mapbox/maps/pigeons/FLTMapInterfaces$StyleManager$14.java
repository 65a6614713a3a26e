/*
 * Sends a StyleObjectInfo list back over the channel, nested as the first element of wrapped on
 * success, or sends wrapError's list on failure.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class FLTMapInterfaces$StyleManager$14 implements FLTMapInterfaces.Result<List<FLTMapInterfaces.StyleObjectInfo>> {
  final ArrayList wrapped;
  final BasicMessageChannel.Reply reply;

  @Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
    reply.reply(wrappedError);
  }

  @Override
  public void success(List<FLTMapInterfaces.StyleObjectInfo> result) {
    // The result list is added as one element, not spread out, so an empty result still adds
    // exactly one entry.
    wrapped.add(0, result);
    reply.reply(wrapped);
  }

  FLTMapInterfaces$StyleManager$14(ArrayList wrapped, BasicMessageChannel.Reply reply) {
    this.wrapped = wrapped;
    this.reply = reply;
  }
}
