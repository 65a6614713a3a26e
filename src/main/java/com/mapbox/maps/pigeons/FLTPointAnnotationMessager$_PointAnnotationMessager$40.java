/*
 * Replies to a channel message for a call with no return value: success sends wrapped with null
 * put first, and error sends wrapError's list instead.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$40 implements FLTPointAnnotationMessager.Result<Void> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Void result) {
      wrapped.add(0, null);
      reply.reply(wrapped);
    }

    /**
     * Wrapped is stored by reference, not copied, so success mutates the same list the caller
     * passed in.
     */
    FLTPointAnnotationMessager$_PointAnnotationMessager$40(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
