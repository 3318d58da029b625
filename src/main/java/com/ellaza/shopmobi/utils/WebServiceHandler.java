/*
 * Sends HTTP requests to the web services and returns each answer body as a string. POST requests
 * send the pairs as a URL-encoded form, while GET requests send nothing. Both paths share open for
 * timeouts and read for the body, and any IOException turns into "".
 */
package com.ellaza.shopmobi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Calls the web services. A call that fails gives "", so callers can trim and parse the answer either way.
 */
public class WebServiceHandler {

    /**
     * Fifteen seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the pairs form-encoded and returns the body of the answer.
     */
    public String getWebServiceData(String url, ArrayList<NameValuePair> postParameters) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : postParameters) {
                // Each pair after the first is joined with '&'. For example, token "a b" and
                // country_id "7" give "token=a+b&country_id=7".
                if (body.length() > 0) {
                    body.append('&');
                }
                // Both name and value are URL-encoded as UTF-8, and a null value is sent as an
                // empty one.
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written and the stream closed before read asks for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            // An HTTP error status makes getInputStream throw, so it also ends up here as "".
            return "";
        }
    }

    public String getWebServiceDataByGET(String url) {
        try {
            return read(open(url));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private String read(HttpURLConnection connection) throws IOException {
        // The stream is read to the end in 4096-byte chunks and decoded as UTF-8, whatever charset
        // the server names.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Disconnects even when reading fails.
            connection.disconnect();
        }
    }
}
