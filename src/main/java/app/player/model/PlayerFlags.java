/*
 * A single shared switch; message 2 clears it, which halts cache polling.
 */
package app.player.model;

public class PlayerFlags
{
	public boolean active = false;
}
