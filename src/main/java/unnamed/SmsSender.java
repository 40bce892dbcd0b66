package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

/**
 * Sends one text message over a MessageConnection, keeping one shared instance.
 */
public final class SmsSender
//短信发送控制
{
	private String messageBody;
	/**
	 * Static, so every caller sees the outcome of the most recent prepare or send.
	 */
	public static boolean sent;
	private String address; // SMS address
	public TextMessage message; // SMS string message to send
	public MessageConnection connection; // SMS connection
	private static SmsSender instance;

	/**
	 * Reusing the instance clears address, body and the sent flag. prepare must come after
	 * getInstance, not before.
	 */
	public static SmsSender getInstance() {
		if (SmsSender.instance == null)
		{
			SmsSender.instance = new SmsSender();
		} 
		else
		{
			SmsSender.instance.reset();
		}
		return SmsSender.instance;
	}

	private SmsSender(){
		this.reset();
	}
	
	/**
	 * Clears sent, so isSent reports false until a send succeeds.
	 */
	public final synchronized void prepare(final String szAddress, String tmpMsg) {
		address = "sms://" + szAddress;
		// A null or empty body is replaced with a fixed text, so send never carries an empty
		// payload.
		if (tmpMsg == null || tmpMsg.equals("")) {
			tmpMsg = "[WARN] Error formatted message!";  
		}
		messageBody = tmpMsg;
		System.out.println("[发送号码] " + szAddress);
		System.out.println("[发送内容] " + messageBody);
		sent = false;
	}

	public final boolean send() throws SecurityException {
		try {
			// Needs a prior prepare. After reset the address is null.
			connection = (MessageConnection) Connector.open(address);
			message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setAddress(address);
			message.setPayloadText(messageBody);

			connection.send(message);
			sent = true;
			System.out.println("[SMS] SMS sent m_szAddress:)  " + address);
		}
		catch (IOException e) {
			sent = false;
			System.out.println(e + "[SMS] SMS sent IOException error!");
		}
		catch (IllegalMonitorStateException e) {
			sent = false;
			System.out.println(e + "[SMS] SMS sent IllegalMonitorStateException error!");
		}
		catch(SecurityException e){
			sent = false;
			System.out.println(e + "[SMS] SMS sent SecurityException error!");
			// When sending is refused, an alarm for the midlet class is registered at the current
			// time. Any failure of that call is ignored.
			try {
				Date alarmTime = new Date();
				PushRegistry.registerAlarm(DialogueText.midlet.getClass().getName(), alarmTime.getTime());
			} catch (Exception e1) {}
		}
		// Runs on every path, so the connection is closed whether sending succeeded or failed.
		message = null;
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				System.out.println("[SMS] Close SMS connection error caught!");
			}
		}
		return sent;
	}


	private void reset() {
		SmsSender.sent = false;
		address = null;
		messageBody = null;
	}

	public synchronized static boolean isSent() {
		return SmsSender.sent;
	}


}
