/*
 * Holds the outcome of one HTTP exchange: status code, header, body and any exception raised while
 * performing it. Every setter except the code's rejects null, so a field stays null only when it
 * was never set. The header has no getter and is exposed only through toString.
 */
package com.lornetec.live800lib.net.response;

import com.lornetec.live800lib.util.Preconditions;

public class HttpResponse {

    /**
     * -1 marks a response whose status code was never set.
     */
    private int responseCode = -1;
    private HttpResponseHeader header;
    private HttpResponseBody body;
    private Exception httpException;


    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setBody(HttpResponseBody body) {
        Preconditions.checkNotNull("body is null.", body);
        this.body = body;
    }

    public void setHeader(HttpResponseHeader header) {
        Preconditions.checkNotNull("header is null.", header);
        this.header = header;
    }

    public void setHttpException(Exception httpException) {
        Preconditions.checkNotNull("httpException is null.", httpException);
        this.httpException = httpException;
    }

    public HttpResponseBody getBody() {
        return body;
    }

    public Exception getHttpException() {
        return httpException;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "responseCode=" + responseCode +
                ", header=" + header +
                ", body=" + body +
                ", httpException=" + httpException +
                '}';
    }
}
