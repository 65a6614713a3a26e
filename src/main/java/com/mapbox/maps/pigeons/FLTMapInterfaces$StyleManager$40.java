package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.a_2;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$40 implements FLTMapInterfaces.Result<Boolean> {
    final ArrayList wrapped;
    final a_2.e_2 reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(Boolean result) {
      // Inserting at 0 shifts any elements already in wrapped one place right; the Boolean,
      // possibly null, comes first.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$40(ArrayList wrapped, a_2.e_2 reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
