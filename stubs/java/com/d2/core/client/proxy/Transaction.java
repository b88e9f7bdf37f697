package com.d2.core.client.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's remoting-proxy annotation (outside code, not in this tree).
 * Names the operation a service method is called under; the remoting proxy
 * (com.d2.core.client.remoting.RemotingUtil) reads it at run time to tag each call.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transaction
{
	String name();
}
