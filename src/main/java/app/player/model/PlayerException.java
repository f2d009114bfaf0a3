/*
 * A checked exception for player failures, built from a reason, a cause, or both.
 */
package app.player.model;

public class PlayerException extends Exception
{

	public PlayerException(String reason)
	{
		super(reason);
	}

	public PlayerException(String reason, Throwable cause)
	{
		super(reason, cause);
	}

	public PlayerException(Throwable cause)
	{
		super(cause);
	}

}
