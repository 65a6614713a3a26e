/*
 * Answers a Flutter channel message for a call with no result value: success replies with the
 * wrapped list headed by null, and error replies with FLTMapInterfaces.wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$38 implements FLTMapInterfaces.Result<Void> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      // The wrapped list is not sent on this path.
      reply.reply(wrappedError);
    }

    @Override
    public void success(Void result) {
      wrapped.add(0, null);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$38(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
