// Stand-in for the Cellit SMS-alerts SOAP service (https://www.cellitstudio.com/internal/webservice.php,
// operation urn:cellit#subscribe).
package com.quanevan.standin;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the SOAP 1.1 subscribe call (userid, password, phone, keyword, acceptterms) and answers
 * subscribeResponse with an int: the subscription number (non-zero) when the phone is subscribed,
 * 0 when the number, keyword or terms are refused. A wrong account, a wrong SOAPAction or an
 * unreadable envelope get a SOAP fault (HTTP 500).
 */
public class CellitHandler implements Handler {

    static final String PATH = "/internal/webservice.php";
    static final String NAMESPACE = "urn:cellit";
    static final String SOAP_ACTION = "urn:cellit#subscribe";
    /** The one account and keyword the service holds. */
    static final String USER_ID = "demo_user";
    static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    static final String KEYWORD = "MAXANDROID";

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
            + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>";
    private static final String ENVELOPE_END = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

    /** Subscribed phone to its subscription number. */
    private final Map<String, Integer> subscriptions = new LinkedHashMap<String, Integer>();
    private int nextNumber = 1001;

    @Override
    public Response handle(Request request) throws Exception {
        if (!request.path.equals(PATH)) {
            return null;
        }
        if (!request.method.equals("POST")) {
            return fault("SOAP-ENV:Client", "Only POST is supported");
        }
        String action = request.headers.get("soapaction");
        if (action == null || !action.replace("\"", "").trim().equals(SOAP_ACTION)) {
            return fault("SOAP-ENV:Client", "Unknown SOAPAction");
        }
        Element call;
        try {
            call = readCall(request.body);
        } catch (Exception e) {
            return fault("SOAP-ENV:Client", "Malformed envelope: " + e.getMessage());
        }
        if (call == null || !NAMESPACE.equals(call.getNamespaceURI())
                || !"subscribe".equals(call.getLocalName())) {
            return fault("SOAP-ENV:Client", "Unknown operation");
        }
        if (!USER_ID.equals(child(call, "userid")) || !PASSWORD.equals(child(call, "password"))) {
            return fault("SOAP-ENV:Client", "Authentication failed");
        }
        String phone = child(call, "phone");
        int result = 0;
        // a 10-digit North American number: the area code does not start with 0 or 1
        if (KEYWORD.equals(child(call, "keyword")) && "1".equals(child(call, "acceptterms"))
                && phone != null && phone.matches("[2-9]\\d{9}")) {
            synchronized (subscriptions) {
                Integer number = subscriptions.get(phone);
                if (number == null) {
                    number = nextNumber++;
                    subscriptions.put(phone, number);
                }
                result = number;
            }
        }
        return Response.xml(ENVELOPE_START + "<ns1:subscribeResponse xmlns:ns1=\"" + NAMESPACE + "\">"
                + "<return xsi:type=\"xsd:int\">" + result + "</return></ns1:subscribeResponse>"
                + ENVELOPE_END);
    }

    /** The subscribed phone numbers, in the order they were subscribed. */
    public List<String> subscribedPhones() {
        synchronized (subscriptions) {
            return new ArrayList<String>(subscriptions.keySet());
        }
    }

    /** The first element inside the envelope's Body, or null. */
    private static Element readCall(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Element envelope = document.getDocumentElement();
        if (!"Envelope".equals(envelope.getLocalName())) {
            return null;
        }
        for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                    if (m instanceof Element) {
                        return (Element) m;
                    }
                }
            }
        }
        return null;
    }

    /** The trimmed text of the call's child element with that local name, or null. */
    private static String child(Element call, String name) {
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    private static Response fault(String code, String message) {
        String body = ENVELOPE_START + "<SOAP-ENV:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></SOAP-ENV:Fault>"
                + ENVELOPE_END;
        return new Response(500, "text/xml; charset=utf-8", body);
    }
}
