/*
 * Defines the fixed event types by number and name, and registers each one in a static map for
 * lookup by number and for deserialization. Equality compares the number only.
 */
package com.d2.client.user.event;

import com.d2.util.reflect.ReflectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserEventType
	implements Serializable
{
	private final int mValue;
	private final String mName;

	/**
	 * Declared ahead of the constants so the map exists when their constructors register into it.
	 */
	private static final Map<Integer, UserEventType> sMap = new HashMap<Integer, UserEventType>();

	public static final UserEventType
		SEARCH_ALL_TYPES = new UserEventType( 0, "All Event Types" );

	public static final UserEventType
		ACCOUNT_INFO = new UserEventType( 1, "Account Info" );
	public static final UserEventType
		ACCOUNT_INFO_REQUEST = new UserEventType( 2, "Account Info Request" );
	public static final UserEventType
		ASK = new UserEventType( 3, "Ask event");

	private UserEventType( int pos, String name )
	{
		mName = name;
		mValue = pos;
		sMap.put( pos, this );
	}

	/**
	 * Returns the registered constant for this number, so a deserialized type is the same instance
	 * as the static field.
	 */
	private Object readResolve()
	{
		return sMap.get(mValue);
	}

	public final int getValue()
	{
		return mValue;
	}

	public final String getName()
	{
		return mName;
	}

	public static UserEventType getByValue( int value)
	{
		// Returns null for unregistered numbers such as 4, since only 0 through 3 are defined.
		return sMap.get( value );
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof UserEventType )
		{
			return (getValue() == ((UserEventType)obj).getValue() );
		}
		return false;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "UserEventType[" );
		buffer.append( ReflectUtil.fieldsToString( this ) );
		buffer.append( "]" );
		return buffer.toString();
	}
}
