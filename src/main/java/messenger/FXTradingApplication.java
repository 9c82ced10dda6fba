/*
 * Converts each FIX 4.4 execution report into an FXTradeReport and passes it to the trading
 * listener's onTradeReport.
 */
package messenger;

import quickfix.FieldNotFound;
import quickfix.SessionID;
import quickfix.field.AvgPx;
import quickfix.field.ClOrdID;
import quickfix.field.OrdStatus;
import quickfix.field.OrderID;
import quickfix.field.OrderQty;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.fix44.ExecutionReport;

class FXTradingApplication extends FXConnectionApplication
{
	// CONSTRUCTORS

	FXTradingApplication(FXTradingListener listener)
	{
		super(listener);
	}

	// PUBLIC METHODS

	public void onMessage(ExecutionReport message, SessionID sessionID) throws FieldNotFound
	{
		// Each get throws FieldNotFound when its field is absent, so a report missing any of these
		// eight fields never reaches the listener.
		String clOrdID = message.get(new ClOrdID()).getValue();
		String currencyPair = message.get(new Symbol()).getValue();
		double amount = message.get(new OrderQty()).getValue();
		char side = message.get(new Side()).getValue();
		String ordID = message.get(new OrderID()).getValue();
		// The average fill price is used as the price; a rejected order may carry 0 here, which
		// FXTradeReport accepts.
		double price = message.get(new AvgPx()).getValue();
		char status = message.get(new OrdStatus()).getValue();
		String username = message.get(new Text()).getValue();

		((FXTradingListener)listener).onTradeReport(
				new FXTradeReport(username, clOrdID, currencyPair, amount, side, ordID, price, status)
				);
	}
}
