/*
 * Answers a Flutter channel message with a Boolean result: success puts the value at the head of
 * the wrapped list and replies with it, and error replies with FLTMapInterfaces.wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$37 implements FLTMapInterfaces.Result<Boolean> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Boolean result) {
      // A null Boolean is inserted as is, since ArrayList accepts null.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$37(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
