/*
 * Declares nineteen int constants, 0 to 18, and an execute method that implementations apply to
 * one message string.
 */
package de.obtevia.ws0506.mobil01.server;

public interface I_Parser {
	public final int NU = 0;
	public final int CL = 1;
	public final int SM = 2;
	public final int PD = 3;
	public final int CE = 4;
	public final int SE = 5;
	public final int MS = 6;
	public final int NB = 7;
	public final int NS = 8;
	public final int SH = 9;
	public final int ST = 10;
	public final int SS = 11;
	public final int SW = 12;
	public final int SP = 13;
	public final int SB = 14;
	public final int US = 15;
	public final int RR = 16;
	public final int AR = 17;
	public final int RF = 18;

	public void execute(final String msg);
}
