/*
 * Sends a Double result back over the channel: success inserts it at the front of wrapped and
 * replies, and error replies with wrapError's list instead.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$41 implements FLTPointAnnotationMessager.Result<Double> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Double result) {
      // Index 0 shifts existing entries right; a null Double would be stored as null.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTPointAnnotationMessager$_PointAnnotationMessager$41(ArrayList wrapped, BasicMessageChannel.Reply reply) {
      this.wrapped = wrapped;
      this.reply = reply;
    }
  }
