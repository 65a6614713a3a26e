package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/**
 * Adapts a PointAnnotation result into one reply on the channel, whether the call succeeds or
 * fails.
 */
class FLTPointAnnotationMessager$_PointAnnotationMessager$1 implements FLTPointAnnotationMessager.Result<FLTPointAnnotationMessager.PointAnnotation> {
    final /* synthetic */ ArrayList val$wrapped;
    final /* synthetic */ BasicMessageChannel.Reply val$reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$1(ArrayList arrayList, BasicMessageChannel.Reply reply) {
        this.val$wrapped = arrayList;
        this.val$reply = reply;
    }

    @Override
    public void success(FLTPointAnnotationMessager.PointAnnotation result) {
        // The result goes in at index 0, ahead of any items already in the list, and a null
        // annotation is inserted too.
        this.val$wrapped.add(0, result);
        this.val$reply.reply(this.val$wrapped);
    }

    @Override
    public void error(Throwable error) {
        // On failure the wrapped list is left untouched; only wrapError's list is sent back.
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        this.val$reply.reply(wrappedError);
    }
}
