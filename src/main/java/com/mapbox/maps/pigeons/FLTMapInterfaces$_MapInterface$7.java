/*
 * Answers a Flutter channel message once a FeatureExtensionValue is ready: success puts the value
 * at the head of the wrapped list and replies with it, and error replies with
 * FLTMapInterfaces.wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

  class FLTMapInterfaces$_MapInterface$7 implements FLTMapInterfaces.Result<FLTMapInterfaces.FeatureExtensionValue> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      // The wrapped list is not sent on this path; only the error list goes back.
      reply.reply(wrappedError);
    }

    @Override
    public void success(FLTMapInterfaces.FeatureExtensionValue result) {
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$_MapInterface$7(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
  }
