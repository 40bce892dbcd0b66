package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import sms.SmsCentre;

public class SmsTest {

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void sendDeliversTheTextThroughTheSmsCentre() {
        SmsSender s = SmsSender.getInstance();
        s.prepare("0901234567", "Xin chào");
        assertTrue(s.send());
        assertTrue(SmsSender.isSent());
        assertEquals("sms://0901234567", SmsCentre.lastSent.getAddress());
        assertEquals("Xin chào", SmsCentre.lastSent.getPayloadText());

        s = SmsSender.getInstance();
        s.prepare("0901234567", "");
        assertTrue(s.send());
        // An empty text is replaced by a fixed warning text, and send still succeeds.
        assertEquals("an empty text is replaced", "[WARN] Error formatted message!", SmsCentre.lastSent.getPayloadText());
    }

    @Test
    public void sendToAnAddressWithoutNumberFails() {
        SmsSender s = SmsSender.getInstance();
        s.prepare("", "Xin chào");
        assertFalse(s.send());
        assertFalse(SmsSender.isSent());
    }
}
