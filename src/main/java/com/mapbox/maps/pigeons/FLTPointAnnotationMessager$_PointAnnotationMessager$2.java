/*
 * Relays a list of PointAnnotation results over a Flutter message channel. On success the whole
 * list becomes the first element of the caller's list, which is then sent; on error the reply is
 * the list wrapError builds.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class FLTPointAnnotationMessager$_PointAnnotationMessager$2 implements FLTPointAnnotationMessager.Result<List<FLTPointAnnotationMessager.PointAnnotation>> {
    final ArrayList wrapped;
    final BasicMessageChannel.Reply reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$2(ArrayList wrapped, BasicMessageChannel.Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    @Override
    public void success(List<FLTPointAnnotationMessager.PointAnnotation> result) {
        // The result list is nested as one element at index 0 rather than spread out, so the
        // reply's length grows by one whatever the annotation count.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(Throwable error) {
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        reply.reply(wrappedError);
    }
}
