/*
 * Holds one validated two-sided FX price: a timestamp, a pair, and an ID, price and size for each
 * of the offer and the bid. The constructor checks every argument before storing it. Fields are
 * private, have no setters and are never reassigned after construction. Equality and hash codes
 * use only the bid and offer IDs.
 */
package messenger;

import java.util.Date;

/*
 * Represents an FX quote
 * Contains the quote timestamp, the currency pair and the offer and bid IDs, prices and sizes
 */
public class FXQuote
{
	private Date timeStamp;

	private String currencyPair;

	private String offerID;
	private double offerPrice;
	private double offerSize;

	private String bidID;
	private double bidPrice;
	private double bidSize;

	// CONSTRUCTORS

	public FXQuote(Date timeStamp, 
						String currencyPair, 
						String offerID, double offerPrice, double offerSize, 
						String bidID, double bidPrice, double bidSize)
	{
		// Validation runs before any field is set, so invalid input throws
		// IllegalArgumentException and no object is created.
		checkParameters(timeStamp, currencyPair, offerID, offerPrice, offerSize, bidID, bidPrice, bidSize);

		this.timeStamp = timeStamp;

		this.currencyPair = currencyPair;

		this.offerID = offerID;
		this.offerPrice = offerPrice;
		this.offerSize = offerSize;

		this.bidID = bidID;
		this.bidPrice = bidPrice;
		this.bidSize = bidSize;
	}

	// PUBLIC METHODS

	public Date getTimeStamp()
	{
		return timeStamp;
	}

	public String getOfferID()
	{	
		return offerID;
	}

	public double getOfferSize()
	{
		return offerSize;	
	}

	public String getCurrencyPair()
	{
		return currencyPair;
	}

	public double getOfferPrice()
	{
		return offerPrice;
	}

	public String getBidID()
	{
		return bidID;
	}

	public double getBidPrice()
	{
		return bidPrice;
	}

	public double getBidSize()
	{
		return bidSize;
	}

	@Override
	public String toString()
	{
		return "Date: " + timeStamp + " || " +
				"Currency Pair: " + currencyPair + " || " +

				"OFFER: " +
				"OfferID: " + offerID + " || " +
				"GFA: " + offerSize + " || " +
				"Price:" + offerPrice + " || " +

				"BID: " +
				"BidID: " + bidID + " || " +
				"GFA: " + bidSize + " || " +
				"Price:" + bidPrice;
	}

	// two quotes with the same bid and offer IDs are considered equal
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)// if both references point to the same object
			return true;

		if(!(obj instanceof FXQuote))
			return false;

		FXQuote otherFXQuote = (FXQuote) obj;
		// Time, pair, prices and sizes are ignored, so two quotes with equal IDs but different
		// prices compare equal.
		return bidID.equals(otherFXQuote.bidID) && offerID.equals(otherFXQuote.offerID);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Built from the same two IDs as equals, so equal quotes share a hash; the null branches
		// are never taken because the constructor rejects null IDs.
		result = prime * result + ((bidID == null) ? 0 : bidID.hashCode());
		result = prime * result + ((offerID == null) ? 0 : offerID.hashCode());
		return result;
	}

	// PRIVATE METHODS

	private void checkParameters(Date timeStamp, String currencyPair, String offerID, double offerPrice,
			double offerSize, String bidID, double bidPrice, double bidSize)
	{
		if(timeStamp == null || currencyPair == null || offerID == null || bidID == null)
			throw new IllegalArgumentException("parameters must not be null!");

		// Case-insensitive, so gbp/usd passes here even though the messenger's subscribe check
		// rejects it.
		if(!currencyPair.matches("(?i)[A-Z][A-Z][A-Z]/[A-Z][A-Z][A-Z]"))
			throw new IllegalArgumentException("currencyPair must be in the format XXX/YYY");

		// Zero counts as invalid: a price of 0.0 throws, and so does a size of 0.0.
		if(offerPrice <= 0 || bidPrice <= 0)
			throw new IllegalArgumentException("offerPrice and bidPrice must be > 0!");

		if(offerSize <= 0 || bidSize <= 0)
			throw new IllegalArgumentException("offerSize and bidSize must be > 0!");
	}
}
