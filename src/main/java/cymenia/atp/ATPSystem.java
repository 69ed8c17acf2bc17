/*
 * Enumerates six train protection system constants: ETCS levels zero to three, PZB and LZB.
 */
package cymenia.atp;

public enum ATPSystem {
	ETCS0, ETCS1, ETCS2, ETCS3, PZB, LZB;
}
