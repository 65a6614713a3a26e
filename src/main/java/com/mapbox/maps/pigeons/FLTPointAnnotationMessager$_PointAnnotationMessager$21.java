package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$21 implements FLTPointAnnotationMessager.Result<Long> {
    final /* synthetic */ ArrayList val$wrapped;
    final /* synthetic */ BasicMessageChannel.Reply val$reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$21(ArrayList arrayList, BasicMessageChannel.Reply reply) {
        this.val$wrapped = arrayList;
        this.val$reply = reply;
    }

    @Override
    public void success(Long result) {
        // The Long takes index 0, and anything already in the list shifts one place right.
        this.val$wrapped.add(0, result);
        this.val$reply.reply(this.val$wrapped);
    }

    @Override
    public void error(Throwable error) {
        // Failure replies with wrapError's list alone, leaving the wrapped list unchanged.
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        this.val$reply.reply(wrappedError);
    }
}
