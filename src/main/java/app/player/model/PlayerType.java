/*
 * A plain enum of two constants, with no fields or methods.
 */
package app.player.model;

public enum PlayerType
{
	EXO_PLAYER,
	IJK_PLAYER
}
