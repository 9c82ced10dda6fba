/*
 * Holds one validated execution report for a trade: user, client and server order IDs, pair,
 * amount, side, price and status. Side and status use FIX character codes exposed as constants.
 * The constructor allows a zero price only for a rejected order. Equality uses the two order IDs.
 */
package messenger;

/*
 * Contains information about order trade status
 */
public class FXTradeReport
{
	/**
	 * FIX Side codes; SELL shares the character '2' with ORDER_FILLED, but they belong to
	 * different fields.
	 */
	public static final char BUY = '1';
	public static final char SELL = '2';

	/**
	 * FIX OrdStatus codes for a filled order and a rejected order.
	 */
	public static final char ORDER_FILLED = '2';
	public static final char ORDER_REJECTED = '8';

	private String username;
	
	private String clientOrderID;
	private String currencyPair;
	private double amount;
	private char side;

	private String orderID;
	private double price;
	private char status;

	// CONSTRUCTORS

	// Represents an order report
	public FXTradeReport(String username, String clientOrderID, String currencyPair, double amount, char side, String orderID, double price,
			char status)
	{
		checkParameters(username, clientOrderID, currencyPair, amount, side, orderID, price, status);

		this.username = username;
		this.clientOrderID = clientOrderID;
		this.currencyPair = currencyPair;
		this.amount = amount;
		this.side = side;
		this.orderID = orderID;
		this.price = price;
		this.status = status;
	}

	// PUBLIC METHODS

	public String getClientOrderID()
	{
		return clientOrderID;
	}

	public String getCurrencyPair()
	{
		return currencyPair;
	}

	public double getAmount()
	{
		return amount;
	}

	public char getSide()
	{
		return side;
	}

	public String getOrderID()
	{
		return orderID;
	}

	public double getPrice()
	{
		return price;
	}

	public char getStatus()
	{
		return status;
	}

	public String getUsername()
	{
		return username;
	}

	@Override
	public String toString()
	{
		// Any side other than BUY prints as Sell, and any status other than ORDER_FILLED prints as
		// Rejected.
		String strType = side == BUY ? "Buy" : "Sell";
		String strStatus = status == ORDER_FILLED ? "Filled" : "Rejected";

		return "User: " + username + " || " +
				"Client Order ID: " + clientOrderID + " || " +
				"Order ID: " + orderID + " || " +
				"Trade Status: " + strStatus + " || " +
				"Currency Pair: " + currencyPair + " || " +
				"Order Type: " + strType + " || " +
				"Amount: " + amount + " || " +
				"Price: " + price;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)// if both references point to the same object
			return true;

		if(!(obj instanceof FXTradeReport))
			return false;

		FXTradeReport otherFXTradeReport = (FXTradeReport) obj;
		// The client and server order IDs must both match; user, pair, amount, side, price and
		// status are ignored.
		return clientOrderID.equals(otherFXTradeReport.clientOrderID) && orderID.equals(otherFXTradeReport.orderID);
	}

	// PRIVATE METHODS

	private void checkParameters(String username, String clientOrderID, String currencyPair, double amount, char side, String orderID,
			double price, char status)
	{
		if(username == null || clientOrderID == null || currencyPair == null || orderID == null)
			throw new IllegalArgumentException("parameters must not be null!");

		if(!currencyPair.matches("(?i)[A-Z][A-Z][A-Z]/[A-Z][A-Z][A-Z]"))
			throw new IllegalArgumentException("currencyPair must be in the format XXX/YYY");

		// && binds tighter than ||. Amount 10000 with price 0 and status '8' passes, the same
		// values with status '2' throw, and a price of -1 always throws.
		if(amount <= 0 || price < 0 || price == 0 && status != ORDER_REJECTED)// a rejected order has no fills, so no price
			throw new IllegalArgumentException("amount and price must be > 0, or price 0 for a rejected order!");
	}
}
