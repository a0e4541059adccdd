/*
 * Creates a MessageSender on first use; setMessenger replaces it, and setting null brings the
 * default back on the next get.
 */
package com.selroria.sync.identiset.publish;

public class MessengerHolder
{
	private static Messenger	messenger	= null;

	public static Messenger getMessenger()
	{
		if( messenger == null )
			messenger = new MessageSender();

		return messenger;
	}

	public static void setMessenger( Messenger messenger )
	{
		MessengerHolder.messenger = messenger;
	}
}
