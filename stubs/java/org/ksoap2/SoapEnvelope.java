/*
 * Stand-in for the ksoap2-android SOAP client library: SoapEnvelope, which writes the SOAP 1.1
 * envelope of the outgoing SoapObject and reads the reply's body into a SoapObject.
 */
package org.ksoap2;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP envelope: bodyOut is sent, bodyIn is the body of the reply.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        // only SOAP 1.1 (VER11) is written and read
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * @return the envelope of bodyOut, an RPC-style call with typed parameters
     */
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Header />");
        sb.append("<v:Body>");
        sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace()))
                .append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            Object value = body.getProperty(i);
            // Any value other than Integer is typed d:string here, while ksoap2 types Long and
            // Boolean as xsd:long and xsd:boolean.
            String type = value instanceof Integer ? "d:int" : "d:string";
            sb.append('<').append(name).append(" i:type=\"").append(type).append("\">")
                    .append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        sb.append("</n0:").append(body.getName()).append('>');
        sb.append("</v:Body>");
        sb.append("</v:Envelope>");
        return sb.toString();
    }

    /**
     * Reads the reply into bodyIn: the first element of the Body becomes a SoapObject, a Fault is
     * thrown.
     */
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                    && "Body".equals(parser.getName())) {
                parser.nextTag();
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    bodyIn = null;
                    return;
                }
                if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                    throw readFault(parser);
                }
                String namespace = parser.getNamespace();
                String name = parser.getName();
                Object body = readElement(parser);
                bodyIn = body instanceof SoapObject ? body : new SoapObject(namespace, name);
                return;
            }
        }
        throw new XmlPullParserException("No SOAP Body in the reply");
    }

    /**
     * Reads the element at the parser (on its START_TAG) up to its END_TAG. An element with child
     * elements becomes a SoapObject of them; a text element becomes an Integer when its xsi:type
     * is int, else a String.
     */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        String type = parser.getAttributeValue(XSI, "type");
        SoapObject object = null;
        String namespace = parser.getNamespace();
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of the reply");
            }
        }
        if (object != null) {
            return object;
        }
        if (type != null && type.substring(type.indexOf(':') + 1).equals("int")) {
            return Integer.valueOf(text.toString().trim());
        }
        // Untyped text comes back as a plain String here, where ksoap2 gives a SoapPrimitive.
        return text.toString();
    }

    private static SoapFault readFault(XmlPullParser parser) throws XmlPullParserException, IOException {
        String code = null;
        String string = null;
        Object fault = readElement(parser);
        if (fault instanceof SoapObject) {
            SoapObject object = (SoapObject) fault;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                if ("faultcode".equals(object.getPropertyName(i))) {
                    code = String.valueOf(object.getProperty(i));
                } else if ("faultstring".equals(object.getPropertyName(i))) {
                    string = String.valueOf(object.getProperty(i));
                }
            }
        }
        return new SoapFault(code, string);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
