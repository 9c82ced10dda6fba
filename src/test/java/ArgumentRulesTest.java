/*
 * Checks, with no connection ever made, that messengers, FXQuote and FXTradeReport throw
 * IllegalArgumentException on bad arguments, and how quotes and trade reports define equality and
 * print themselves. Every refusal goes through assertRefused, so a call that returns normally or
 * throws another exception type fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import messenger.FXPricingMessenger;
import messenger.FXQuote;
import messenger.FXTradeReport;
import messenger.FXTradingMessenger;

// The argument rules that the jobs rest on; no server runs, so an argument that passed would fail otherwise
public class ArgumentRulesTest
{
	/**
	 * Shared by every quote built here, so the quotes compared for equality differ only in the
	 * arguments each test changes.
	 */
	private static final Date NOW = new Date();

	@Test
	public void badlyFormedOrNullCurrencyPairsAreRefusedBeforeSending()
	{
		// Recorder from MessengerJobsTest implements both listener interfaces, so one class serves
		// both messengers.
		FXPricingMessenger pricing = new FXPricingMessenger(new MessengerJobsTest.Recorder());
		FXTradingMessenger trading = new FXTradingMessenger(new MessengerJobsTest.Recorder());

		// Null, lowercase letters, a missing slash and a two-letter second currency each break the
		// GBP/USD form; executeTrade checks the pair before Session.sendToTarget, so its refusal
		// comes before any sending.
		assertRefused(() -> pricing.subscribe(null));
		assertRefused(() -> pricing.subscribe("gbp/usd"));
		assertRefused(() -> pricing.unsubscribe("GBPUSD"));
		assertRefused(() -> trading.executeTrade("trader", "ORDER1", "GBP/US", 10000, FXTradeReport.BUY, 1.52));
	}

	@Test
	public void nullListenersAndServersAreRefused()
	{
		assertRefused(() -> new FXPricingMessenger(null));
		// Only the server ID is null here; the listener and the port 14046 are valid.
		assertRefused(() -> new FXTradingMessenger(new MessengerJobsTest.Recorder(), null, 14046));
	}

	@Test
	public void quotesRefuseWhatTheirChecksRefuse()
	{
		// Each case changes one argument of a valid quote: a null date, a pair without a slash,
		// then a zero price and a zero size.
		assertRefused(() -> new FXQuote(null, "GBP/USD", "O1", 1.53, 1, "B1", 1.52, 1));
		assertRefused(() -> new FXQuote(NOW, "GBPUSD", "O1", 1.53, 1, "B1", 1.52, 1));
		assertRefused(() -> new FXQuote(NOW, "GBP/USD", "O1", 1.53, 1, "B1", 0, 1));
		assertRefused(() -> new FXQuote(NOW, "GBP/USD", "O1", 1.53, 0, "B1", 1.52, 1));
	}

	@Test
	public void tradeReportsRefuseWhatTheirChecksRefuse()
	{
		// A null username, a dot in place of the slash, a zero amount and a zero price, each
		// against an otherwise valid report.
		assertRefused(() -> new FXTradeReport(null, "ORDER1", "GBP/USD", 10000, FXTradeReport.BUY, "ORD1", 1.52,
				FXTradeReport.ORDER_FILLED));
		assertRefused(() -> new FXTradeReport("trader", "ORDER1", "GBP.USD", 10000, FXTradeReport.BUY, "ORD1", 1.52,
				FXTradeReport.ORDER_FILLED));
		assertRefused(() -> new FXTradeReport("trader", "ORDER1", "GBP/USD", 0, FXTradeReport.BUY, "ORD1", 1.52,
				FXTradeReport.ORDER_FILLED));
		assertRefused(() -> new FXTradeReport("trader", "ORDER1", "GBP/USD", 10000, FXTradeReport.BUY, "ORD1", 0,
				FXTradeReport.ORDER_FILLED));
	}

	@Test
	public void quotesAreEqualByTheirBidAndOfferIDs()
	{
		FXQuote quote = new FXQuote(NOW, "GBP/USD", "O1", 1.53, 1, "B1", 1.52, 1);
		// Despite its name, this quote has different prices and sizes; it shares only the IDs "O1"
		// and "B1", yet equals quote and has the same hash code.
		FXQuote samePrices = new FXQuote(NOW, "GBP/USD", "O1", 1.54, 2, "B1", 1.51, 2);

		assertEquals(quote, samePrices);
		assertEquals(quote.hashCode(), samePrices.hashCode());
		// Changing just one ID, the bid here and the offer next, is enough to break equality.
		assertNotEquals(quote, new FXQuote(NOW, "GBP/USD", "O1", 1.53, 1, "B2", 1.52, 1));
		assertNotEquals(quote, new FXQuote(NOW, "GBP/USD", "O2", 1.53, 1, "B1", 1.52, 1));
	}

	@Test
	public void tradeReportsAreEqualByTheirOrderIDsAndPrintSideAndStatus()
	{
		FXTradeReport filled = new FXTradeReport("trader", "ORDER1", "GBP/USD", 10000, FXTradeReport.BUY, "ORD1", 1.52,
				FXTradeReport.ORDER_FILLED);
		FXTradeReport rejected = new FXTradeReport("trader", "ORDER1", "GBP/USD", 10000, FXTradeReport.SELL, "ORD2",
				1.52, FXTradeReport.ORDER_REJECTED);

		// This report shares only "ORDER1" and "ORD1" with filled and differs in username, pair,
		// amount, side, price and status, yet is equal; rejected keeps "ORDER1" but has "ORD2".
		assertEquals(filled, new FXTradeReport("other", "ORDER1", "EUR/USD", 1, FXTradeReport.SELL, "ORD1", 1,
				FXTradeReport.ORDER_REJECTED));
		assertNotEquals(filled, rejected);
		// For BUY with ORDER_FILLED the text reads "Order Type: Buy" and "Trade Status: Filled".
		assertTrue(filled.toString().contains("Trade Status: Filled") && filled.toString().contains("Order Type: Buy"));
		assertTrue(rejected.toString().contains("Trade Status: Rejected")
				&& rejected.toString().contains("Order Type: Sell"));
	}

	// PRIVATE METHODS

	private static void assertRefused(ThrowingRunnable call)
	{
		// A subclass of IllegalArgumentException also passes.
		assertThrows(IllegalArgumentException.class, call);
	}
}
