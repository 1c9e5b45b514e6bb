/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by Maven Central), with only what the
 * app calls: posts the envelope to the URL with the SOAPAction header and reads the answer.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    /** Asked for by callers; this stand-in keeps no request or response dumps. */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A null action is sent as it is here, while ksoap2 sends "" instead.
            connection.setRequestProperty("SOAPAction", soapAction);
            OutputStream out = connection.getOutputStream();
            out.write(envelope.write().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code >= 400) {
                try {
                    envelope.parse(connection.getErrorStream());
                } catch (IOException e) {
                    throw new IOException("HTTP " + code + ": " + e.getMessage(), e);
                }
                throw new IOException("HTTP " + code);
            }
            envelope.parse(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
