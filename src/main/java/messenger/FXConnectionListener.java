package messenger;

/**
 * Package-private; clients implement the public pricing or trading listeners that extend it.
 */
interface FXConnectionListener
{
	void onConnect();// when connection to server is successful

	void onDisconnect();// when connection to server is terminated
}
