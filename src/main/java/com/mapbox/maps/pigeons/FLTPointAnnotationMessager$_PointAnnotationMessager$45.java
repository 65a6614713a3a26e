/*
 * Sends a Boolean result back over the channel: success puts it first in wrapped before replying,
 * and error replies with wrapError's list instead.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$45 implements FLTPointAnnotationMessager.Result<Boolean> {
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
     * Wrapped is kept by reference, so the later insertion in success also shows up in the
     * caller's list.
     */
    FLTPointAnnotationMessager$_PointAnnotationMessager$45(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
