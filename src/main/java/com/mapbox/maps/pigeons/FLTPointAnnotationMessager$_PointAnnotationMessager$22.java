package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FLTPointAnnotationMessager$_PointAnnotationMessager$22 implements FLTPointAnnotationMessager.Result<Void> {
    final /* synthetic */ ArrayList val$wrapped;
    final /* synthetic */ BasicMessageChannel.Reply val$reply;

    FLTPointAnnotationMessager$_PointAnnotationMessager$22(ArrayList arrayList, BasicMessageChannel.Reply reply) {
        this.val$wrapped = arrayList;
        this.val$reply = reply;
    }

    @Override
    public void success(Void result) {
        // Void carries no value, so null fills index 0 and the reply still has its first slot.
        this.val$wrapped.add(0, null);
        this.val$reply.reply(this.val$wrapped);
    }

    @Override
    public void error(Throwable error) {
        // Errors skip the wrapped list entirely; the reply carries only wrapError's list.
        ArrayList<Object> wrappedError = FLTPointAnnotationMessager.wrapError(error);
        this.val$reply.reply(wrappedError);
    }
}
