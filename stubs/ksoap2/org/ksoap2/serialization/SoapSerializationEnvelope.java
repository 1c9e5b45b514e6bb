/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by Maven Central), with
 * only what the app calls: writes the request as a SOAP 1.1 envelope and reads the answer, whose
 * response element's first value getResponse() gives.
 */
package org.ksoap2.serialization;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** SOAP version asked for; this stand-in speaks SOAP 1.1 (version 110) only. */
    public final int version;
    public Object bodyOut;
    /** Properties in the method's namespace, as a .NET service expects; else unqualified. */
    public boolean dotNet;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return response;
    }

    /** The request as an XML document. */
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        String method = dotNet ? body.name : "n0:" + body.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(body.namespace)).append("\">");
        for (Map.Entry<String, Object> property : body.properties.entrySet()) {
            xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        return xml.append("</").append(method).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads an answer; a SOAP fault, or anything that is no SOAP envelope, throws. */
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("no SOAP answer: " + e.getMessage(), e);
        }
        Element body = child(envelope, "Body");
        Element answer = body == null ? null : child(body, null);
        if (answer == null) {
            throw new IOException("no SOAP body");
        }
        // A fault throws an IOException here, while ksoap2 keeps it in bodyIn and throws a
        // SoapFault from getResponse().
        if ("Fault".equals(answer.getLocalName())) {
            Element reason = child(answer, "faultstring");
            throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
        }
        Element value = child(answer, null);
        // This stub keeps the text as a String, while ksoap2 gives a SoapPrimitive or SoapObject.
        response = value == null ? null : value.getTextContent();
    }

    /** The first child element with that local name, or the first of all when name is null. */
    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
