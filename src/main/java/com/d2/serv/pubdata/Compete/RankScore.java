/*
 * Four package-private int fields with no methods, each defaulting to 0.
 */
package com.d2.serv.pubdata.Compete;

public class RankScore
{
	int BeginScore;
	int EndScore;
	int MinSorce;
	int Honor;
}
