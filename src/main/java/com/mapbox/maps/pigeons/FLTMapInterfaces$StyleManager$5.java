package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.a_2;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$5 implements FLTMapInterfaces.Result<FLTMapInterfaces.CameraOptions> {
    final ArrayList wrapped;
    final a_2.e_2 reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(FLTMapInterfaces.CameraOptions result) {
      // The camera options are inserted at index 0, not appended, so they precede anything already
      // held by wrapped.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$5(ArrayList wrapped, a_2.e_2 reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
