package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.a_2;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$35 implements FLTMapInterfaces.Result<Void> {
    final ArrayList wrapped;
    final a_2.e_2 reply;

    @Override
    public void error(Throwable error) {
      // On error, wrapped is neither changed nor sent; only the list returned by wrapError goes to
      // reply.
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Void result) {
      wrapped.add(0, null);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$35(ArrayList wrapped, a_2.e_2 reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
