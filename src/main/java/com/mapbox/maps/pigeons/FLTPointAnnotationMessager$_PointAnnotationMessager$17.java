/*
 * Relays a Long result over a Flutter message channel. On success it inserts the value first in
 * the caller's list and replies with it; on error it replies with the list wrapError builds.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$17 implements FLTPointAnnotationMessager.Result<Long> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$17(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    @Override
    public void success(Long result) {
        // The result lands at index 0 ahead of any entries already present, so an empty list
        // yields a reply with one element.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(Throwable error) {
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        reply.reply(wrappedError);
    }
}
