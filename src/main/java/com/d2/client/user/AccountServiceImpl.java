package com.d2.client.user;

import com.d2.client.user.auth.AuthService;
import com.d2.client.user.event.UserEvent;
import com.d2.client.user.event.UserEventDetail;
import com.d2.client.user.event.UserEventId;
import com.d2.client.user.event.UserEventService;
import com.d2.client.user.event.UserEventType;
import com.d2.core.client.proxy.Transaction;
import com.d2.core.client.service.ServiceException;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of a AccountService dispatcher.
 * This implementation contains an API where parameters can be left unspecified (null), by omitting them in the method signature.
 * This is in contrast to the AcccountServiceCombined class where all parameters must be explicitly set.
 */
public class AccountServiceImpl implements AccountService, AuthService, UserEventService
{
	/**
	 * Shared logger for all instances; nothing in this class writes to it.
	 */
	protected static Log					log	= LogFactory.getLog(AccountServiceImpl.class);
	/**
	 * Every call is forwarded here; stays null until setDelegate is called, and then each call
	 * fails through getDelegate.
	 */
	private AccountServiceCombined			delegate;

	/**
	 * Declared for chunked batch work; no method of this class reads it.
	 */
	private static final int				CHUNK_SIZE = 100;

	/**
	 * The object is unusable until setDelegate is called; AccountServiceSngl does both steps under
	 * one lock.
	 */
	public AccountServiceImpl()
	{
	}

