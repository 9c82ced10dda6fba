/*
 * Bridges QuickFIX/J session callbacks to an FXConnectionListener. Logon and logout become
 * onConnect and onDisconnect. Incoming application messages go to crack, which dispatches them to
 * the onMessage overloads that subclasses define. Every other callback only writes a debug log
 * entry. The listener is fixed at construction and shared with subclasses, which cast it to their
 * own listener type.
 */
package messenger;

import org.apache.log4j.LogMF;
import org.apache.log4j.Logger;

import quickfix.Application;
import quickfix.DoNotSend;
import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.MessageCracker;
import quickfix.RejectLogon;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;

class FXConnectionApplication extends MessageCracker implements Application
{
	/**
	 * Never null after construction; subclasses cast it to the pricing or trading listener they
	 * were built with.
	 */
	protected FXConnectionListener listener;

	private final Logger LOGGER = Logger.getLogger(FXConnectionApplication.class);

	// CONSTRUCTORS

	FXConnectionApplication(FXConnectionListener listener)
	{
		if(listener == null)
			throw new IllegalArgumentException("listener must not be null!");

		this.listener = listener;
	}

	// PUBLIC METHODS

	@Override
	public void fromAdmin(Message msg, SessionID sessionID) throws FieldNotFound, IncorrectDataFormat,
			IncorrectTagValue, RejectLogon
	{
		LogMF.debug(LOGGER, "fromAdmin: message={0}, sessionID={1}", new Object[]{msg, sessionID});
	}

	@Override
	public void fromApp(Message msg, SessionID sessionID) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue,
			UnsupportedMessageType
	{
		// Dispatch runs before logging, so if crack throws, the debug line for this message is not
		// written.
		crack(msg, sessionID);
		LogMF.debug(LOGGER, "fromApp: message={0}, sessionID={1}", new Object[]{msg, sessionID});
	}

	@Override
	public void onCreate(SessionID sessionID)
	{
		LogMF.debug(LOGGER, "onCreate: message={0}, sessionID={1}", new Object[]{sessionID});
	}

	@Override
	public void onLogon(SessionID sessionID)
	{
		listener.onConnect();
		LogMF.debug(LOGGER, "onLogon: message={0}, sessionID={1}", new Object[]{sessionID});
	}

	@Override
	public void onLogout(SessionID sessionID)
	{
		listener.onDisconnect();
		LogMF.debug(LOGGER, "onLogout: message={0}, sessionID={1}", new Object[]{sessionID});
	}

	@Override
	public void toAdmin(Message msg, SessionID sessionID)
	{
		LogMF.debug(LOGGER, "toAdmin: message={0}, sessionID={1}", new Object[]{msg, sessionID});
	}

	@Override
	public void toApp(Message msg, SessionID sessionID) throws DoNotSend
	{
		LogMF.debug(LOGGER, "toApp: message={0}, sessionID={1}", new Object[]{msg, sessionID});
	}
}
