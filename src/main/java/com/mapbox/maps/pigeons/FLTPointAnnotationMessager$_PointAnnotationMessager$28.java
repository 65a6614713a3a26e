/*
 * Acknowledges a Void call over a Flutter message channel. On success it prepends null to the
 * caller's list and replies; on error it replies with the list wrapError builds from the
 * throwable.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$28 implements FLTPointAnnotationMessager.Result<Void> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$28(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    @Override
    public void success(Void result) {
        // Null takes the place of the absent result, keeping a first element in the successful
        // reply.
        wrapped.add(0, null);
        reply.reply(wrapped);
    }

    @Override
    public void error(Throwable error) {
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        reply.reply(wrappedError);
    }
}
