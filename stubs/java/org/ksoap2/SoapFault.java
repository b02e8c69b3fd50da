/*
 * Stand-in for the ksoap2-android SOAP client library: SoapFault, a SOAP Fault in the reply.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * The server answered with a SOAP Fault.
 */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public SoapFault(String faultcode, String faultstring) {
        // The message here is "code: string", while ksoap2's SoapFault message is the faultstring
        // alone.
        super(faultcode + ": " + faultstring);
    }
}
