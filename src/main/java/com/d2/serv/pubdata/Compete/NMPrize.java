/*
 * Package-private holder of an int score and a String cup.
 */
package com.d2.serv.pubdata.Compete;

public class NMPrize
{
	int score;
	String cup;
}
