/*
 * Answers a Flutter channel message once a FeatureExtensionValue is ready: success puts the value
 * at the head of the wrapped list and replies with it, and error replies with
 * FLTMapInterfaces.wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

  class FLTMapInterfaces$_MapInterface$6 implements FLTMapInterfaces.Result<FLTMapInterfaces.FeatureExtensionValue> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(FLTMapInterfaces.FeatureExtensionValue result) {
      // Index 0 is used, so any entries already in wrapped move one place right.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$_MapInterface$6(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
  }
