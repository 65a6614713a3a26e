package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class FLTPointAnnotationMessager$_PointAnnotationMessager$2 implements FLTPointAnnotationMessager.Result<List<FLTPointAnnotationMessager.PointAnnotation>> {
    final /* synthetic */ ArrayList val$wrapped;
    final /* synthetic */ BasicMessageChannel.Reply val$reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$2(ArrayList arrayList, BasicMessageChannel.Reply reply) {
        this.val$wrapped = arrayList;
        this.val$reply = reply;
    }

    @Override
    public void success(List<FLTPointAnnotationMessager.PointAnnotation> result) {
        // The whole annotation list becomes a single element at index 0; it is not spread into the
        // reply list.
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
