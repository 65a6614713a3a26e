/*
 * Answers a Flutter channel message once an MbxImage is ready: success puts the image at the head
 * of the wrapped list and replies with it, and error replies with FLTMapInterfaces.wrapError's
 * list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTMapInterfaces$StyleManager$34 implements FLTMapInterfaces.Result<FLTMapInterfaces.MbxImage> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    @Override
    public void error(Throwable error) {
      ArrayList<Object> wrappedError = FLTMapInterfaces.wrapError(error);
      reply.reply(wrappedError);
    }

    @Override
    public void success(FLTMapInterfaces.MbxImage result) {
      // A null result is inserted the same way, since ArrayList accepts null.
      wrapped.add(0, result);
      reply.reply(wrapped);
    }

    FLTMapInterfaces$StyleManager$34(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }
}
