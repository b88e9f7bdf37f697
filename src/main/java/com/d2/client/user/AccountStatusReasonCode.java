package com.d2.client.user;

/**
 * This class contains status reasons for ACTIVE, DISABLED, DELETED and for the PENDING (awaiting registration confirmation) state.
 * Account in ACTIVE status has the following reasons:
 * {@link #NONE}                        Account was not modified
 * {@link #REACTIVATED_CUSTOMER}        Account was reactivated. This is deactivated account which was turned back on
 * {@link #MISTYPED_ID}                 Mistyped account name
 * Accounts in PENDING status:
 * {@link #EMAIL_CONFIRMATION_REQUIRED} When registered new account user have to confirm his email address
 * Accounts in DISABLED status have the following reasons:
 * {@link #PRIVACY_POLICY}              Privacy policy requires to disable account
 * {@link #PARENTS_REQUEST}             Parent requested disabling of the client's account
 * {@link #SUSPENDED_MISCONDUCT_GENERAL}        Suspended Misconduct - General is against community rules
 * {@link #SUSPENDED_MISCONDUCT_HARASSMENT}     Suspended Misconduct - Harassment is against community rules
 * {@link #SUSPENDED_MISCONDUCT_MACROING}       Suspended Misconduct - Macroing is against community rules
 * {@link #SUSPENDED_MISCONDUCT_EXPLOITATION}   Suspended Misconduct - Exploitation is against community rules
 * {@link #CLAIMED_BY_TRUE_OWNER}       Account was claimed by its true owner
 * Accounts in DELETED status have the following reasons:
 * {@link #INVALID_EMAIL}               Email address is invalid
 * {@link #CUSTOMER_OPT_OUT}            Client requested deleting of his account
 * {@link #CUSTOMER_UNDER_AGE}          Client is too young to have an account
 * Accounts in DEACTIVATED status have the following reasons:
 * {@link #DEACTIVATED_EMAIL_LINK}      Client deactivated his account via email link
 * {@link #DEACTIVATED_CS}              Account was deactivated by CS
 * Renamed accounts (DISABLED status) have the following reason:
 * {@link #ACCOUNT_RENAMED}             Account name was renamed
 */
