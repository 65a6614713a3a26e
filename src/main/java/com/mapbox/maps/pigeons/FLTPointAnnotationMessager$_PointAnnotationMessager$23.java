package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class FLTPointAnnotationMessager$_PointAnnotationMessager$23 implements FLTPointAnnotationMessager.Result<List<Double>> {
    final /* synthetic */ ArrayList val$wrapped;
    final /* synthetic */ BasicMessageChannel.Reply val$reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$23(ArrayList arrayList, BasicMessageChannel.Reply reply) {
        this.val$wrapped = arrayList;
        this.val$reply = reply;
    }

    @Override
    public void success(List<Double> result) {
        // The list of doubles becomes one element at index 0; for example, two values still occupy
        // a single slot.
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
