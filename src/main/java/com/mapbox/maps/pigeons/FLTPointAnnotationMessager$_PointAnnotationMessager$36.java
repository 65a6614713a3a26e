/*
 * Answers a channel message for a call that returns nothing: success replies with wrapped after
 * putting null at its front, and error replies with wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$36 implements FLTPointAnnotationMessager.Result<Void> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
      // On failure the wrapped list is not touched or sent; only the list from wrapError goes
      // back.
      reply.reply(wrappedError);
    }

    @Override
    public void success(Void result) {
      wrapped.add(0, null);
      reply.reply(wrapped);
    }

    FLTPointAnnotationMessager$_PointAnnotationMessager$36(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
