package messenger;

import quickfix.Initiator;
import quickfix.Session;
import quickfix.SessionNotFound;
import quickfix.field.ClOrdID;
import quickfix.field.OrdType;
import quickfix.field.OrderQty;
import quickfix.field.Price;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.field.TransactTime;
import quickfix.fix44.NewOrderSingle;

/*
 * Works with FXTradingListener to execute trades of particular currency pairs and receive their reports
 */
public class FXTradingMessenger extends FXConnectionMessenger
{
	// CONSTRUCTORS

	FXTradingMessenger(FXTradingListener listener, Initiator initiator)
	{
		super(listener, initiator);
	}

	public FXTradingMessenger(FXTradingListener listener)
	{
		this(listener, FXConnectionMessenger.DEFAULT_SESSION_ID_2, FXConnectionMessenger.DEFAULT_PORT_2);
	}

	public FXTradingMessenger(FXTradingListener listener, String serverID, int portNumber)
	{
		// A null serverID is refused with IllegalArgumentException.
		super(new FXTradingApplication(listener), serverID, portNumber);
	}

	// PUBLIC METHODS

	// send an order for the specified currency pair; its report arrives through onTradeReport
	public void executeTrade(String username, String clientOrderID, String currencyPair, double amount, char side,
			double price)
	{
		// A badly formed or null pair throws IllegalArgumentException here, before any message is
		// built, so a bad argument fails the same way whether or not a session is connected.
		checkCurrencyPair(currencyPair);
		try
		{
			Session.sendToTarget(createNewOrderSingle(username, clientOrderID, currencyPair, amount, side, price),
					sessionID);
		}
		catch(SessionNotFound e)
		{
			// SessionNotFound is checked, so it is rethrown unchecked with the cause kept, and
			// callers need no throws clause.
			throw new RuntimeException("Session not found error: " + e.getMessage(), e);
		}
	}

	// PRIVATE METHODS

	private NewOrderSingle createNewOrderSingle(String username, String clientOrderID, String currencyPair,
			double amount, char side, double price)
	{
		// Every order is a limit order, so price is its limit; the no-argument TransactTime takes
		// the current time.
		NewOrderSingle order = new NewOrderSingle(new ClOrdID(clientOrderID), new Side(side), new TransactTime(),
				new OrdType(OrdType.LIMIT));
		order.set(new Symbol(currencyPair));
		order.set(new OrderQty(amount));
		order.set(new Price(price));
		order.set(new Text(username));// the server returns the username in the execution report's Text

		return order;
	}
}
