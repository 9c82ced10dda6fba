/*
 * Builds and controls a single-session FIX initiator. The public constructor turns a target ID and
 * port into session settings, keeps the session ID that later requests are sent on, and wraps the
 * given application in a socket initiator. connect and disconnect then start and stop that
 * initiator. Subclasses reuse the null and currency-pair checks before building messages.
 */
package messenger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import quickfix.ConfigError;
import quickfix.DefaultMessageFactory;
import quickfix.FileStoreFactory;
import quickfix.Initiator;
import quickfix.RuntimeError;
import quickfix.SessionID;
import quickfix.SessionSettings;
import quickfix.SocketInitiator;

// Manages the FIX initiator connection shared by the pricing and trading messengers
class FXConnectionMessenger
{
	public static final String DEFAULT_SESSION_ID_1 = "CAPLIN_FIX_RATES1";
	public static final String DEFAULT_SESSION_ID_2 = "CAPLIN_FIX_RATES2";
	public static final int DEFAULT_PORT_1 = 14045;
	public static final int DEFAULT_PORT_2 = 14046;

	protected Initiator initiator;
	protected SessionID sessionID;

	/**
	 * Settings shared by every session; initialiseFields appends a [SESSION] section holding the
	 * target ID, the port and no encryption.
	 */
	private static final String DEFAULT_INITIATOR_SETTINGS =
			"[DEFAULT]\n"
			+ "ConnectionType=initiator\n"
			+ "ReconnectInterval=10\n"
			+ "HeartBtInt=20\n"
			+ "DataDictionary=DataDictionary.xml\n"
			+ "FileLogPath=./log\n"
			+ "FileStorePath=./log\n"
			+ "SocketConnectHost=localhost\n"
			+ "StartTime=00:00:00\n"
			+ "EndTime=00:00:00\n"
			+ "ResetOnLogon=Y\n"
			+ "ResetOnLogout=Y\n"
			+ "ResetOnDisconnect=Y\n"
			+ "ResetOnError=Y\n"
			+ "BeginString=FIX.4.4\n"
			+ "SenderCompID=FIXCLIENT\n";

	// CONSTRUCTORS

	// constructor for derived classes
	FXConnectionMessenger(FXConnectionListener listener, Initiator initiator)
	{
		// Uses an initiator supplied by the caller; this constructor does not set sessionID.
		this.initiator = initiator;
		new FXConnectionApplication(listener);
	}

	public FXConnectionMessenger(FXConnectionApplication application, String serverID, int portNumber)
	{
		// Both checks run before any settings are built, so a null argument fails with
		// IllegalArgumentException.
		checkForNull(serverID);
		checkForNull(application);
		initialiseFields(application, serverID, portNumber);
	}

	// PUBLIC METHODS

	public void connect()
	{
		try
		{
			// start returns without waiting for logon; the listener learns of success later, when
			// onLogon calls onConnect.
			initiator.start();
		}
		catch(ConfigError ce)
		{
			throw new RuntimeException("Cannot connect! Config error: " + ce.getMessage(), ce);
		}
		catch(RuntimeError re)
		{
			throw new RuntimeException("Cannot connect! Runtime error: " + re.getMessage(), re);
		}
	}

	public void disconnect()
	{
		initiator.stop();
	}

	// PROTECTED METHODS

	protected void initialiseFields(FXConnectionApplication fixApp, String targetCompID, int portNumber)
	{
		try
		{
			// For example, target CAPLIN_FIX_RATES1 and port 14045 add
			// TargetCompID=CAPLIN_FIX_RATES1 and SocketConnectPort=14045 under [SESSION].
			InputStream is = new ByteArrayInputStream((DEFAULT_INITIATOR_SETTINGS
					+ "\n[SESSION]\n"
					+ "TargetCompID=" + targetCompID + "\n"
					+ "EncryptMethod=0\n"
					+ "SocketConnectPort=" + portNumber + "\n").getBytes());
			SessionSettings settings = new SessionSettings(is);
			is.close();

			Iterator<SessionID> i = settings.sectionIterator();
			// The text has one session section, so the first ID from the iterator is that session,
			// built from FIX.4.4, FIXCLIENT and the target ID.
			sessionID = i.next();

			initiator = new SocketInitiator(fixApp, new FileStoreFactory(settings), settings, null,
					new DefaultMessageFactory());
		}
		catch(IOException ie)
		{
			throw new RuntimeException("Error reading properties file: " + ie.getMessage(), ie);
		}
		catch(ConfigError ce)
		{
			throw new RuntimeException("Error initialising socket: " + ce.getMessage(), ce);
		}
	}

	protected static void checkForNull(Object o)
	{
		if(o == null)
			throw new IllegalArgumentException("Arguments must not be null!");
	}

	protected void checkCurrencyPair(String currencyPair)
	{
		checkForNull(currencyPair);

		// Only uppercase letters pass: GBP/USD is accepted, while gbp/usd and GBPUSD are rejected.
		if(!currencyPair.matches("[A-Z][A-Z][A-Z]/[A-Z][A-Z][A-Z]"))
			throw new IllegalArgumentException("currencyPair must be in the format XXX/YYY");
	}
}
