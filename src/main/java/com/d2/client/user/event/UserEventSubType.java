/*
 * Defines a fixed set of event subtypes, each tied to a UserEventType and a number within it, and
 * registers every instance in a static map keyed by type and number. getByTypeAndInt looks entries
 * up by that pair, and the same map makes deserialized copies resolve to the registered constant.
 * Equality compares the type value and the subtype number, not the name.
 */
package com.d2.client.user.event;

import com.d2.util.reflect.ReflectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserEventSubType
	implements Serializable
{
	private final UserEventType mType;
	private final int mValue;
	private final String mName;

	/**
	 * This map must be declared before the constants. Static fields initialize in textual order,
	 * and each constant's constructor writes into this map, which would still be null if it were
	 * declared later.
	 */
	private static final Map<String, UserEventSubType> sMap = new HashMap<String , UserEventSubType>();

	/**
	 * UNKNOWN is keyed under SEARCH_ALL_TYPES, so its key is "0:0", distinct from the "1:0" and
	 * "2:0" unknown subtypes below.
	 */
	public static final UserEventSubType
		UNKNOWN = new UserEventSubType( UserEventType.SEARCH_ALL_TYPES, 0, "search All Types" );

	public static final UserEventSubType
		ACCOUNT_INFO_UNKNOWN_SUBTYPE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 0, "Unknown" );
	public static final UserEventSubType
		ACCOUNT_INFO_CHANGE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 1, "Account Info Change" );
	public static final UserEventSubType
		ACCOUNT_STATUS = new UserEventSubType( UserEventType.ACCOUNT_INFO, 2, "Account Status" );
	public static final UserEventSubType
		PASSWORD_CHANGE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 3, "Password Change" );
	public static final UserEventSubType
		ACCOUNT_HACK_ATTEMPTED = new UserEventSubType( UserEventType.ACCOUNT_INFO, 4, "Account Hack Attempted" );
	public static final UserEventSubType
		ACCOUNT_LOGIN_SUCCESS = new UserEventSubType( UserEventType.ACCOUNT_INFO, 5, "Account Login Success" );
	public static final UserEventSubType
		ACCOUNT_INFO_REMOVAL_DISABLE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 6, "Account Information was Removed and Disabled" );
	public static final UserEventSubType
		PASSWORD_RESET = new UserEventSubType( UserEventType.ACCOUNT_INFO, 7, "Password Reset" );
	public static final UserEventSubType
		VIEW_PASSWORD = new UserEventSubType( UserEventType.ACCOUNT_INFO, 8, "Password Viewed By CSR" );
	public static final UserEventSubType
		SCREEN_NAME_CHANGE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 9, "Screen Name Renamed" );
	public static final UserEventSubType
		EMAIL_CHANGE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 10, "Email Change" );
	public static final UserEventSubType
		REALNAME_CHANGE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 11, "Realname Change" );
	public static final UserEventSubType
		NICKNAME_CHANGE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 12, "Nickname Change" );
	public static final UserEventSubType
		ACCOUNT_FREEZE = new UserEventSubType( UserEventType.ACCOUNT_INFO, 13, "Account Freeze" );
	public static final UserEventSubType
		SECOND_PASSWORD = new UserEventSubType( UserEventType.ACCOUNT_INFO, 14, "Second Password" );

	public static final UserEventSubType
		ACCOUNT_INFO_REQUEST_UNKNOWN_SUBTYPE = new UserEventSubType( UserEventType.ACCOUNT_INFO_REQUEST, 0, "Unknown" );
	public static final UserEventSubType
		PASSWORD_REQUEST = new UserEventSubType( UserEventType.ACCOUNT_INFO_REQUEST, 1, "Password Request" );
	public static final UserEventSubType
		SCREENNAME_REQUEST = new UserEventSubType( UserEventType.ACCOUNT_INFO_REQUEST, 2, "Screenname Request" );
	public static final UserEventSubType
		ASK_ADMIN = new UserEventSubType( UserEventType.ASK, 1, "Ask administrator operating events" );

	private UserEventSubType( UserEventType type, int value, String name )
	{
		mType = type;
		mValue = value;
		mName = name;

		// A later instance with the same type and number would replace the earlier entry. The
		// constants here all have distinct keys.
		sMap.put( p_createKey( type, value ), this );
	}

	private static String p_createKey( UserEventType type, int value )
	{
		// Example: PASSWORD_CHANGE has type value 1 and number 3, which gives the key "1:3".
		return type.getValue() + ":" + value;
	}

	/**
	 * Replaces a deserialized copy with the registered constant, so identity comparisons keep
	 * working. A pair with no registered constant resolves to null.
	 */
	private Object readResolve()
	{
		return sMap.get( p_createKey( mType, mValue ) );
	}

	public final int getValue()
	{
		return mValue;
	}

	public final String getName()
	{
		return mName;
	}

	public final UserEventType getType()
	{
		return mType;
	}

	public static UserEventSubType getByTypeAndInt(UserEventType type, int value)
	{
		// Returns null for a pair that no constant registered, such as ASK with number 2.
		return sMap.get( p_createKey( type , value ) );
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof UserEventSubType )
		{
			final UserEventSubType type = (UserEventSubType) obj;
			return ( getType().getValue() == type.getType().getValue() &&
				    (getValue() == type.getValue() ) );
		}
		return false;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "UserEventSubType[" );
		// The field text comes from ReflectUtil.fieldsToString and is wrapped as
		// UserEventSubType[...].
		buffer.append( ReflectUtil.fieldsToString( this ) );
		buffer.append( "]" );
		return buffer.toString();
	}
}
