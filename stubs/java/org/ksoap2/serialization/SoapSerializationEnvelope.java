/*
 * Stand-in for the ksoap2-android SOAP client library: SoapSerializationEnvelope, the envelope
 * that writes and reads typed (xsi:type) SoapObject bodies.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * An envelope of SoapObjects with xsd-typed properties.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
