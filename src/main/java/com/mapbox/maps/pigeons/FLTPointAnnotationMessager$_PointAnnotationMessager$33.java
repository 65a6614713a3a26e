/*
 * Replies to a channel message with a Boolean outcome: success sends the shared wrapped list with
 * the value placed first, and error sends the list built by wrapError instead.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$33 implements FLTPointAnnotationMessager.Result<Boolean> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Boolean result) {
      // Inserting at index 0 shifts any entries already in wrapped one place right, so the Boolean
      // always ends up first.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTPointAnnotationMessager$_PointAnnotationMessager$33(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
