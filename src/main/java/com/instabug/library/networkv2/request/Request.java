/*
 * Describes one backend call, built through Builder and read through getters by the code that
 * sends it. The constructor resolves the address once: an explicit url wins over an endpoint, and
 * an address starting with "/" is prefixed with the base URL as it stands at build time. The
 * builder's headers are copied, and an app-token header is appended when the token provider
 * returns a token. The parameter list is wrapped rather than copied. The builder defaults are
 * method GET and type 1.
 */
package com.instabug.library.networkv2.request;

import androidx.annotation.Nullable;

import com.instabug.library.settings.SettingsManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One request to the SDK's backend: an endpoint (resolved against {@link Endpoints#getBaseUrl()})
 * or a url, a method, headers, parameters, and a JSON body or a file to upload.
 */
public class Request {

    /**
     * Header name under which the constructor appends the provider's token.
     */
    public static final String APP_TOKEN_HEADER = "app-token";

    /**
     * Generic success and failure callbacks: T is the success value and K the error type, both
     * chosen by each caller.
     */
    public interface Callbacks<T, K> {
        void onSucceeded(T response);

        void onFailed(K error);
    }

    private final String url;
    private final String method;
    private final int type;
    private final List<RequestParameter> headers;
    private final List<RequestParameter> parameters;
    @Nullable
    private final JSONObject requestBodyJsonObject;
    @Nullable
    private final FileToUpload fileToUpload;

    private Request(Builder builder) {
        String address = builder.url != null ? builder.url : builder.endpoint;
        // Example: endpoint "/features" with base URL B yields B followed by "/features". A url
        // not starting with "/" is kept whole, and with neither set the url stays null.
        url = address != null && address.startsWith("/") ? Endpoints.getBaseUrl() + address : address;
        method = builder.method;
        type = builder.type;
        // Copied so that headers added to the builder after build do not reach this request. The
        // token header goes last, after the caller's headers.
        headers = new ArrayList<>(builder.headers);
        // A null provider or a null token leaves the header out.
        if (builder.tokenProvider != null && builder.tokenProvider.getAppToken() != null) {
            headers.add(new RequestParameter<>(APP_TOKEN_HEADER, builder.tokenProvider.getAppToken()));
        }
        // A read-only view over the builder's list, so the list cannot be changed through
        // getRequestParameters.
        parameters = Collections.unmodifiableList(builder.parameters);
        requestBodyJsonObject = builder.requestBodyJsonObject;
        fileToUpload = builder.fileToUpload;
    }

    public String getRequestUrl() {
        return url;
    }

    public String getRequestMethod() {
        return method;
    }

    public int getType() {
        return type;
    }

    public List<RequestParameter> getHeaders() {
        return headers;
    }

    public List<RequestParameter> getRequestParameters() {
        return parameters;
    }

    @Nullable
    public JSONObject getRequestBodyJsonObject() {
        return requestBodyJsonObject;
    }

    @Nullable
    public FileToUpload getFileToUpload() {
        return fileToUpload;
    }

    @Override
    public String toString() {
        return "Url: " + url + " | Method: " + method;
    }

    public static class Builder {
        private String endpoint;
        private String url;
        private String method = "GET";
        private int type = 1;
        private final List<RequestParameter> headers = new ArrayList<>();
        private final List<RequestParameter> parameters = new ArrayList<>();
        // The app token of the settings, unless the caller gives its own provider.
        private AppTokenProvider tokenProvider = () -> SettingsManager.getInstance().getAppToken();
        private JSONObject requestBodyJsonObject;
        private FileToUpload fileToUpload;

        public Builder endpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder addHeader(RequestParameter header) {
            headers.add(header);
            return this;
        }

        public Builder addParameter(RequestParameter parameter) {
            parameters.add(parameter);
            return this;
        }

        /**
         * Replaces the settings-based default. Passing null means no app-token header is added.
         */
        public Builder tokenProvider(AppTokenProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        public Builder setRequestBodyJsonObject(JSONObject requestBodyJsonObject) {
            this.requestBodyJsonObject = requestBodyJsonObject;
            return this;
        }

        public Builder fileToUpload(FileToUpload fileToUpload) {
            this.fileToUpload = fileToUpload;
            return this;
        }

        /**
         * Each call builds a separate Request from the builder's current state and asks the token
         * provider again.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
