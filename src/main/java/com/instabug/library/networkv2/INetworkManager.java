/*
 * Declares a blocking request call whose callbacks run on the calling thread.
 */
package com.instabug.library.networkv2;

import com.instabug.library.networkv2.request.Request;

public interface INetworkManager {
    void doRequestOnSameThread(int requestType, Request request, Request.Callbacks<RequestResponse, Throwable> callbacks);
}