	/**
	 * Replaces the target for all later calls; passing null puts the object back in its
	 * uninitialized state.
	 */
	public void setDelegate(AccountServiceCombined delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Single access point to the delegate, so a missing setup surfaces as a ServiceException with
	 * BAD_SERVICE_IMPLEMENTATION rather than a NullPointerException.
	 */
	private AccountServiceCombined getDelegate() throws ServiceException
	{
		if (delegate == null)
		{
			throw new ServiceException(ServiceException.BAD_SERVICE_IMPLEMENTATION, getClass().getName() + " component has not been initialized properly");
		}
		return delegate;
	}

	/**
	 * Fetches information about one name space from an account server.
	 * @param namespaceId		name space id
	 * @return         			name space with specified name space id or null if one can not be found on this server.
	 * @throws IllegalArgumentException  if namespaceId is null.
	 */
	public NameSpace getNameSpace(NameSpaceId namespaceId) throws UserException, ServiceException
	{
		// Arguments are checked here, before getDelegate, so a null argument gives
		// IllegalArgumentException even when no delegate is set.
		if (namespaceId == null)
		{
			throw new IllegalArgumentException("namespaceId == null");
		}
		return getDelegate().getNameSpace(namespaceId);
	}

	/**
	 * Adds a new private account to the system.
	 * @param account      account data
	 * @param clientIp    ip address of the caller
	 * @return						newly created account
	 * @throws UserException if screen name already exists
	 * @throws IllegalArgumentException						 if account == null
	 * @throws ServiceException
	 */
	public Account addAccount(Account account, String clientIp) throws UserException, ServiceException
	{
		if (account == null)
		{
			throw new IllegalArgumentException("account == null");
		}
		// clientIp is passed through unchecked and may be null.
		return getDelegate().addAccount(account, clientIp);
	}

	/**
	 * Adds a new account to the system and automatically generate a screen name for the account
	 * @param nsid name space id
	 * @param account account data
	 * @param prefix screen name prefix
	 * @param clientIp ip address of the caller
	 * @return newly created account
	 * @throws UserException if account creation faile
	 * @throws IllegalArgumentException if account is null or prefix is null
	 * @throws ServiceException
	 */
	public Account addAutoAccount(NameSpaceId nsid, Account account, String prefix, String clientIp) throws UserException, ServiceException
	{
		// nsid and clientIp are not checked here; they reach the delegate as given, null included.
		if (account == null) throw new IllegalArgumentException("account == null");
		if (prefix == null) throw new IllegalArgumentException("prefix == null");

		return getDelegate().addAutoAccount(nsid, account, prefix, clientIp);
	}

	/**
	 * Updates the specified account with the data provided in the Account passed in.
	 * The following fields in the Account are updateable: AccountCategory, Culture, TimeZone, Status.<br>
	 * @param account			account data provided in the Account. See the description above.
	 * @return 						updated account
	 * @throws IllegalArgumentException						 if account == null
	 * @throws ServiceException
	 * @see AccountServiceCombined#updateAccount(Account, UserId)
	 */
	public Account updateAccount(Account account) throws ServiceException, UserException
	{
		// A null audit id is passed on as is; the delegate receives null, not a default user.
		return updateAccount(account, null);
	}

	/**
	 * Updates the specified account with the data provided in the Account passed in.
	 * The following fields in the Account are updateable: AccountCategory, Culture, TimeZone, Status.<br>
	 * @param account			account data provided in the Account. See the description above.
	 * @param auditUserId		user id of the caller
	 * @return 						updated account
	 * @throws IllegalArgumentException						 if account == null
	 * @throws ServiceException
	 */
	public Account updateAccount(Account account, UserId auditUserId) throws ServiceException, UserException
	{
		if (account == null)
		{
			throw new IllegalArgumentException("account == null");
		}
		// UNKNOWN is rejected along with null, so an account whose category could not be resolved
		// is never sent for update.
		if (account.getAccountCategory() == null || account.getAccountCategory() == AccountCategory.UNKNOWN)
		{
			throw new IllegalArgumentException("account.AccountCategory null or invalid.");
		}
		return getDelegate().updateAccount(account, auditUserId);
	}

	/**
	 * Updates the verified country field for the specified master account.
	 * @param account	master account with the user id and verified country fields set.
	 * The verifiedCountry in the Account passed in will be updated.
	 * @throws ServiceException
	 */
	public Account updateMasterAccountVerifiedCountry(Account account) throws ServiceException, UserException
	{
		// Only the account reference is checked; its user id and verified country fields go to the
		// delegate without inspection.
		if (account == null) throw new IllegalArgumentException("account == null");
		return getDelegate().updateMasterAccountVerifiedCountry(account);
	}

	/**
	 * Renames particular master account.
	 * @param userId					userId of a master account that will be renamed
	 * @param newScreenName			new screen name that will be set as a new screen name for the specified master account
	 * @return			new master account with updated details
	 * @throws IllegalArgumentException							if userId is null, or if
	 * @throws IllegalArgumentException							if newScreenName is null,
	 * 																									shorter then 2 characters
	 * 																									contains invalid characters
	 * @throws UserException							if account doesn't exist on the server	
	 * @throws ServiceException
	 */
	public Account renameAccount(UserId userId, ScreenName newScreenName) throws ServiceException, UserException
	{
		// Delegates with a null audit id; the length and character rules in the javadoc are not
		// checked in this class.
		return renameAccount(userId, newScreenName, null);
	}

	/**
	 * Renames particular master account.
	 * @param userId					userId of a master account that will be renamed
	 * @param newScreenName			new screen name that will be set as a new screen name for the specified master account
	 * @param auditUserId			user id of the caller
	 * @return			new master account with updated details
	 * @throws IllegalArgumentException							if userId is null, or if
	 * @throws IllegalArgumentException							if newScreenName is null,
	 * 																									shorter then 2 characters
	 * 																									contains invalid characters
	 * @throws UserException							if account doesn't exist on the server	
	 * @throws ServiceException
	 */
	public Account renameAccount(UserId userId, ScreenName newScreenName, UserId auditUserId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		// Only null is rejected here; empty or malformed screen names are left to the delegate.
		if (newScreenName == null)
		{
			throw new IllegalArgumentException("screenname == null");
		}

		return getDelegate().renameAccount(userId, newScreenName, auditUserId);
	}

    /**
     * Removes particular account and user details. After this method is called the account can not be recovered.
     * 
     * @param userId user id of the account
     * @param auditUserId user id of the auditor who requested the deletion (in case of administrative deletion), or the actual user id (in case of self-deletion).
     * @param reasonCode reason code why the removal was requested
     * @return account with only the userId and ScreenName intact. All other information is removed.
     * @throws UserException if there is no account with the given userId
     * @throws ServiceException (ServiceException.BAD_SERVICE_IMPLEMENTATION) if there is no implementation for this method in the current namespace
     */
	public Account removeAccountDetails(UserId userId, UserId auditUserId, AccountStatusReasonCode reasonCode) throws UserException, ServiceException
	{
		if (userId == null) {
			throw new IllegalArgumentException("userId == null");
		}
		// auditUserId may be null here, unlike userId and reasonCode.
		if (reasonCode == null) {
			throw new IllegalArgumentException("reasonCode == null");
		}
		return getDelegate().removeAccountDetails(userId, auditUserId, reasonCode);
	}

	/**
	 * Retrieves information about specified account (identified by UserId).<br>
	 * This method is usually used to fetch information about particular single account (master or sub-account),
	 * for example to extract information to present in UI to allow user to update/edit it.
	 * @param userId                userId of an account to retrieve information related to it.
	 * @return 									Account object for the specified account
	 * @throws IllegalArgumentException											 if userId is null
	 * @throws UserException											 if account doesn't exist on the server	
	 * @throws ServiceException
	 */
	public Account getAccount(UserId userId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		return getDelegate().getAccount(userId);
	}

	/**
	 * Fetches the account for the specified nickname (screenName or ExternalId)
	 * @param nickname nickname (screenName or ExternalId)
	 * @return account or null if non-existent
	 */
	public Account getAccount(NickName nickname) throws UserException, ServiceException
	{
		if (nickname == null) {
			throw new IllegalArgumentException("nickname == null");
		}

		return getDelegate().getAccount(nickname);
	}

	/**
	 * Retrieves a lit of accounts (both master accounts and sub-accounts) from the server that have email address that matches email address specified as a parameter,
	 * up to a maximum number as specified by the max parameter.
	 * When max value is equals 0, no limit on number of returned accounts from the server.
	 * @param emailAddress   account profile's email address
	 * @param max    max number of returned accounts
	 * @return an array of accounts 
	 * @throws ServiceException
	 */
	public Account[] getAccountsByEmail(EmailAddress emailAddress, int max) throws UserException, ServiceException
	{
		// Neither emailAddress nor max is checked here; a null address or negative max goes to the
		// delegate as is.
		return getDelegate().getAccountsByEmail(emailAddress, max);
	}
	
	/**
	 * Retrieves a lit of accounts (both master accounts and sub-accounts) from the server that have email address that matches email address specified as a parameter.<br>
	 * Note: this operation can return<br>
	 * 1) master account that has a sub-account with provided email <br>
	 * 2) sub-account that matches specified email address
	 * @param emailAddress   account profile's email address
	 * @return an array of accounts 
	 * @throws ServiceException
	 */
	public Account[] getAccountsByEmail(EmailAddress emailAddress) throws UserException, ServiceException
	{
		// 0 is the no-limit value described for the two-argument overload.
		return getAccountsByEmail(emailAddress, 0);
	}

	/**
	 * Retrieves information about a master account associated with the provided userId
	 * @param userId                userId of a sub-account's user id to retrieve information related to it.
	 * @return 									Account object for the specified account
	 * @throws IllegalArgumentException											 if user id is null
	 * @throws ServiceException
	 */
	public Account recoverAccountByUserId(UserId userId) throws UserException, ServiceException{

		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		
		return getDelegate().recoverAccountByUserId(userId);
	}

	
	/**
	 * Retrieves a lit of accounts (both master accounts and sub-accounts) from the server that have email address that matches email address specified as a parameter.<br>
	 * Note: this operation can return<br>
	 * 1) master account that has a sub-account with provided email <br>
	 * 2) sub-account that matches specified email address
	 * @param email   account profile's email address
	 * @param max    max number of returned accounts
	 * @return an array of accounts 
	 * @throws ServiceException
	 */
	public Account[] recoverAccountsByEmail(EmailAddress email, int max) throws UserException, ServiceException
	{
		// Unlike getAccountsByEmail, this path rejects a null address before the remote call.
		if (email == null)
		{
			throw new IllegalArgumentException("email == null");
		}
		return getDelegate().recoverAccountsByEmail(email, max);
	}

	/**
	 * Retrieves a lit of accounts (both master accounts and sub-accounts) from the server that have email address that matches email address specified as a parameter.<br>
	 * Note: this operation can return<br>
	 * 1) master account that has a sub-account with provided email <br>
	 * 2) sub-account that matches specified email address
	 * @param email   account profile's email address
	 * @return an array of accounts 
	 * @throws ServiceException
	 */
	public Account[] recoverAccountsByEmail(EmailAddress email) throws UserException, ServiceException
	{
		// 0 means no limit, as in getAccountsByEmail.
		return recoverAccountsByEmail(email, 0);
	}
	
	/**
	 * Queries for availability of a screen name. This query can be done at the same time (on the same page) when the user enters this data - a screen name availability.<br>
	 * @param category		account category in which to check the screen name
	 * @param screen		screen name for which to check availability
	 * @throws IllegalArgumentException  if category or screen is null or empty
	 * @throws UserException if screen name already exists in the specified category
	 * @throws ServiceException if screen name is not currently available
	 */
	public void isScreenNameAvailable(AccountCategory category, ScreenName screen) throws UserException, ServiceException
	{
		if (category == null)
		{
			throw new IllegalArgumentException("category == null");
		}
		// Empty names are rejected as well as null, so "" never reaches the delegate as an
		// availability query.
		if (screen == null || screen.getName().length() == 0)
		{
			throw new IllegalArgumentException("screen is null or empty");
		}
		// There is no return value: availability is signalled only by whether an exception is
		// thrown.
		getDelegate().isScreenNameAvailable(category, screen);
	}

	/**
	 * This overloaded method assumes 'MAIN' as the account
	 * category type.
	 *
	 * @see AccountService#isScreenNameAvailable(AccountCategory, ScreenName)
	 */
	public void isScreenNameAvailable(ScreenName screen) throws UserException, ServiceException
	{
		if (screen == null || screen.getName().length() == 0)
		{
			throw new IllegalArgumentException("screen is null or empty");
		}
		// Same checks as the two-argument form, but the category is fixed to MAIN.
		getDelegate().isScreenNameAvailable(AccountCategory.MAIN, screen);
	}

	/**
	 * Disables an account.<br>
	 * @param userId        userId of account to disable
	 * @param code  				account deletion reason
	 * @throws UserException                 if account with provided user id doesn't exist
	 * @throws IllegalArgumentException						 if userId or code is null
	 * @throws ServiceException
	 */
	public void disableAccount(UserId userId, AccountStatusReasonCode code, UserId auditId) throws UserException, ServiceException
	{
		// This null check on userId and code is repeated in deleteAccount, deactivateAccount and
		// activateAccount; auditId is optional in all four.
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		if (code == null)
		{
			throw new IllegalArgumentException("code == null");
		}
		getDelegate().disableAccount(userId, code, auditId);
	}

	
	/**
	 * Deletes an account.<br>
	 * @param userId        userId of account to delete
	 * @param code  				account deletion reason
	 * @throws UserException                 if account with provided user id doesn't exist
	 * @throws IllegalArgumentException						 if userId or code is null
	 * @throws ServiceException
	 */
	public void deleteAccount(UserId userId, AccountStatusReasonCode code, UserId auditId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		if (code == null)
		{
			throw new IllegalArgumentException("code == null");
		}
		getDelegate().deleteAccount(userId, code, auditId);
	}


	/**
	 * Deactivates an account.<br>
	 * @param userId        userId of account to deactivate
	 * @param code          account deletion reason
	 * @throws UserException                 if account with provided user id doesn't exist
	 * @throws IllegalArgumentException			 if userId or code is null
	 * @throws ServiceException
	 */
	public void deactivateAccount(UserId userId, AccountStatusReasonCode code, UserId auditId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		if (code == null)
		{
			throw new IllegalArgumentException("code == null");
		}
		getDelegate().deactivateAccount(userId, code, auditId);
	}


	/**
	 * Activates an account.<br>
	 * @param userId        userId of account to activate
	 * @param code          account activate reason
	 * @throws UserException                 if account with provided user id doesn't exist
	 * @throws IllegalArgumentException			 if userId or code is null
	 * @throws ServiceException
	 */
	public void activateAccount(UserId userId, AccountStatusReasonCode code, UserId auditId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		if (code == null)
		{
			throw new IllegalArgumentException("code == null");
		}
		getDelegate().activateAccount(userId, code, auditId);
	}

	
	/**
	 * Changes password for a particular account.<br>
	 * @param userId			userId of account for which the password will be changed
	 * @param oldPassword  current password - must match what is currently stored in a system
	 * @param newPassword   new password - new password for the account
	 * @return 										account object with updated details
	 * @throws UserException                if account with provided userId doesn't exist
	 * @throws IllegalArgumentException						 if userId is null, or oldPassword is null, or newPassword is null.
	 * @throws ServiceException
	 */
	public Account changePassword(UserId userId, String oldPassword, String newPassword) throws UserException, ServiceException
	{
		// Delegates with a null audit id.
		return changePassword(userId, oldPassword, newPassword, null);
	}
	
	/**
	 * Changes password for a particular account.<br>
	 * @param userId			userId of account for which the password will be changed
	 * @param oldPassword  current password - must match what is currently stored in a system
	 * @param newPassword   new password - new password for the account
	 * @param auditUserId user id of the caller
	 * @return 										account object with updated details
	 * @throws UserException                if account with provided userId doesn't exist
	 * @throws IllegalArgumentException						 if userId is null, or oldPassword is null, or newPassword is null.
	 * @throws ServiceException
	 */
	public Account changePassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId) throws ServiceException, UserException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		if (oldPassword == null)
		{
			throw new IllegalArgumentException("oldPass == null");
		}
		if (newPassword == null)
		{
			throw new IllegalArgumentException("newPass == null");
		}
		return getDelegate().changePassword(userId, oldPassword, newPassword, auditUserId);
	}

	/**
	 * Changes password for a particular account.<br>
	 * @param userId			userId of account for which the password will be changed
	 * @param oldPassword  reset password - must match what is currently stored in a system
	 * @param newPassword   new password - new password for the account
	 * @param auditUserId user id of the caller
	 * @return 										account object with updated details
	 * @throws UserException                if account with provided userId doesn't exist
	 * @throws IllegalArgumentException						 if userId is null, or oldPassword is null, or newPassword is null or auditUserId is null.
	 * @throws ServiceException
	 */
	public Account resetPassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId) throws ServiceException, UserException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		if (oldPassword == null)
		{
			throw new IllegalArgumentException("oldPass == null");
		}
		if (newPassword == null)
		{
			throw new IllegalArgumentException("newPass == null");
		}
		// Unlike changePassword, a reset requires the caller's audit id.
		if (auditUserId == null)
		{
			throw new IllegalArgumentException("auditUserId == null");
		}
		return getDelegate().resetPassword(userId, oldPassword, newPassword, auditUserId);
	}
	
	/**
	 * Blocks email address.
	 * @param email		email address to be added to the list of blocked email addresses. 
	 * @throws IllegalArgumentException							 if email is null.
	 */
	public void blockEmail(EmailAddress email) throws ServiceException
	{
		// Delegates with a null audit id.
		blockEmail(email, null);
	}

	/**
	 * Blocks email address.
	 * @param email		email address to be blocked
	 * @param auditUserId		user id of the caller
	 * @throws IllegalArgumentException							 if email is null.
	 */
	public void blockEmail(EmailAddress email, UserId auditUserId) throws ServiceException
	{
		if (email == null)
		{
			throw new IllegalArgumentException("email == null");
		}
		getDelegate().blockEmail(email, auditUserId);
	}

	/**
	 * Unblocks particular email address that was previously added to a list of blocked emails by calling a blockEmail method.<br>
	 * @param email		email address to be unblocked. 
	 * @throws IllegalArgumentException							 if email is null.
	 */
	public void unblockEmail(EmailAddress email) throws ServiceException
	{
		// Delegates with a null audit id.
		unblockEmail(email, null);
	}

	/**
	 * Unblocks particular email address that was previously added to a list of blocked emails by calling a blockEmail method.<br>
	 * @param email		email address to be unblocked
	 * @param auditUserId		user id of the caller
	 * @throws IllegalArgumentException							 if email is null.
	 */
	public void unblockEmail(EmailAddress email, UserId auditUserId) throws ServiceException
	{
		if (email == null)
		{
			throw new IllegalArgumentException("email == null");
		}
		getDelegate().unblockEmail(email, auditUserId);
	}

	/**
	 * Checks if specified email address is in a list of blocked emails.
	 * @param email		email address to check its block status
	 * @return 							true is email is blocked, otherwise returns false
	 * @throws IllegalArgumentException							 if email is null.
	 */
	public boolean isEmailBlocked(EmailAddress email) throws ServiceException
	{
		if (email == null)
		{
			throw new IllegalArgumentException("email == null");
		}
		return getDelegate().isEmailBlocked(email);
	}

	/**
	 * Returns user id for the particular public account (master account).
	 * @param screenname		screen name for which to retrieve user id. Must be non-null and fully qualified.
	 * @return UserId of a master account identified by fullyQualified screen name.<br>
	 * the user id returned as a result is only matching active accounts (not deleted, disabled, pending, merged).
	 * @throws UserException thrown if account is not found
	 * @throws IllegalArgumentException							 if screenName is null.
	 */
	public UserId getUserId(ScreenName screenname) throws UserException, ServiceException
	{
		if (screenname == null)
		{
			throw new IllegalArgumentException("screenname == null");
		}
		return getDelegate().getUserId(screenname);
	}

	/**
	 * Returns user ids for the particular public account (master account).
	 * @param screens		screen names for which to retrieve user id. Must be non-null and fully qualified.
	 * @return UserIds of a master account identified by fullyQualified screen name.<br>
	 * @throws IllegalArgumentException							 if the array is null.
	 */
	public UserId[] getUserIds(ScreenName[] screens) throws ServiceException
	{
	    // The array itself must not be null, but its elements are not checked here, unlike
	    // getScreenNames.
	    if (screens == null)
	    {
			throw new IllegalArgumentException("screens == null");
		}

	    // An empty query returns an empty array at once, without the remote call, and without
	    // needing a delegate.
	    if (screens.length == 0)
	    {
			return new UserId[0];
	    }

		return getDelegate().getUserIds(screens);
	}

	/**
	 * Returns screen name for the particular user account (master account).
	 * @param userId       user id of an account to retrieve information related to it.
	 * @return ScreenName object for a master account (master account screen name).<br>
	 * when account is sub-account the parent master account is returned.
	 * the account returned as a result is only matching active accounts (not deleted, disabled, pending, merged).
	 * @throws UserException thrown if account is not found
	 * @throws IllegalArgumentException
	 */
	public ScreenName getScreenName(UserId userId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		return getDelegate().getScreenName(userId);
	}

	
	
	/**
	 * Returns screen name for the particular user account (master account).
	 * @param userIds       user ids of an account to retrieve information related to it.
	 * @return ScreenName objects for a master account (master account screen name).<br>
	 * when account is sub-account the parent master account is returned.
	 * The results preserve the same order as userIds query after removing all deleted accounts.
	 * @throws UserException
	 */
	public ScreenName[] getScreenNames(UserId[] userIds) throws UserException, ServiceException
	{
		if (userIds == null)
		{
			throw new IllegalArgumentException("userIds are null!");
		}

		// Every element is checked before any remote call, so one null entry fails the whole
		// batch; an empty array still goes to the delegate.
		for (UserId userId : userIds)
		{
			if (userId == null)
			{
				throw new IllegalArgumentException("userId[] contains a null");
			}
		}
		return getDelegate().getScreenNames(userIds);
	}

	/**
	 * Provides a list of screen name suggestions.<br>
	 *
	 * @param category - type of account for which we need to suggest screen names
	 * @param base - base screen name
	 * @param keywords - a list of keywords the user entered. Must be non-null.
	 * @param count - number of suggested screen names to return.
	 * @throws IllegalArgumentException - if category or base is null. If keywords is null. If count is < 1
	 * @return array of suggested screennames
	 */
	public ScreenName[] suggestScreenNames(ScreenNameGeneratorId generatorId, AccountCategory category, ScreenName base, String[] keywords, int count) throws ServiceException
	{
		if (category == null)
		{
			throw new IllegalArgumentException("category == null");
		}
		if (base == null)
		{
			throw new IllegalArgumentException("base == null");
		}
		// keywords may be empty but not null.
		if (keywords == null)
		{
			throw new IllegalArgumentException("keywords == null");
		}
		// generatorId is not checked and may be null.
		if (count < 1)
		{
			throw new IllegalArgumentException("count < 1");
		}
		return getDelegate().suggestScreenNames(generatorId, category, base, keywords, count);
	}

	/**
	 * Recover a new password for a specified account.
	 * This will recover the account details and set a new password for the account.
	 * @param userId This parameter is mandatory and must be non-null value
	 * @return 			updated account information
	 * @throws UserException thrown when account doesn't exist
	 * @throws ServiceException
	 */
	public Account recoverPassword(UserId userId) throws UserException, ServiceException
	{
		return recoverPassword(userId, null);
	}
	
	/**
	 * Recover a new password for a specified account.
	 * This will recover the account details and set a new password for the account.
	 * @param userId This parameter is mandatory and must be non-null value
	 * @param auditUserId user id of the caller
	 * @return 			updated account information
	 * @throws UserException thrown when account doesn't exist
	 * @throws ServiceException
	 */
	public Account recoverPassword(UserId userId, UserId auditUserId) throws UserException, ServiceException
	{
		if (userId == null)
		{
			throw new IllegalArgumentException("userId == null");
		}
		return getDelegate().recoverPassword(userId, auditUserId);
	}

	/**
	 * Logs in the user, using screen name and password.
	 * @param screenName			screen name of the master account. Must be non-null
	 * @param password      			password. If there is no password set on the account then this parameter needs to be null. Otherwise it needs to match the password stored on the acount
	 * @param clientIpAddr			IP address of the client that made this service call
	 * @return the information about the account; this is only returned if the authentication was successfull
	 * @throws UserException if the account based on screen name wasn't found in the specified name space or if password didn't match the saved one.
	 */
	public Account auth(ScreenName screenName, String password, String clientIpAddr) throws ServiceException
	{
		// No argument checks at all here, unlike the authAccount overloads.
		return getDelegate().auth(screenName, password, clientIpAddr);
	}

	/**
	 * Logs in the user, using screen name and password.
	 * @param screenName			screen name of the master account. Must be non-null
	 * @param password      			password. Must be non-null.
	 * @param clientIpAddr			IP address of the client that made this service call
	 * @return the information about the account; this is only returned if the authentication was successfull
	 * @throws UserException if the account based on screen name wasn't found in the specified name space or if password didn't match the saved one.
	 * @throws ServiceException
	 */
	public Account authAccount(ScreenName screenName, String password, String clientIpAddr) throws ServiceException
	{
		if (screenName == null)
		{
			// Only screenName is checked; password and address may be null.
			throw new IllegalArgumentException("AuthService.authAccount() : screenName or accountDomain is null");
		}
		return getDelegate().auth(screenName, password, clientIpAddr);
	}

	/**
	 * Logs in the user in a default name space, using screen name and password.
	 * @param screenName			screen name of the master account. Must be non-null
	 * @param password      			password. Must be non-null.
	 * @param clientIpAddr			IP address of the client that made this service call
	 * @return the information about the account; this is only returned if the authentication was successfull
	 * @throws UserException if the account based on screen name wasn't found in the specified name space or if password didn't match the saved one.
	 * @throws ServiceException
	 */
	public Account authAccount(String screenName, String password, String clientIpAddr) throws ServiceException
	{
		if (screenName == null)
		{
			throw new IllegalArgumentException("AuthService.authAccount() : screenName or accountDomain is null");
		}
		// A bare name string is always resolved in NameSpaceId.DEFAULT_NS.
		return getDelegate().auth(new ScreenName(NameSpaceId.DEFAULT_NS, screenName), password, clientIpAddr);
	}


	/**
	 * Logs in the user in the given name space, using screen name and password.
	 * @param screenName		name of the account to log in
	 * @param nsId 	name space id of the account to log in
	 * @param password      			password. Must be non-null.
	 * @param clientAddr			IP address of the client that made this service call
	 * @return the information about the account; this is only returned if the authentication was successfull
	 * @throws UserException if the account based on screen name wasn't found in the specified name space or if password didn't match the saved one.
	 * @throws IllegalArgumentException	if nameSpaceId is unknown or screen name is null.
	 * @throws ServiceException
	 */
	public Account authAccount(String screenName, NameSpaceId nsId, String password, String clientAddr) throws ServiceException
	{
		if (screenName == null)
			throw new IllegalArgumentException("AuthService.authAccount() : accountName is null");

		// UNKNOWN is rejected as well as null, so an unresolved name space never becomes part of
		// the ScreenName.
		if ((nsId == null) || nsId.equals(NameSpaceId.UNKNOWN))
			throw new IllegalArgumentException("AuthService.authAccount() : nameSpaceId is null or unknown");

		return getDelegate().auth(new ScreenName(nsId, screenName), password, clientAddr);
	}

	/**
	 * The event methods forward without argument checks; any null goes to the delegate.
	 */
	@Transaction( name = "ADD_EVENT")
	public void addEvent(UserEvent event) throws ServiceException {
		getDelegate().addEvent(event);
	}

	@Transaction( name = "GET_EVENTS")
	public UserEvent[]	getEvents(UserId userId, Date from, Date to, UserEventType type) throws ServiceException {
		return getDelegate().getEvents(userId, from, to, type);
	}

	@Transaction( name = "GET_EVENT")
	public UserEvent		getEvent(UserId userId, UserEventId eventId) throws ServiceException {
		return getDelegate().getEvent(userId, eventId);
	}

	@Transaction( name = "GET_EVENT_DETAIL")
	public UserEventDetail[] getEventDetail(UserId userId, UserEventId eventId)  throws ServiceException {
		return getDelegate().getEventDetail(userId, eventId);
	}
}