public class AccountStatusReasonCode
		implements java.io.Serializable
{
	/**
	 * Capacity of the lookup table; reason codes must not exceed this value.
	 */
	private static transient int MAX_VAL = 99;

	/**
	 * Declared after MAX_VAL and before the constants, because each constructor writes into it
	 * during class initialisation; moved below them it would be null there. It holds 100 slots,
	 * codes 0 to 99.
	 */
	private static final transient AccountStatusReasonCode[] m_private_values = new AccountStatusReasonCode[ MAX_VAL + 1];

	// instance variables
	private final int m_id;
	/**
	 * Name and status are not serialised; readResolve restores them by looking up m_id.
	 */
	private final transient String m_name;
	private final transient AccountStatus m_status;

	// static instances of this class
	
	/* Unknown and default values. */
	public static final transient AccountStatusReasonCode UNKNOWN =                 new AccountStatusReasonCode( 0,  "Unknown",     AccountStatus.ACTIVE);
	/**
	 * UNKNOWN, DEFAULT and NONE all take slot 0, and each constructor overwrites that slot, so the
	 * table keeps NONE, declared last. getById(0) returns NONE, and any of the three comes back
	 * from deserialisation as NONE.
	 */
	public static final transient AccountStatusReasonCode DEFAULT =                 new AccountStatusReasonCode( 0,  "Default",     AccountStatus.ACTIVE);
	public static final transient AccountStatusReasonCode NONE =                    new AccountStatusReasonCode( 0,  "None",        AccountStatus.ACTIVE);

	/* Assigned reason codes. */
	public static final transient AccountStatusReasonCode REACTIVATED_CUSTOMER =    new AccountStatusReasonCode( 1,  "Reactivated Customer",        AccountStatus.ACTIVE);
	public static final transient AccountStatusReasonCode INVALID_EMAIL =           new AccountStatusReasonCode( 2,  "Invalid Email",               AccountStatus.DELETED);
	public static final transient AccountStatusReasonCode PRIVACY_POLICY =          new AccountStatusReasonCode( 3,  "Privacy Policy",              AccountStatus.DISABLED);
	public static final transient AccountStatusReasonCode PARENTS_REQUEST =         new AccountStatusReasonCode( 4,  "Parent's Request",            AccountStatus.DISABLED);
	public static final transient AccountStatusReasonCode SUSPENDED_MISCONDUCT_GENERAL =	new AccountStatusReasonCode( 5, "Suspended Misconduct - General",        AccountStatus.DISABLED);	
	public static final transient AccountStatusReasonCode SUSPENDED_MISCONDUCT_HARASSMENT =	new AccountStatusReasonCode( 6, "Suspended Misconduct - Harassment",        AccountStatus.DISABLED);
	public static final transient AccountStatusReasonCode SUSPENDED_MISCONDUCT_MACROING =	new AccountStatusReasonCode( 7, "Suspended Misconduct - Macroing",        AccountStatus.DISABLED);	
	public static final transient AccountStatusReasonCode SUSPENDED_MISCONDUCT_EXPLOITATION=	new AccountStatusReasonCode( 8, "Suspended Misconduct - Exploitation",      AccountStatus.DISABLED);
	public static final transient AccountStatusReasonCode CUSTOMER_OPT_OUT =		new AccountStatusReasonCode( 9, "Customer Opt Out",       AccountStatus.DELETED);
	public static final transient AccountStatusReasonCode CUSTOMER_UNDER_AGE =		new AccountStatusReasonCode( 10, "Customer is too young",       AccountStatus.DELETED);
	public static final transient AccountStatusReasonCode EMAIL_CONFIRMATION_REQUIRED =	new AccountStatusReasonCode( 11, "Email confirmation required",  AccountStatus.PENDING);

	public static final transient AccountStatusReasonCode MISTYPED_ID =	new AccountStatusReasonCode( 12, "Mistyped account name",	AccountStatus.ACTIVE);
	public static final transient AccountStatusReasonCode ABUSED_ID =	new AccountStatusReasonCode( 13, "Account name abused",	AccountStatus.ACTIVE);

	public static final transient AccountStatusReasonCode DEACTIVATED_EMAIL_LINK   =	new AccountStatusReasonCode( 14, "Account deactivated account via email link",       AccountStatus.DEACTIVATED);
	public static final transient AccountStatusReasonCode DEACTIVATED_CS =		new AccountStatusReasonCode( 15, "Account deactivated account by CS",       AccountStatus.DEACTIVATED);
	public static final transient AccountStatusReasonCode CLAIMED_BY_TRUE_OWNER =	new AccountStatusReasonCode( 16, "Account claimed by true owner",       AccountStatus.DISABLED);

	/**
	 * Codes 17 to 30 have no instance, so their slots stay null.
	 */
	public static final transient AccountStatusReasonCode ACCOUNT_RENAMED =	new AccountStatusReasonCode( 31, "Account name renamed",       AccountStatus.DISABLED);

	/**
	 *
	 * @param pos position for storing in m_private_values array
	 * @param name the name of the reason (e.g. Privacy Policy)
	 * @param status the definite status which is connected with the reason by definition
	 */
	private AccountStatusReasonCode( int pos, String name, AccountStatus status)
	{
		// Registers this constant under its code. A later constant with the same code replaces it,
		// and a code above MAX_VAL fails class initialisation with ArrayIndexOutOfBoundsException.
		m_private_values[pos] = this;
		m_name = name;
		m_id = pos;
		m_status = status;
	}

	// support for Serializable and resolve problem
	private Object readResolve()
	{
		// Returns the registered constant, so deserialised copies are the shared instances; for
		// code 0 that is always NONE.
		return m_private_values[ m_id];
	}

	/**
	 * @return unique ID of this instance (not Account ID!)
	 */
	public final int getId()
	{
		return m_id;
	}

	/**
	 * @return An integer of this account status reason
	 */
	public final int getInt()
	{
		return m_id;
	}

	/**
	 * @param id integer - ID, which is taken from the database
	 * @return unique instance of AccountStatusReasonCode with this ID
	 *         or {@link #UNKNOWN} if the id is out of range
	 */
	public static final AccountStatusReasonCode getById( int id)
	{
		// In-range but unassigned codes, such as 17, return null rather than UNKNOWN.
		if( id >= 0 && id < m_private_values.length)
			return m_private_values[ id];
		else
			return UNKNOWN;
	}

	/**
	 * @param id integer
	 * @return unique instance of AccountStatusReasonCode with this ID
	 *         or {@link #UNKNOWN} if the id is out of range
	 */
	public static final AccountStatusReasonCode getByInt( int id)
	{
		if( id >= 0 && id < m_private_values.length)
			return m_private_values[ id];
		else
			return UNKNOWN;
	}

	/**
	 * @param name String name of this status reason
	 * @return an instance which name is equals to this the given name
     * 			or {@link #UNKNOWN} if no instance has been found by this name
	 *
	 */
	public static final AccountStatusReasonCode getByName( String name)
	{
		// Case-insensitive scan in code order. UNKNOWN and DEFAULT are not in the table, so
		// "Default" falls through to UNKNOWN. A null name matches nothing and also yields UNKNOWN.
		for( int i = 0;i < m_private_values.length;i++)
			if( m_private_values[ i] != null && m_private_values[ i].m_name.equalsIgnoreCase( name))
				return m_private_values[ i];

		return UNKNOWN;
	}

	/**
	 * @return if this status of account is disabled.
	 */
	public final boolean isBanned()
	{
		// Same rule as isDisabled: true only for DISABLED reasons, not for DELETED or DEACTIVATED
		// ones.
		return isDisabled();
	}

	/**
	 * @return if this status of account is disabled
	 */
	public final boolean isDisabled()
	{
		return m_status.equals( AccountStatus.DISABLED);
	}

	/**
	 * Return a String representation for this object.
	 */
	public String toString()
	{
		return m_name;
	}

	/**
	 * Compare two AccountStatusReasonCode. <br>
	 * Reasons sharing code 0 are told apart by their names.
	 *
	 * @return true if reasons are equals.
	 */
	public boolean equals( Object obj)
	{
		if( obj instanceof AccountStatusReasonCode)
		{
			AccountStatusReasonCode asrc = ( AccountStatusReasonCode)obj;
			// Reasons with code 0 compare by name reference. All other codes compare by id alone,
			// so name and status play no part.
			if(m_id == UNKNOWN.getId() || m_id == DEFAULT.getId() || m_id == NONE.getId())
				return (toString() == asrc.toString());
			else
				return (getId() == asrc.getId());
		}
		else
			return false;
	}
}
