/*
 * Relays a Boolean result over a Flutter message channel. On success it places the value first in
 * the caller's list and replies with it; on error it replies with a list built by wrapError.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$11 implements FLTPointAnnotationMessager.Result<Boolean> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$11(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    @Override
    public void success(Boolean result) {
        // Existing entries shift right by one, and a null Boolean is inserted just as it is, since
        // ArrayList accepts null.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(Throwable error) {
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        reply.reply(wrappedError);
    }
}
