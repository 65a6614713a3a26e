/*
 * Relays a list of Double results over a Flutter message channel. On success it nests the list at
 * the front of the caller's list and replies; on error it replies with wrapError's list.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class FLTPointAnnotationMessager$_PointAnnotationMessager$23 implements FLTPointAnnotationMessager.Result<List<Double>> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$23(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    @Override
    public void success(List<Double> result) {
        // The whole list occupies index 0 as one element, so a result of three numbers still adds
        // only one entry to the reply.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(Throwable error) {
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        reply.reply(wrappedError);
    }
}
