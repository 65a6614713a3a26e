/*
 * Answers a Flutter channel message with a list of queried features: success puts the whole list
 * as a single element at the head of the wrapped list and replies, and error replies with
 * FLTMapInterfaces.wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

  class FLTMapInterfaces$_MapInterface$5 implements FLTMapInterfaces.Result<List<FLTMapInterfaces.QueriedFeature>> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(List<FLTMapInterfaces.QueriedFeature> result) {
      // The feature list is nested as one entry, not spread into wrapped.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$_MapInterface$5(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
  }
