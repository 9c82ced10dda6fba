// Stand-in for the FX rates and trading server that the messengers talk to, which can't be had here.
// A QuickFIX/J acceptor on localhost: session CAPLIN_FIX_RATES1 (port 14045) quotes a few currency pairs
// to their subscribers about every second, session CAPLIN_FIX_RATES2 (port 14046) fills their orders.
import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import quickfix.Acceptor;
import quickfix.Application;
import quickfix.ConfigError;
import quickfix.DefaultMessageFactory;
import quickfix.FieldNotFound;
import quickfix.MemoryStoreFactory;
import quickfix.Message;
import quickfix.MessageCracker;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SessionNotFound;
import quickfix.SessionSettings;
import quickfix.SocketAcceptor;
import quickfix.field.AvgPx;
import quickfix.field.CumQty;
import quickfix.field.ExecID;
import quickfix.field.ExecType;
import quickfix.field.LeavesQty;
import quickfix.field.MDEntryPx;
import quickfix.field.MDEntrySize;
import quickfix.field.MDEntryType;
import quickfix.field.MDReqRejReason;
import quickfix.field.OrdStatus;
import quickfix.field.OrderID;
import quickfix.field.QuoteEntryID;
import quickfix.field.SubscriptionRequestType;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.MarketDataRequest;
import quickfix.fix44.MarketDataRequestReject;
import quickfix.fix44.MarketDataSnapshotFullRefresh;
import quickfix.fix44.NewOrderSingle;

public class FXRatesServerStub extends MessageCracker implements Application
{
	private static final Map<String, Double> MID_RATES = Map.of("GBP/USD", 1.52, "EUR/USD", 1.08, "EUR/GBP", 0.86,
			"USD/JPY", 149.5);// the pairs it quotes

	private static final String SETTINGS =
			"[DEFAULT]\n"
			+ "ConnectionType=acceptor\n"
			+ "BeginString=FIX.4.4\n"
			+ "TargetCompID=FIXCLIENT\n"
			+ "DataDictionary=DataDictionary.xml\n"
			+ "StartTime=00:00:00\n"
			+ "EndTime=00:00:00\n"
			+ "[SESSION]\n"
			+ "SenderCompID=CAPLIN_FIX_RATES1\n"
			+ "SocketAcceptPort=14045\n"
			+ "[SESSION]\n"
			+ "SenderCompID=CAPLIN_FIX_RATES2\n"
			+ "SocketAcceptPort=14046\n";

	private final Map<SessionID, Map<String, ScheduledFuture<?>>> subscriptions = new ConcurrentHashMap<>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final AtomicLong nextID = new AtomicLong();
	private final Random random = new Random();

