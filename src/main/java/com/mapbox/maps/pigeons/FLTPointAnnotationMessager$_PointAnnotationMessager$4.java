/*
 * Answers a channel message for a call that returns nothing: success replies with wrapped after
 * inserting null first, and error replies with wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$4 implements FLTPointAnnotationMessager.Result<Void> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Void result) {
      // Void has no value, so null is placed at index 0, pushing any earlier entries right.
      wrapped.add(0, null);
      reply.reply(wrapped);
    }

    FLTPointAnnotationMessager$_PointAnnotationMessager$4(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
