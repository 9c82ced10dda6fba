package messenger;

/**
 * Implement this and pass it to FXPricingMessenger; onConnect is the point at which to subscribe.
 */
public interface FXPricingListener extends FXConnectionListener
{
	void onPriceUpdate(FXQuote fxQuote);// when a price update is received from server

	void onSubscriptionError(String currencyPair, String message);// when a subscription request is rejected by server
}