	// PUBLIC METHODS

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("FX rates server stand-in: pricing on port 14045, trading on port 14046");
		while(true)
			Thread.sleep(1000);
	}

	// starts both sessions; stop the returned acceptor to end them
	public static Acceptor start() throws ConfigError
	{
		Acceptor acceptor = new SocketAcceptor(new FXRatesServerStub(), new MemoryStoreFactory(),
				new SessionSettings(new ByteArrayInputStream(SETTINGS.getBytes())), null, new DefaultMessageFactory());
		acceptor.start();
		return acceptor;
	}

	public void onMessage(MarketDataRequest request, SessionID sessionID) throws FieldNotFound
	{
		String currencyPair = request.getGroup(1, new MarketDataRequest.NoRelatedSym()).getString(Symbol.FIELD);
		Map<String, ScheduledFuture<?>> subscribed = subscriptions.computeIfAbsent(sessionID,
				id -> new ConcurrentHashMap<>());

		if(request.getSubscriptionRequestType().getValue() == SubscriptionRequestType.DISABLE_PREVIOUS_SNAPSHOT_UPDATE_REQUEST)
		{
			ScheduledFuture<?> quotes = subscribed.remove(currencyPair);
			if(quotes == null)
				reject(request, currencyPair, '9', sessionID);// subscription does not exist
			else
				quotes.cancel(false);
		}
		else if(!MID_RATES.containsKey(currencyPair))
			reject(request, currencyPair, '0', sessionID);// unknown currency pair
		else if(subscribed.containsKey(currencyPair))
			reject(request, currencyPair, '1', sessionID);// already subscribed
		else
			subscribed.put(currencyPair, timer.scheduleAtFixedRate(() -> sendQuote(currencyPair, sessionID), 0, 1,
					TimeUnit.SECONDS));
	}

	public void onMessage(NewOrderSingle order, SessionID sessionID) throws FieldNotFound
	{
		boolean quoted = MID_RATES.containsKey(order.getSymbol().getValue());
		char status = quoted ? OrdStatus.FILLED : OrdStatus.REJECTED;
		long id = nextID.incrementAndGet();

		ExecutionReport report = new ExecutionReport(new OrderID("ORD" + id), new ExecID("EXEC" + id),
				new ExecType(quoted ? ExecType.TRADE : ExecType.REJECTED), new OrdStatus(status), order.getSide(),
				new LeavesQty(0), new CumQty(quoted ? order.getOrderQty().getValue() : 0),
				new AvgPx(quoted ? order.getPrice().getValue() : 0));
		report.set(order.getClOrdID());
		report.set(order.getSymbol());
		report.set(order.getOrderQty());
		report.set(order.getText());// the username
		send(report, sessionID);
	}

	@Override
	public void fromApp(Message message, SessionID sessionID) throws FieldNotFound, quickfix.IncorrectTagValue,
			quickfix.UnsupportedMessageType
	{
		crack(message, sessionID);
	}

	@Override
	public void onLogout(SessionID sessionID)
	{
		Map<String, ScheduledFuture<?>> subscribed = subscriptions.remove(sessionID);
		if(subscribed != null)
			subscribed.values().forEach(quotes -> quotes.cancel(false));
	}

	@Override
	public void onCreate(SessionID sessionID)
	{
	}

	@Override
	public void onLogon(SessionID sessionID)
	{
	}

	@Override
	public void toAdmin(Message message, SessionID sessionID)
	{
	}

	@Override
	public void fromAdmin(Message message, SessionID sessionID)
	{
	}

	@Override
	public void toApp(Message message, SessionID sessionID)
	{
	}

	// PRIVATE METHODS

	// a snapshot of four entries: the best bid first, a bid and an offer for a larger size, the best offer last
	private void sendQuote(String currencyPair, SessionID sessionID)
	{
		double mid = MID_RATES.get(currencyPair) * (1 + (random.nextDouble() - 0.5) / 500);// moves up to 0.1%
		double spread = mid / 10000;
		long id = nextID.incrementAndGet();

		MarketDataSnapshotFullRefresh snapshot = new MarketDataSnapshotFullRefresh();
		snapshot.set(new Symbol(currencyPair));
		addEntry(snapshot, MDEntryType.BID, "BID" + id, mid - spread, 1000000);
		addEntry(snapshot, MDEntryType.BID, "BID" + id + "L", mid - 2 * spread, 5000000);
		addEntry(snapshot, MDEntryType.OFFER, "OFFER" + id + "L", mid + 2 * spread, 5000000);
		addEntry(snapshot, MDEntryType.OFFER, "OFFER" + id, mid + spread, 1000000);
		send(snapshot, sessionID);
	}

	private void addEntry(MarketDataSnapshotFullRefresh snapshot, char type, String quoteEntryID, double price,
			double size)
	{
		MarketDataSnapshotFullRefresh.NoMDEntries entry = new MarketDataSnapshotFullRefresh.NoMDEntries();
		entry.set(new MDEntryType(type));
		entry.set(new MDEntryPx(Math.round(price * 100000) / 100000.0));
		entry.set(new MDEntrySize(size));
		entry.set(new QuoteEntryID(quoteEntryID));
		snapshot.addGroup(entry);
	}

	private void reject(MarketDataRequest request, String currencyPair, char reason, SessionID sessionID)
			throws FieldNotFound
	{
		MarketDataRequestReject reject = new MarketDataRequestReject(request.getMDReqID());
		reject.set(new MDReqRejReason(reason));
		reject.set(new Text(currencyPair));
		send(reject, sessionID);
	}

	private void send(Message message, SessionID sessionID)
	{
		try
		{
			Session.sendToTarget(message, sessionID);
		}
		catch(SessionNotFound e)
		{
			throw new RuntimeException("Session not found error: " + e.getMessage(), e);
		}
	}
}
