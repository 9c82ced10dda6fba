/*
 * Turns incoming FIX 4.4 market data messages into listener calls. A full-refresh snapshot is read
 * as a bid from entry 1 and an offer from entry 4. These are combined with the symbol and the
 * local receive time into an FXQuote and passed to onPriceUpdate. A request reject becomes
 * onSubscriptionError with a readable reason.
 */
package messenger;

import java.util.Date;

import quickfix.FieldNotFound;
import quickfix.IncorrectTagValue;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;
import quickfix.field.MDEntryPx;
import quickfix.field.MDEntrySize;
import quickfix.field.MDReqRejReason;
import quickfix.field.QuoteEntryID;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.fix44.MarketDataRequestReject;
import quickfix.fix44.MarketDataSnapshotFullRefresh;

class FXPricingApplication extends FXConnectionApplication
{
	// CONSTRUCTORS

	FXPricingApplication(FXPricingListener listener)
	{
		super(listener);
	}

	// PUBLIC METHODS

	public void onMessage(MarketDataSnapshotFullRefresh message, SessionID sessionID)
			throws FieldNotFound, UnsupportedMessageType, IncorrectTagValue
	{
		// Get required fields
		Symbol currencyPair = message.get(new Symbol());
		
		// Bid entry
		MarketDataSnapshotFullRefresh.NoMDEntries group = new MarketDataSnapshotFullRefresh.NoMDEntries();
		// Repeating-group indexes start at 1; a missing entry or field throws FieldNotFound, and
		// no quote is delivered.
		message.getGroup(1, group);
		QuoteEntryID bidID = group.get(new QuoteEntryID());
		MDEntryPx bidPx = group.get(new MDEntryPx());
		MDEntrySize bidSize = group.get(new MDEntrySize());
		
		// Offer entry
		message.getGroup(4, group);
		QuoteEntryID offerID = group.get(new QuoteEntryID());
		MDEntryPx offerPx = group.get(new MDEntryPx());
		MDEntrySize offerSize = group.get(new MDEntrySize());
		
		// A price or size of zero or less makes the FXQuote constructor throw, so such snapshots
		// never reach the listener.
		FXQuote fxQuote = createFXQuoteEntry(currencyPair, bidID, bidPx, bidSize, offerID, offerPx, offerSize);
		((FXPricingListener)listener).onPriceUpdate(fxQuote);
	}

	public void onMessage(MarketDataRequestReject message, SessionID sessionID) throws FieldNotFound
	{
		// The currency pair is taken from the reject's Text field.
		String currencyPair = message.get(new Text()).getValue();
		((FXPricingListener)listener).onSubscriptionError(currencyPair, "Subscription request rejected. Reason provided by server: "
							+ getMarketDataRequestRejectReasonString(message.get(new MDReqRejReason()).getValue()));
	}

	// PRIVATE METHODS

	private FXQuote createFXQuoteEntry(Symbol currencyPair, QuoteEntryID bidID, MDEntryPx bidPx, MDEntrySize bidSize,
			QuoteEntryID offerID, MDEntryPx offerPx, MDEntrySize offerSize)
	{
		return new FXQuote(new Date(), currencyPair.getValue(), 
				offerID.getValue(), offerPx.getValue(), offerSize.getValue(), 
				bidID.getValue(), bidPx.getValue(), bidSize.getValue());
	}

	/**
	 * Maps the reject reason code. For example, '1' gives the already-subscribed message, and any
	 * code other than '0', '1' or '9' gives Unknown reason.
	 */
	private String getMarketDataRequestRejectReasonString(char reasonChar)
	{
		switch(reasonChar)
		{
			case '0':
				return "Unknown currency pair";
			case '1':
				return "Already subscribed to this currency pair.";
			case '9':
				return "Subscription does not exist.";
		}

		return "Unknown reason";
	}
}
