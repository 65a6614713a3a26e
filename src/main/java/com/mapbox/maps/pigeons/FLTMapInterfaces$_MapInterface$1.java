package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.a_2;

import java.util.ArrayList;

  class FLTMapInterfaces$_MapInterface$1 implements FLTMapInterfaces.Result<Void> {
    final ArrayList wrapped;
    final a_2.e_2 reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Void result) {
      // Null is inserted at index 0 for Void, giving wrapped the same leading slot as callbacks
      // that return data.
      wrapped.add(0, null);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$_MapInterface$1(ArrayList wrapped, a_2.e_2 reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
  }
