/*
 * Replies to a channel message with a Boolean outcome: success sends wrapped with the value
 * inserted first, and error sends wrapError's list instead.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$37 implements FLTPointAnnotationMessager.Result<Boolean> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Boolean result) {
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    /**
     * The reference to wrapped is kept as given, so the insertion in success changes the caller's
     * list object.
     */
    FLTPointAnnotationMessager$_PointAnnotationMessager$37(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
