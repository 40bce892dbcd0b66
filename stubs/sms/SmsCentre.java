/*
 * Stand-in for the phone's SMS service, not a real network: MicroEmulator loads it with
 * "--impl sms.SmsCentre". It answers Connector.open("sms://NUMBER") with a MessageConnection whose
 * send prints the address and the text and keeps the message in lastSent.
 */
package sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsCentre extends ConnectorAdapter implements ImplementationInitialization {

    /**
     * The last message delivered, or null.
     */
    public static TextMessage lastSent;

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new SmsConnection();
    }

    static class SmsConnection implements MessageConnection {

        /**
         * The type is ignored and every message is a text message, whereas WMA gives a binary
         * message for the binary type.
         */
        public Message newMessage(String type) {
            return new Sms();
        }

        public Message newMessage(String type, String address) {
            Message message = newMessage(type);
            message.setAddress(address);
            return message;
        }

        /**
         * Always one segment here, while WMA counts the segments the message needs.
         */
        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("receiving is not supported");
        }

        /**
         * Fails with an IOException when the address has no number after "sms://".
         */
        public void send(Message message) throws IOException {
            String address = message.getAddress();
            if (address == null || address.length() <= "sms://".length()) {
                throw new IOException("no number in address " + address);
            }
            TextMessage text = (TextMessage) message;
            System.out.println("[SMS centre] to " + address + ": " + text.getPayloadText());
            lastSent = text;
        }

        /**
         * The listener is ignored here, whereas WMA notifies it when a message arrives.
         */
        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    static class Sms implements TextMessage {

        private String address;
        private String text;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
