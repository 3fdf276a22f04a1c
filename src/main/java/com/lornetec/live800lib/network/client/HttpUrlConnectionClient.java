/*
 * Runs HTTP GET and POST requests described by HttpRequest over HttpURLConnection and reports
 * results through HttpCallback. Each public method checks the callback on the calling thread and
 * hands a Runnable to HttpExecutor, which calls execute with a method name and a mode byte.
 * execute opens the connection and applies the request's timeouts and headers. For POST it writes
 * the body through writeRequestBody, either a plain body or a multipart file, both streamed by
 * copyStream with progress. It then reads the headers and status and passes the response body
 * stream to the callback. Local failures carry code 112, and non-200 replies carry the status
 * prefixed with 31.
 */
package com.lornetec.live800lib.network.client;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.net.HttpCallback;
import com.lornetec.live800lib.net.response.HttpResponse;
import com.lornetec.live800lib.net.response.HttpResponseBody;
import com.lornetec.live800lib.net.response.HttpResponseHeader;
import com.lornetec.live800lib.net.thread.HttpExecutor;
import com.lornetec.live800lib.network.request.HttpRequest;
import com.lornetec.live800lib.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpUrlConnectionClient implements HttpClient {

    /**
     * Mode used by get, post and getUncompressed. A POST body comes from the request's
     * HttpRequestBody, or is written by the callback through onStream when the body yields no
     * stream.
     */
    private final byte downloadMode = 1;
    /**
     * Mode used only by upload: the POST body is one multipart part built from the file fields in
     * the request header.
     */
    private final byte uploadMode = 0x2;

    /**
     * Only the callback is checked here. A null request still reaches execute on the executor
     * thread and is reported there through the callback with code 112.
     */
    @Override
    public void get(final HttpRequest request, @NonNull final HttpCallback callback) {

        //check input parameter
        Preconditions.checkNotNull("callback is null.", callback);

        //execute request
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute("GET", request, callback, downloadMode);
            }
        });

    }

    @Override
    public void post(HttpRequest request, @NonNull final HttpCallback callback) {

        //check input parameter
        Preconditions.checkNotNull("callback is null.", callback);

        //execute request
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute("POST", request, callback, downloadMode);
            }
        });
    }

    @Override
    public void upload(HttpRequest request, @NonNull final HttpCallback callback) {

        //check input parameter
        Preconditions.checkNotNull("callback is null.", callback);

        //execute request
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute("POST", request, callback, uploadMode);
            }
        });

    }

    /**
     * The Accept-Encoding: identity entry is put into the request's own header map before
     * scheduling, so request must be non-null here and the entry stays on the request.
     */
    @Override
    public void getUncompressed(HttpRequest request, @NonNull final HttpCallback callback) {

        //check input parameter
        Preconditions.checkNotNull("callback is null.", callback);

        //uncompressed
        request.getHeader().putHeader("Accept-Encoding", "identity");

        //execute request
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute("GET", request, callback, downloadMode);
            }
        });

    }

    /**
     * 实际执行网络操作方法
     *
     * @param method   请求方法,GET,POST
     * @param request  请求
     * @param callback 回调
     * @param mode     请求方式
     */
    private void execute(String method, HttpRequest request, HttpCallback callback, byte mode) {

        //response
        HttpResponse response = new HttpResponse();

        //check request host and method
        if (request == null || request.buildQueryUrl() == null || "".equals(request.buildQueryUrl())) {
            // A null request or an empty URL is answered through the callback with code 112
            // instead of an exception, and request is passed on as null in the first case.
            response.setResponseCode(112);
            response.setHttpException(new IllegalArgumentException("request or url is null,or url is empty."));
            callback.onResponse(request, response);
            return;
        }

        //check method
        if (!"GET".equals(method) && !"POST".equals(method)) {
            // Unlike the checks above, a wrong method name throws instead of reaching the
            // callback; the four public methods pass only GET or POST.
            throw new IllegalArgumentException("method must be GET or POST.");
        }

        //declared http connection
        HttpURLConnection connection = null;

        try {

            //create http connection
            URL url = new URL(request.buildQueryUrl());
            // A malformed URL or a failure to open the connection raises an IOException, which the
            // catch block below hands to the callback.
            connection = (HttpURLConnection) url.openConnection();

            //http request method
            connection.setRequestMethod(method);

            //set connect timeout mills
            if (request.getConnectionTimeout() > 0) {
                // Timeouts keep the connection defaults while the request still holds -1, because
                // HttpRequest only stores values above zero.
                connection.setConnectTimeout(request.getConnectionTimeout());
            }

            //set read timeout mills
            if (request.getReadTimeout() > 0) {
                connection.setReadTimeout(request.getReadTimeout());
            }

            //allow read data
            connection.setDoInput(true);

            //allow write data
            if ("POST".equals(method)) {
                // Only POST sets doOutput, and the body step below is keyed on getDoOutput, so a
                // GET never writes a body even when the request carries one.
                connection.setDoOutput(true);
            }

            //disallow use cache
            connection.setUseCaches(false);

            //apply request headers
            applyRequestHeaders(request, connection);

            //connect to server
            connection.connect();

            //write parameters if needed
            if (connection.getDoOutput()) {
                writeRequestBody(connection, request, response, callback, mode);
                // writeRequestBody reports its own failures by setting 112 and calling onResponse.
                // Returning here keeps the callback from being called a second time.
                if (112 == response.getResponseCode()) return;
            }

            //read response headers
            readResponseHeaders(connection, response);

            //get response code
            int responseCode = connection.getResponseCode();
            // HttpURLConnection gives -1 when the reply is not valid HTTP; throwing sends that
            // case to the catch block.
            if (responseCode < 0) {
                throw new IOException("server code: " + responseCode);
            }
            response.setResponseCode(responseCode);
            if (200 != responseCode) {
                response.setHttpException(new Exception("server code: " + responseCode));
                // Any status other than 200 gets 31 put in front of it, for example 404 becomes
                // 31404 and 500 becomes 31500. Other 2xx codes such as 204 take this path as well.
                response.setResponseCode(Integer.parseInt("31" + responseCode));
                callback.onResponse(request, response);
                return;
            }

            //get response input stream
            InputStream inputStream = connection.getInputStream();

            //read data from inputStream
            HttpResponseBody body = new HttpResponseBody();
            // getContentLength gives -1 when the length is unknown. The stream is not read here,
            // and the finally block disconnects as soon as onResponse returns, so the callback has
            // to read the body inside onResponse.
            body.setInputStream(inputStream, connection.getContentLength());
            response.setBody(body);

            //callback
            callback.onResponse(request, response);

        } catch (IOException e) {
            // Only a negative code is replaced with 112. A code already recorded in this call,
            // such as the 200 set before the body stream is opened, is kept.
            if (response.getResponseCode() < 0) {
                response.setResponseCode(112);
            }
            response.setHttpException(e);
            callback.onResponse(request, response);
        } finally {

            if (connection != null) {
                // Runs on every exit from the try, early returns included, so any connection that
                // was opened gets released.
                connection.disconnect();
            }

        }

    }

    /**
     * apply request headers
     *
     * @param request    request
     * @param connection connection
     */
    private void applyRequestHeaders(HttpRequest request, HttpURLConnection connection) {
        // Nothing is applied when any level is missing. setRequestProperty replaces a value the
        // connection already holds for the same name.
        if (request == null || connection == null) return;
        if (request.getHeader() == null) return;
        if (request.getHeader().getHeaderProperties() == null) return;

        Map<String, String> propertyMap = request.getHeader().getHeaderProperties();
        Set<String> key = propertyMap.keySet();
        for (String k : key) {
            String value = propertyMap.get(k);
            connection.setRequestProperty(k, value);
        }

    }

    /**
     * write request body
     *
     * @param connection connection
     * @param request    request
     * @param response   response
     * @param callback   callback
     * @param mode       request mode
     */
    private void writeRequestBody(HttpURLConnection connection, HttpRequest request, HttpResponse response, HttpCallback callback, byte mode) {

        // These guards return without a callback, so execute goes on to read the response.
        if (connection == null) return;
        if (request == null) return;
        if (response == null) return;

        //check callback
        if (callback == null) {
            throw new IllegalArgumentException("HttpCallback is null.");
        }

        try {

            // Any IOException in this method, from opening the stream onward, becomes code 112 in
            // the catch at the end.
            OutputStream outputStream = connection.getOutputStream();

            //write request body according to request mode
            if (downloadMode == mode) {    //download mode

                //注意：这种写请求体的方法会删除HttpRequestBody中的数据
                InputStream inputStream = null;
                // toInputStream may fold the body's fields into its text, as the note above says.
                // A body with no stream, text or fields yields null.
                if (request.getBody() != null) {
                    //get input stream
                    inputStream = request.getBody().toInputStream();
                }

                if (inputStream == null) {
                    // With no stored body, the callback writes the body itself into the
                    // connection's stream. That stream is closed after onStream returns, so
                    // writing has to finish inside the call.
                    callback.onStream(outputStream);
                } else {
                    //read data from inputStream and write to outputStream.
                    copyStream(inputStream, outputStream, request, response, callback);
                    inputStream.close();
                }

            } else if (uploadMode == mode) {    //upload mode

                //check header
                if (request.getHeader() == null) {
                    response.setResponseCode(112);
                    response.setHttpException(new IllegalArgumentException("request header is null."));
                    callback.onResponse(request, response);
                    return;
                }

                // These fields are filled by HttpRequest.uploadFile, which also sets the multipart
                // Content-Type header with the same boundary.
                String boundary = request.getHeader().getFileBoundary();
                String filePath = request.getHeader().getFilePath();
                String fileName = request.getHeader().getFileName();
                long fileLength = request.getHeader().getFileLength();

                //check file
                if (boundary == null || "".equals(boundary)
                        || filePath == null || !new File(filePath).exists()
                        || fileName == null || "".equals(fileName)
                        || fileLength < 0) {
                    // fileLength still holds its -1 default when uploadFile was never called, so a
                    // header without upload data is rejected here.
                    response.setResponseCode(112);
                    response.setHttpException(new IllegalArgumentException("cannot upload file, request header is illegal."));
                    callback.onResponse(request, response);
                    return;
                }

                //---------------------------------------------------------------//
                //------------------set multi-part head data----------------------//
                //---------------------------------------------------------------//

                outputStream.write(("--" + boundary + "\r\n").getBytes());
                // After the opening delimiter, the part headers give the field name file, the file
                // name, a type and the length, and the blank line that follows separates them from
                // the raw file bytes.
                outputStream.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n").getBytes());
                outputStream.write("Content-Type: multipart/form-data\r\n".getBytes());
                outputStream.write(("Content-Length: " + fileLength + "\r\n").getBytes());
                outputStream.write("\r\n".getBytes());

                //create file input stream object
                InputStream inputStream = new FileInputStream(filePath);
                // The try/finally closes the file stream even when the copy or the
                // closing-delimiter write throws.
                try {

                //copy stream to outputStream
                copyStream(inputStream, outputStream, request, response, callback);

                //---------------------------------------------------------------//
                //------------------set multi-part foot data----------------------//
                //---------------------------------------------------------------//

                //set multi-part footer data
                outputStream.write(("\r\n--" + boundary + "--\r\n").getBytes());

                } finally {
                //close input stream
                inputStream.close();
                }
            } else {
                // Any other mode writes nothing and returns without closing the output stream.
                return;
            }

            //close outputStream when we have finish all write operation
            outputStream.close();

        } catch (IOException e) {
            // The 112 set here is what execute checks right after this call, so it stops before
            // reading a response.
            response.setResponseCode(112);
            response.setHttpException(e);
            callback.onResponse(request, response);
        }

    }

    /**
     * read headers from response
     *
     * @param connection connection
     * @param response   response object
     */
    private void readResponseHeaders(HttpURLConnection connection, HttpResponse response) {
        if (connection == null || response == null) return;

        //read header properties
        Map<String, List<String>> headerProperties = connection.getHeaderFields();
        // headerProperties keeps every value for each name, while headerMap holds one value per
        // name from getHeaderField, which gives the last value when a name repeats.
        HttpResponseHeader header = new HttpResponseHeader();
        Map<String, String> headerMap = new HashMap<>(5);
        Set<String> keys = headerProperties.keySet();
        for (String k : keys) {
            headerMap.put(k, connection.getHeaderField(k));
        }
        header.setHeaderProperties(headerProperties);
        header.setHeaderMap(headerMap);
        response.setHeader(header);

    }

    /**
     * copy data from inputStream to outputStream
     *
     * @param inputStream  inputStream
     * @param outputStream outputStream
     * @throws IOException IOException
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream, HttpRequest request, HttpResponse response, HttpCallback callback) throws IOException {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null.");
        }

        //check stream
        if (inputStream == null || outputStream == null) {
            response.setResponseCode(112);
            response.setHttpException(new IllegalArgumentException("InputStream or OutputStream is null."));
            callback.onResponse(request, response);
            return;
        }

        //streaming mode
        int maxCacheSize = 512 * 4;
        // Copies in chunks of 2048 bytes (512 * 4).
        int cacheSize = maxCacheSize;

        // The byte count from available() serves as the total for progress. When it is zero or
        // less, progress goes straight to 100 and nothing is copied.
        int inputStreamLength = inputStream.available();
        byte[] buff;
        if (inputStreamLength <= 0) {
            callback.onProgress(100);
            return;
        }

        callback.onProgress(0);
        long totalNum = 0;
        int tmpRate = 0;
        buff = new byte[cacheSize];
        int num;
        while ((num = inputStream.read(buff)) != -1) {
            outputStream.write(buff, 0, num);
            // Flushing after each chunk pushes the bytes onto the connection as progress is
            // reported.
            outputStream.flush();
            totalNum += num;

            // Example: with 5000 bytes available and reads of 2048, the percents are 40, 81, then
            // 100. A percent is reported only when it rises, and values above 100 (more bytes read
            // than available() gave) are skipped.
            int percent = (int) (100L * totalNum / inputStreamLength);

            if (percent > tmpRate && percent <= 100) {
                tmpRate = percent;
                callback.onProgress(percent);
            }
        }

        outputStream.flush();
        // Sends a final 100 when the last reported percent fell short, for example when the stream
        // delivered fewer bytes than available() reported.
        if (tmpRate < 100) {
            callback.onProgress(100);
        }

    }

    @Override
    public String toString() {
        return "HttpUrlConnectionClient{}";
    }
}
