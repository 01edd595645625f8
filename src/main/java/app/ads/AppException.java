/*
 * Checked exception for app-level failures, with an optional message for callers.
 */
package app.ads;

public final class AppException
extends Exception{

	public AppException()
	{
	}
	
	public AppException(String msg)
	{
		super(msg);
	}
	
}
