package messenger;

/**
 * Implement this and pass it to FXTradingMessenger to receive execution reports.
 */
public interface FXTradingListener extends FXConnectionListener
{
	void onTradeReport(FXTradeReport fxTradeReport);// when a trade report is received from server
}
