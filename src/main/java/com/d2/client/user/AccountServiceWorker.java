/*
 * Declares the remote account operations, one method per call, each tagged with a @Transaction
 * name that labels that call. The signatures match the calls AccountServiceImpl makes on its
 * delegate, so that class's argument checks and default-filling overloads sit in front of the
 * shapes declared here. The methods are independent of each other: no call order or shared state
 * is declared, and the optional audit user ids are plain parameters.
 */
package com.d2.client.user;

import com.d2.core.client.proxy.Transaction;
import com.d2.core.client.service.ServiceException;

public interface AccountServiceWorker
{
	@Transaction( name = "GET_NAMESPACE")
	NameSpace getNameSpace(NameSpaceId nsid) throws UserException, ServiceException;

	@Transaction( name = "ADD_ACCOUNT")
	Account addAccount(Account account, String clientIp) throws UserException, ServiceException;

	@Transaction( name = "ADD_AUTO_ACCOUNT")
	Account addAutoAccount(NameSpaceId nsid, Account account, String prefix, String clientIp) throws UserException, ServiceException;

	@Transaction( name = "UPDATE_ACCOUNT")
	Account updateAccount(Account account, UserId auditUserId) throws ServiceException, UserException;

	@Transaction( name = "UPDATE_MASTER_ACCOUNT_VERIFIED_COUNTRY")
	Account updateMasterAccountVerifiedCountry(Account account) throws ServiceException, UserException;

	@Transaction( name = "RENAME_ACCOUNT")
	Account renameAccount(UserId userId, ScreenName newScreenName, UserId auditUserId) throws UserException, ServiceException;

	@Transaction( name = "REMOVE_ACCOUNT_DETAILS")
	Account removeAccountDetails(UserId userId, UserId auditUserId, AccountStatusReasonCode reasonCode) throws UserException, ServiceException;

	@Transaction( name = "GET_ACCOUNT")
	Account getAccount(UserId userId) throws UserException, ServiceException;

	/**
	 * Both overloads share the Java name getAccount but carry distinct transaction names, so the
	 * lookup by user id and the lookup by nickname stay distinguishable by transaction name.
	 */
	@Transaction( name = "GET_ACCOUNT_BY_NICKNAME")
	Account getAccount(NickName nickname) throws UserException, ServiceException;

	/**
	 * Only the form with an explicit max is declared; AccountServiceImpl's overload without max
	 * passes 0 here.
	 */
	@Transaction( name = "GET_ACCOUNTS_BY_EMAIL")
	Account[] getAccountsByEmail(EmailAddress emailAddress, int max) throws UserException, ServiceException;

	@Transaction( name = "RECOVER_ACCOUNT_BY_USERID")
	Account recoverAccountByUserId(UserId userId) throws UserException, ServiceException;

	/**
	 * The transaction name does not follow the method name, so match on this literal string and
	 * not on a name derived from the method.
	 */
	@Transaction( name = "RECOVER_ACCOUNTS")
	Account[] recoverAccountsByEmail(EmailAddress email, int max) throws UserException, ServiceException;

	/**
	 * Returns nothing, so a caller learns the outcome only from a normal return or from one of the
	 * declared exceptions.
	 */
	@Transaction( name = "IS_SCREENNAME_AVAILABLE")
	void isScreenNameAvailable(AccountCategory category, ScreenName screen) throws UserException, ServiceException;

	@Transaction( name = "DISABLE_ACCOUNT")
	void disableAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException, ServiceException;

	@Transaction( name = "DELETE_ACCOUNT")
	void deleteAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException, ServiceException;

	@Transaction( name = "DEACTIVATE_ACCOUNT")
	void deactivateAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException, ServiceException;

	@Transaction( name = "ACTIVATE_ACCOUNT")
	void activateAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException, ServiceException;

	@Transaction( name = "CHANGE_PASSWORD")
	Account changePassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId) throws ServiceException, UserException;

	/**
	 * Same parameter list as changePassword under a different transaction name; AccountServiceImpl
	 * requires a non-null auditUserId only on this path.
	 */
	@Transaction( name = "RESET_PASSWORD")
	Account resetPassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId) throws ServiceException, UserException;

	@Transaction( name = "BLOCK_EMAIL")
	void blockEmail(EmailAddress email, UserId auditUserId) throws ServiceException;

	@Transaction( name = "UNBLOCK_EMAIL")
	void unblockEmail(EmailAddress email, UserId auditUserId) throws ServiceException;

	@Transaction( name = "IS_EMAIL_BLOCKED")
	boolean isEmailBlocked(EmailAddress email) throws ServiceException;

	@Transaction( name = "GET_USERID")
	UserId getUserId(ScreenName screenname) throws UserException, ServiceException;

	/**
	 * Declares only ServiceException; AccountServiceImpl returns an empty array itself for zero
	 * screen names, so an empty input need not reach this call.
	 */
	@Transaction( name = "GET_USER_IDS")
	UserId[] getUserIds(ScreenName[] screens) throws ServiceException;

	@Transaction( name = "GET_SCREENNAME")
	ScreenName getScreenName(UserId userId) throws UserException, ServiceException;

	@Transaction( name = "GET_SCREENNAMES")
	ScreenName[] getScreenNames(UserId[] userIds) throws UserException, ServiceException;

	@Transaction(name = "SUGGEST_SCREENNAMES")
	ScreenName[] suggestScreenNames(ScreenNameGeneratorId generatorId, AccountCategory category, ScreenName base, String[] keywords, int count) throws ServiceException;

	@Transaction(name = "RECOVER_PASSWORD")
	Account recoverPassword(UserId userId, UserId auditUserId) throws UserException, ServiceException;
}
