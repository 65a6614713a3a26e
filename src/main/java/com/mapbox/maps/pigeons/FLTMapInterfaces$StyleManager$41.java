package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.a_2;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$41 implements FLTMapInterfaces.Result<String> {
    final ArrayList wrapped;
    final a_2.e_2 reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(String result) {
      // The string, which may be null or empty, is placed at index 0 of the wrapped list before it
      // is sent.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$41(ArrayList wrapped, a_2.e_2 reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
