/*
 * Sends subscribe and unsubscribe requests for a currency pair over the session the parent class
 * set up; replies reach the listener through FXPricingApplication. Both requests come from one
 * helper and differ only in the subscription request type.
 */
package messenger;

import quickfix.Initiator;
import quickfix.Session;
import quickfix.SessionNotFound;
import quickfix.StringField;
import quickfix.field.MDEntryType;
import quickfix.field.MDReqID;
import quickfix.field.MDUpdateType;
import quickfix.field.MarketDepth;
import quickfix.field.SubscriptionRequestType;
import quickfix.field.Symbol;
import quickfix.fix44.MarketDataRequest;

/*
 * Works with FXPricingListener to subscribe to price updates of particular currency pairs
 */
public class FXPricingMessenger extends FXConnectionMessenger
{
	// CONSTRUCTORS
	
	FXPricingMessenger(FXPricingListener listener, Initiator initiator)
	{
		super(listener, initiator);
	}
	
	public FXPricingMessenger(FXPricingListener listener)
	{
		// Defaults to session CAPLIN_FIX_RATES1 on port 14045.
		this(listener, FXConnectionMessenger.DEFAULT_SESSION_ID_1, FXConnectionMessenger.DEFAULT_PORT_1);
	}

	public FXPricingMessenger(FXPricingListener listener, String serverID, int portNumber)
	{
		super(new FXPricingApplication(listener), serverID, portNumber);
	}

	// PUBLIC METHODS

	// request subscription for receiving price updates of specified currency pair
	public void subscribe(String currencyPair)
	{
		checkCurrencyPair(currencyPair);
		try
		{
			// The pair is validated first, so a bad pair throws before anything is sent; a
			// SessionNotFound is rethrown unchecked.
			Session.sendToTarget(createMarketDataRequest(currencyPair, SubscriptionRequestType.SNAPSHOT_UPDATES), sessionID);
		}
		catch(SessionNotFound e)
		{
			throw new RuntimeException("Session not found error: " + e.getMessage(), e);
		}
	}

	// request for unsubscribing from receiving price updates of specified currency pair
	public void unsubscribe(String currencyPair)
	{
		checkCurrencyPair(currencyPair);
		try
		{
			// Turns off the earlier snapshot-plus-updates request for this pair.
			Session.sendToTarget(createMarketDataRequest(currencyPair,
					SubscriptionRequestType.DISABLE_PREVIOUS_SNAPSHOT_UPDATE_REQUEST), sessionID);
		}
		catch(SessionNotFound e)
		{
			throw new RuntimeException("Session not found error: " + e.getMessage(), e);
		}
	}

	// PRIVATE METHODS

	private MarketDataRequest createMarketDataRequest(String currencyPair, char subscriptionRequestType)
	{
		// Every request carries the same MDReqID and asks for full-refresh updates.
		MarketDataRequest mdReq = new MarketDataRequest(new MDReqID("changeme"), new SubscriptionRequestType(
				subscriptionRequestType), new MarketDepth());
		mdReq.set(new MDUpdateType(MDUpdateType.FULL_REFRESH));

		MarketDataRequest.NoRelatedSym relatedSymbols = new MarketDataRequest.NoRelatedSym();
		relatedSymbols.set(new Symbol(currencyPair));
		// Tag 6215 lies in the FIX user-defined range and is set to SP on the symbol entry.
		relatedSymbols.setField(new StringField(6215, "SP"));
		mdReq.addGroup(relatedSymbols);

		// One group object is reused: it is added once with BID and again with OFFER, giving two
		// entry types in that order.
		MarketDataRequest.NoMDEntryTypes mdEntryTypes = new MarketDataRequest.NoMDEntryTypes();
		mdEntryTypes.set(new MDEntryType(MDEntryType.BID));
		mdReq.addGroup(mdEntryTypes);

		mdEntryTypes.set(new MDEntryType(MDEntryType.OFFER));
		mdReq.addGroup(mdEntryTypes);

		return mdReq;
	}
}
