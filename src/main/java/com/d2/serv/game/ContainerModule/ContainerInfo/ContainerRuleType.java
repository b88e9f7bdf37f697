/*
 * Integer codes naming the two container rule kinds, common and position.
 */
package com.d2.serv.game.ContainerModule.ContainerInfo;

public class ContainerRuleType 
{
	public final static int COMMONRULE = 1;
	
	public final static int POSRULE = 2;
}
