/*
 * Runs each messenger job end to end against the local FIX acceptor that FXRatesServerStub.start
 * opens once for the class and stops after it. Every listener callback lands in a queue of the
 * Recorder, and the test thread takes from those queues through next, which waits up to five
 * seconds, so the test reads results in arrival order without fixed sleeps. JUnit 4 makes a new
 * instance for each test, so each gets a fresh Recorder with empty queues.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import messenger.FXPricingListener;
import messenger.FXPricingMessenger;
import messenger.FXQuote;
import messenger.FXTradeReport;
import messenger.FXTradingListener;
import messenger.FXTradingMessenger;
import quickfix.Acceptor;

// The jobs through the messengers, as the example programs join them, against the stand-in server
public class MessengerJobsTest
{
	private static Acceptor server;

	private final Recorder recorder = new Recorder();

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Opens the pricing session on port 14045 and the trading session on 14046, which the
		// messengers' default constructors use.
		server = FXRatesServerStub.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Test
	public void connectsAndDisconnects() throws Exception
	{
		FXPricingMessenger messenger = new FXPricingMessenger(recorder);
		// next waits for onConnect instead of assuming the logon finished when connect returned.
		messenger.connect();
		assertEquals("connected", next(recorder.events));
		messenger.disconnect();
		assertEquals("disconnected", next(recorder.events));
	}

	@Test
	public void subscribeGivesQuotes() throws Exception
	{
		FXPricingMessenger messenger = connected(new FXPricingMessenger(recorder));
		messenger.subscribe("GBP/USD");
		FXQuote quote = next(recorder.quotes);
		// Two consecutive quotes are taken so their IDs can be compared.
		FXQuote nextQuote = next(recorder.quotes);
		messenger.disconnect();

		assertEquals("GBP/USD", quote.getCurrencyPair());
		// "BID17" matches but "BID17L" does not, so the quote must be built from the million-size
		// entries, not the larger "L" ones that the server also sends.
		assertTrue(quote.getBidID().matches("BID\\d+") && quote.getOfferID().matches("OFFER\\d+"));// best bid and offer
		// A delta of 0 demands the exact size.
		assertEquals(1000000, quote.getBidSize(), 0);
		assertEquals(1000000, quote.getOfferSize(), 0);
		assertTrue(quote.getBidPrice() > 1 && quote.getBidPrice() < quote.getOfferPrice());
		// The server takes a new number for each snapshot and quotes are equal by their IDs, so
		// consecutive quotes differ.
		assertNotEquals(quote, nextQuote);// each quote has new IDs
	}

	@Test
	public void unsubscribeStopsQuotesAndRejectionsGiveTheirReason() throws Exception
	{
		FXPricingMessenger messenger = connected(new FXPricingMessenger(recorder));
		messenger.subscribe("ABC/XYZ");
		// Recorder joins pair and message with ": ", and ".*" allows any text before the reason.
		assertTrue(next(recorder.errors).matches("ABC/XYZ: .*Unknown currency pair"));
		messenger.subscribe("GBP/USD");
		// Waits for one quote so the second subscribe meets an existing subscription.
		next(recorder.quotes);
		messenger.subscribe("GBP/USD");
		assertTrue(next(recorder.errors).matches("GBP/USD: .*Already subscribed to this currency pair."));
		messenger.unsubscribe("GBP/USD");
		// The first unsubscribe succeeds without a callback; this second one finds nothing left to
		// remove.
		messenger.unsubscribe("GBP/USD");
		assertTrue(next(recorder.errors).matches("GBP/USD: .*Subscription does not exist."));
		recorder.quotes.clear();
		// Two seconds with no quote after clearing the queue shows the ticks, sent about every
		// second, have stopped.
		assertNull(recorder.quotes.poll(2, TimeUnit.SECONDS));
		messenger.disconnect();
	}

	@Test
	public void executeTradeGivesReport() throws Exception
	{
		// Connected inline because the connected helper takes only an FXPricingMessenger.
		FXTradingMessenger messenger = new FXTradingMessenger(recorder);
		messenger.connect();
		assertEquals("connected", next(recorder.events));
		messenger.executeTrade("trader", "ORDER1", "GBP/USD", 10000, FXTradeReport.SELL, 1.52);
		FXTradeReport report = next(recorder.reports);
		// "ABC/XYZ" is well formed, so it passes the messenger's check and reaches the server,
		// which answers with a rejection report instead of an error.
		messenger.executeTrade("trader", "ORDER2", "ABC/XYZ", 10000, FXTradeReport.BUY, 1.52);
		FXTradeReport rejected = next(recorder.reports);
		messenger.disconnect();

		// The username comes back because executeTrade sends it in the order's Text field.
		assertEquals("trader", report.getUsername());
		assertEquals("ORDER1", report.getClientOrderID());
		assertEquals("GBP/USD", report.getCurrencyPair());
		assertEquals(10000, report.getAmount(), 0);
		assertEquals(FXTradeReport.SELL, report.getSide());
		assertEquals(1.52, report.getPrice(), 0);
		assertTrue(report.toString().contains("Trade Status: Filled"));
		assertEquals("ORDER2", rejected.getClientOrderID());
		assertTrue(rejected.toString().contains("Trade Status: Rejected"));
		// A rejected order reports a price of 0, not the 1.52 it was sent with.
		assertEquals(0, rejected.getPrice(), 0);
	}

	// PRIVATE METHODS

	private FXPricingMessenger connected(FXPricingMessenger messenger) throws InterruptedException
	{
		messenger.connect();
		assertEquals("connected", next(recorder.events));
		return messenger;
	}

	private static <T> T next(BlockingQueue<T> queue) throws InterruptedException
	{
		// poll gives null on timeout; the AssertionError turns that into a clear failure instead
		// of a later NullPointerException.
		T item = queue.poll(5, TimeUnit.SECONDS);
		if(item == null)
			throw new AssertionError("nothing arrived within 5 seconds");

		return item;
	}

	/**
	 * Package-private and static so ArgumentRulesTest, in the same default package, can build one
	 * without a test instance.
	 */
	static class Recorder implements FXPricingListener, FXTradingListener
	{
		/**
		 * LinkedBlockingQueue is unbounded and thread-safe, so add never blocks the thread that
		 * delivers callbacks while the test thread polls.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<>();
		final BlockingQueue<FXQuote> quotes = new LinkedBlockingQueue<>();
		final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
		final BlockingQueue<FXTradeReport> reports = new LinkedBlockingQueue<>();

		public void onConnect()
		{
			events.add("connected");
		}

		public void onDisconnect()
		{
			events.add("disconnected");
		}

		public void onPriceUpdate(FXQuote fxQuote)
		{
			quotes.add(fxQuote);
		}

		public void onSubscriptionError(String currencyPair, String message)
		{
			// The pair is prefixed so a test can match which subscription a message belongs to.
			errors.add(currencyPair + ": " + message);
		}

		public void onTradeReport(FXTradeReport fxTradeReport)
		{
			reports.add(fxTradeReport);
		}
	}
}
