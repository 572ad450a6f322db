// Stand-in for the message service library's wire format: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * How one message, a command type with its data or none, travels on a stream.
 */
public enum MessageProtocol {

    /**
     * One UTF string a message:
     * {@code <message type="T"><data><string key="k">v</string></data></message>}; no data element
     * means no data.
     */
    XML;

    public record Message(String type, MessageData data) {
    }

    public void write(DataOutputStream out, String type, MessageData data) throws IOException {
        StringWriter text = new StringWriter();
        try {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
            xml.writeStartElement("message");
            xml.writeAttribute("type", type);
            if (data != null) {
                xml.writeStartElement("data");
                for (Map.Entry<String, String> entry : data.getStrings().entrySet()) {
                    xml.writeStartElement("string");
                    xml.writeAttribute("key", entry.getKey());
                    xml.writeCharacters(entry.getValue());
                    xml.writeEndElement();
                }
                xml.writeEndElement();
            }
            xml.writeEndElement();
            xml.close();
        } catch (XMLStreamException e) {
            throw new IOException("Cannot write message " + type, e);
        }
        out.writeUTF(text.toString());
        out.flush();
    }

    public Message read(DataInputStream in) throws IOException {
        String type = null;
        MessageData data = null;
        try {
            XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(in.readUTF()));
            while (xml.hasNext()) {
                if (xml.next() == XMLStreamConstants.START_ELEMENT) {
                    switch (xml.getLocalName()) {
                        case "message" -> type = xml.getAttributeValue(null, "type");
                        case "data" -> data = new MessageData();
                        case "string" -> data.putString(xml.getAttributeValue(null, "key"), xml.getElementText());
                    }
                }
            }
        } catch (XMLStreamException e) {
            throw new IOException("Malformed message", e);
        }
        return new Message(type, data);
    }
}
