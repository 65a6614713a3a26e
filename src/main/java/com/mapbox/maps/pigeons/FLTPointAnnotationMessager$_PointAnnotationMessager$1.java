/*
 * Relays a PointAnnotation result over a Flutter message channel. On success it puts the
 * annotation at the front of the caller's list and replies with that list; on error it replies
 * with the list wrapError builds.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$1 implements FLTPointAnnotationMessager.Result<FLTPointAnnotationMessager.PointAnnotation> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$1(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    @Override
    public void success(FLTPointAnnotationMessager.PointAnnotation result) {
        // Inserting at index 0 shifts any existing entries one place right, so an empty list
        // becomes a reply with one element.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(Throwable error) {
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        reply.reply(wrappedError);
    }
}
