package com.draratix.android.sdk.network;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The result of an HTTP request: a Success carries the status code and the parsed body, a Failure
 * the code (0 when no response came) and an error message.
 */
public abstract class NetworkResponse<T> {
    private final int code;

    private NetworkResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** True for a Success with a 2xx status code. */
    public abstract boolean isResponseCodeSuccessful();

    public static final class Success<T> extends NetworkResponse<T> {
        private final T value;
        private final long length;
        private final Map<String, List<String>> headers;

        public Success(int code, T value, long length, Map<String, List<String>> headers) {
            super(code);
            this.value = value;
            this.length = length;
            this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        }

        public T getValue() {
            return value;
        }

        public long getLength() {
            return length;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override
        public boolean isResponseCodeSuccessful() {
            return getCode() >= 200 && getCode() < 300;
        }
    }

    public static final class Failure<T> extends NetworkResponse<T> {
        private final String errorMessage;

        public Failure(int code, String errorMessage) {
            super(code);
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public boolean isResponseCodeSuccessful() {
            return false;
        }
    }
}
