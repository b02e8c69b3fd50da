/*
 * Stand-in for the ksoap2-android SOAP client library: AndroidHttpTransport, which POSTs the
 * envelope over java.net.HttpURLConnection (so the JVM http(s).proxyHost/Port settings apply) and
 * parses the reply into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

/**
 * HTTP transport of SOAP calls to one URL.
 */
public class AndroidHttpTransport {
    private final String url;
    private String xmlVersionTag = "";

    /** Keeps responseDump when set. */
    public boolean debug;
    public String responseDump;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /**
     * Sends envelope.bodyOut with the given SOAPAction and fills envelope.bodyIn from the reply.
     *
     * @throws org.ksoap2.SoapFault when the reply is a SOAP Fault
     * @throws XmlPullParserException when the reply is not a SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = (xmlVersionTag + envelope.write()).getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] reply = is == null ? new byte[0] : readAll(is);
            // Only the reply is kept here, unlike ksoap2, which also keeps requestDump when debug
            // is set.
            if (debug) {
                responseDump = new String(reply, "UTF-8");
            }
            if (status >= 400 && reply.length == 0) {
                throw new IOException("HTTP " + status);
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(reply), null);
            envelope.parse(parser);
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toByteArray();
    }
}
