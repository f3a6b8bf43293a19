/*
 * Serializable base for parsed server replies, holding an optional error object that subclasses
 * get and set.
 */
package com.braderio.t9ikandian.http.retrofit.response;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private ErrorInfo error;

    public class ErrorInfo {
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BaseModel{"
                + "error=" + error
                + '}';
    }
}
