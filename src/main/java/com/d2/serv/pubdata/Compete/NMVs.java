/*
 * Package-private pair of int fields named host and guest.
 */
package com.d2.serv.pubdata.Compete;

public class NMVs
{
	int host;
	int guest;
}
