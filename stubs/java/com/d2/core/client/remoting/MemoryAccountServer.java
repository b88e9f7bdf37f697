/*
 * Every public method is synchronized on the instance, and the index maps must stay in step with
 * the account map. addAccount and renameAccount maintain the screen-name index, and p_index moves
 * nickname and email entries whenever an account is replaced. Most changes record a UserEvent,
 * whose ids come from counters in addEvent. Accounts pass through clone() when stored and on most
 * returns.
 */
package com.d2.core.client.remoting;

import com.d2.client.user.Account;
import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountServiceCombined;
import com.d2.client.user.AccountStatus;
import com.d2.client.user.AccountStatusReasonCode;
import com.d2.client.user.AppId;
import com.d2.client.user.ContentStatus;
import com.d2.client.user.EmailAddress;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.NameSpace;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.NickName;
import com.d2.client.user.ScreenName;
import com.d2.client.user.ScreenNameGeneratorId;
import com.d2.client.user.UserException;
import com.d2.client.user.UserId;
import com.d2.client.user.auth.AuthStatusException;
import com.d2.client.user.delta.AccountDelta;
import com.d2.client.user.delta.MasterAccountDelta;
import com.d2.client.user.event.UserEvent;
import com.d2.client.user.event.UserEventDetail;
import com.d2.client.user.event.UserEventDetailId;
import com.d2.client.user.event.UserEventId;
import com.d2.client.user.event.UserEventSubType;
import com.d2.client.user.event.UserEventType;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the outside account (sign-in) server that the account client reaches through
 * RemotingUtil.getService(AccountServiceCombined.class). It keeps everything in memory: accounts
 * by user id, screen name, nickname and email, the email block list, name spaces, user events
 * and failed-password counts. Errors are the UserException kinds the client documents.
 * getUserIds/getScreenNames leave out names and ids that have no active account.
 */
public class MemoryAccountServer implements AccountServiceCombined
{
	/** Failed passwords in a row after which sign-in is refused until the password is changed. */
	static final int MAX_BAD_PASSWORDS = 5;

	private final Map<UserId, Account> m_accounts = new LinkedHashMap<UserId, Account>();
	private final Map<ScreenName, UserId> m_byScreenName = new HashMap<ScreenName, UserId>();
	private final Map<NickName, UserId> m_byNickName = new HashMap<NickName, UserId>();
	private final Map<EmailAddress, Set<UserId>> m_byEmail = new HashMap<EmailAddress, Set<UserId>>();
	private final Set<EmailAddress> m_blockedEmails = new LinkedHashSet<EmailAddress>();
	private final Map<NameSpaceId, NameSpace> m_nameSpaces = new HashMap<NameSpaceId, NameSpace>();
	private final Map<UserId, List<UserEvent>> m_events = new HashMap<UserId, List<UserEvent>>();
	private final Map<UserId, Integer> m_badPasswords = new HashMap<UserId, Integer>();
	private final SecureRandom m_random = new SecureRandom();
	private long m_nextUserId = 1;
	private long m_nextEventId = 1;
	private long m_nextDetailId = 1;

	public MemoryAccountServer()
	{
		NameSpace main = new NameSpace();
		main.setId(NameSpaceId.MAIN);
		main.setName("Main");
		main.setDescription("main name space");
		main.setContentStatus(ContentStatus.ACTIVE);
		m_nameSpaces.put(NameSpaceId.MAIN, main);
	}

	public synchronized NameSpace getNameSpace(NameSpaceId nsid)
	{
		return m_nameSpaces.get(nsid);
	}

	public synchronized Account addAccount(Account account, String clientIp) throws UserException
	{
		if (!account.isScreennameSet()) throw new IllegalArgumentException("screen name not set");
		if (account.getEmailAddress() != null && m_blockedEmails.contains(account.getEmailAddress())) throw new UserException(UserException.EMAIL_BLOCKED);
		if (m_byScreenName.containsKey(account.getScreenName())) throw new UserException(UserException.ACCOUNT_IN_USE);
		if (account.getNickName() != null && m_byNickName.containsKey(account.getNickName())) throw new UserException(UserException.NICKNAME_IN_USE);
		Account stored = (Account) account.clone();
		UserId userId = new UserId(m_nextUserId++);
		stored.setUserId(userId);
		stored.setSignupDate(new Date());
		if (stored.getAccountCategory() == null || stored.getAccountCategory().equals(AccountCategory.UNKNOWN)) stored.setAccountCategory(AccountCategory.MAIN);
		if (stored.getStatus() == null || stored.getStatus().equals(AccountStatus.UNKNOWN)) stored.setStatus(AccountStatus.ACTIVE);
		m_accounts.put(userId, stored);
		m_byScreenName.put(stored.getScreenName(), userId);
		p_index(null, stored);
		p_event(userId, userId, UserEventSubType.ACCOUNT_INFO_CHANGE, 0, "ScreenName", null, stored.getScreenName().getName());
		return (Account) stored.clone();
	}

	public synchronized Account addAutoAccount(NameSpaceId nsid, Account account, String prefix, String clientIp) throws UserException
	{
		NameSpaceId ns = nsid != null ? nsid : NameSpaceId.DEFAULT_NS;
		for (int n = 1; n <= 100000; n++)
		{
			ScreenName name = new ScreenName(ns, prefix + n);
			if (!m_byScreenName.containsKey(name))
			{
				Account named = (Account) account.clone();
				named.setScreenName(name);
				return addAccount(named, clientIp);
			}
		}
		throw new UserException(UserException.SCREENNAME_GENERATOR_ERROR);
	}

	public synchronized Account updateAccount(Account account, UserId auditUserId) throws UserException
	{
		Account old = p_get(account.getUserId());
		UserId holder = account.getNickName() != null ? m_byNickName.get(account.getNickName()) : null;
		if (holder != null && !holder.equals(old.getUserId())) throw new UserException(UserException.NICKNAME_IN_USE);
		// Screen name, password, sign-up and sign-in data have their own operations.
		Account next = (Account) account.clone();
		next.setScreenName(old.getScreenName());
		next.setPassword(old.getPassword());
		next.setSignupDate(old.getSignupDate());
		next.setLastSigninDate(old.getLastSigninDate());
		next.setSigninCount(old.getSigninCount());
		next.setHackAttemptedFlag(old.getHackAttemptedFlag());
		next.setLastModifiedDate(new Date(), true);
		p_index(old, next);
		m_accounts.put(old.getUserId(), next);
		UserEvent event = p_newEvent(old.getUserId(), auditUserId, UserEventSubType.ACCOUNT_INFO_CHANGE, 0);
		AccountDelta delta = new AccountDelta(old, next);
		p_detail(event, delta.isAccountStatusChanged(), "Status", old.getStatus(), next.getStatus());
		p_detail(event, delta.isAccountStatusReasonCodeChanged(), "StatusReasonCode", old.getStatusReasonCode(), next.getStatusReasonCode());
		p_detail(event, delta.isEmailAddressChanged(), "EmailAddress", old.getEmailAddress(), next.getEmailAddress());
		p_detail(event, delta.isEmailStateCodeChanged(), "EmailStateCode", old.getEmailStateCode(), next.getEmailStateCode());
		p_detail(event, delta.isBirthDateChanged(), "BirthDate", old.getBirthDate(), next.getBirthDate());
		p_detail(event, delta.isGenderChanged(), "Gender", old.getGender(), next.getGender());
		p_detail(event, delta.isAccountCategoryChanged(), "AccountCategory", old.getAccountCategory(), next.getAccountCategory());
		p_detail(event, !Objects.equals(old.getNickName(), next.getNickName()), "NickName", old.getNickName(), next.getNickName());
		if (old instanceof MasterAccount && next instanceof MasterAccount)
		{
			MasterAccount o = (MasterAccount) old, n = (MasterAccount) next;
			MasterAccountDelta master = new MasterAccountDelta(o, n);
			p_detail(event, master.isAddressChanged(), "Address", o.getAddress(), n.getAddress());
			p_detail(event, master.isPhoneNumberChanged(), "DayPhone", o.getDayPhone(), n.getDayPhone());
			p_detail(event, master.isMobileNumberChanged(), "MobilePhone", o.getMobilePhone(), n.getMobilePhone());
		}
		addEvent(event);
		return (Account) next.clone();
	}

	public synchronized Account updateMasterAccountVerifiedCountry(Account account) throws UserException
	{
		Account stored = p_get(account.getUserId());
		if (!(stored instanceof MasterAccount) || !(account instanceof MasterAccount)) throw new UserException(UserException.MASTER_ACCOUNT_REQUIRED);
		MasterAccount given = (MasterAccount) account;
		((MasterAccount) stored).getAddressNonNull().setCountry(given.getAddress() != null ? given.getAddress().getCountry() : null);
		return (Account) stored.clone();
	}

	public synchronized Account renameAccount(UserId userId, ScreenName newScreenName, UserId auditUserId) throws UserException
	{
		Account stored = p_get(userId);
		ScreenName old = stored.getScreenName();
		if (!newScreenName.getNameSpaceId().equals(old.getNameSpaceId())) throw new UserException(UserException.NAMESPACE_MISMATCH);
		UserId holder = m_byScreenName.get(newScreenName);
		if (holder != null && !holder.equals(userId)) throw new UserException(UserException.ACCOUNT_IN_USE);
		m_byScreenName.remove(old);
		stored.setScreenName(newScreenName);
		m_byScreenName.put(newScreenName, userId);
		p_event(userId, auditUserId, UserEventSubType.SCREEN_NAME_CHANGE, 0, "ScreenName", old.getName(), newScreenName.getName());
		return (Account) stored.clone();
	}

	public synchronized Account removeAccountDetails(UserId userId, UserId auditUserId, AccountStatusReasonCode reasonCode) throws UserException
	{
		Account old = p_get(userId);
		MasterAccount bare = new MasterAccount();
		bare.setUserId(userId);
		bare.setScreenName(old.getScreenName());
		bare.setStatus(AccountStatus.DISABLED);
		bare.setStatusReasonCode(reasonCode);
		p_index(old, bare);
		m_accounts.put(userId, bare);
		p_event(userId, auditUserId, UserEventSubType.ACCOUNT_INFO_REMOVAL_DISABLE, reasonCode.getId(), "Status", old.getStatus().toString(), bare.getStatus().toString());
		return (Account) bare.clone();
	}

	public synchronized Account getAccount(UserId userId) throws UserException
	{
		return (Account) p_get(userId).clone();
	}

	public synchronized Account getAccount(NickName nickname)
	{
		UserId userId = m_byNickName.get(nickname);
		return userId == null ? null : (Account) m_accounts.get(userId).clone();
	}

	public synchronized Account[] getAccountsByEmail(EmailAddress emailAddress, int max)
	{
		List<Account> found = new ArrayList<Account>();
		Set<UserId> ids = m_byEmail.get(emailAddress);
		if (ids != null)
		{
			for (UserId id : ids)
			{
				if (max > 0 && found.size() >= max) break;
				found.add((Account) m_accounts.get(id).clone());
			}
		}
		return found.toArray(new Account[found.size()]);
	}

	public synchronized Account recoverAccountByUserId(UserId userId) throws UserException
	{
		// Every account kept here is a master account.
		return getAccount(userId);
	}

	public synchronized Account[] recoverAccountsByEmail(EmailAddress email, int max)
	{
		Account[] found = getAccountsByEmail(email, max);
		for (Account account : found)
		{
			p_event(account.getUserId(), null, UserEventSubType.SCREENNAME_REQUEST, 0, "EmailAddress", null, email.getAddress());
		}
		return found;
	}

	public synchronized void isScreenNameAvailable(AccountCategory category, ScreenName screen) throws UserException
	{
		if (m_byScreenName.containsKey(screen)) throw new UserException(UserException.ACCOUNT_IN_USE);
	}

	public synchronized void disableAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException
	{
		p_setStatus(userId, AccountStatus.DISABLED, code, auditUserId);
	}

	public synchronized void deleteAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException
	{
		p_setStatus(userId, AccountStatus.DELETED, code, auditUserId);
	}

	public synchronized void deactivateAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException
	{
		p_setStatus(userId, AccountStatus.DEACTIVATED, code, auditUserId);
	}

	public synchronized void activateAccount(UserId userId, AccountStatusReasonCode code, UserId auditUserId) throws UserException
	{
		p_setStatus(userId, AccountStatus.ACTIVE, code, auditUserId);
	}

	public synchronized Account changePassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId) throws UserException
	{
		return p_setPassword(userId, oldPassword, newPassword, auditUserId, UserEventSubType.PASSWORD_CHANGE);
	}

	public synchronized Account resetPassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId) throws UserException
	{
		return p_setPassword(userId, oldPassword, newPassword, auditUserId, UserEventSubType.PASSWORD_RESET);
	}

	public synchronized void blockEmail(EmailAddress email, UserId auditUserId)
	{
		m_blockedEmails.add(email);
	}

	public synchronized void unblockEmail(EmailAddress email, UserId auditUserId)
	{
		m_blockedEmails.remove(email);
	}

	public synchronized boolean isEmailBlocked(EmailAddress email)
	{
		return m_blockedEmails.contains(email);
	}

	public synchronized UserId getUserId(ScreenName screenname) throws UserException
	{
		UserId userId = m_byScreenName.get(screenname);
		if (userId == null || !m_accounts.get(userId).getStatus().isActive()) throw new UserException(UserException.NOT_FOUND);
		return userId;
	}

	public synchronized UserId[] getUserIds(ScreenName[] screens)
	{
		List<UserId> found = new ArrayList<UserId>();
		for (ScreenName screen : screens)
		{
			UserId userId = m_byScreenName.get(screen);
			if (userId != null && m_accounts.get(userId).getStatus().isActive()) found.add(userId);
		}
		return found.toArray(new UserId[found.size()]);
	}

	public synchronized ScreenName getScreenName(UserId userId) throws UserException
	{
		Account account = m_accounts.get(userId);
		if (account == null || !account.getStatus().isActive()) throw new UserException(UserException.NOT_FOUND);
		return account.getScreenName();
	}

	public synchronized ScreenName[] getScreenNames(UserId[] userIds)
	{
		List<ScreenName> found = new ArrayList<ScreenName>();
		for (UserId userId : userIds)
		{
			Account account = m_accounts.get(userId);
			if (account != null && account.getStatus().isActive()) found.add(account.getScreenName());
		}
		return found.toArray(new ScreenName[found.size()]);
	}

	public synchronized ScreenName[] suggestScreenNames(ScreenNameGeneratorId generatorId, AccountCategory category, ScreenName base, String[] keywords, int count)
	{
		List<String> candidates = new ArrayList<String>();
		for (String keyword : keywords) candidates.add(base.getName() + keyword);
		for (int n = 1; n <= count + m_byScreenName.size(); n++) candidates.add(base.getName() + n);
		List<ScreenName> free = new ArrayList<ScreenName>();
		for (String candidate : candidates)
		{
			ScreenName name = new ScreenName(base.getNameSpaceId(), candidate);
			if (free.size() < count && !m_byScreenName.containsKey(name) && !free.contains(name)) free.add(name);
		}
		return free.toArray(new ScreenName[free.size()]);
	}

	public synchronized Account recoverPassword(UserId userId, UserId auditUserId) throws UserException
	{
		Account stored = p_get(userId);
		if (stored.getPassword() == null) throw new UserException(UserException.PASSWORD_NOT_AVAILABLE);
		stored.setPassword(Long.toString(m_random.nextLong() & Long.MAX_VALUE, 36));
		m_badPasswords.remove(userId);
		p_event(userId, auditUserId, UserEventSubType.PASSWORD_REQUEST, 0, null, null, null);
		return (Account) stored.clone();
	}

	public synchronized Account auth(ScreenName screenName, String password, String loginIpAddress) throws UserException
	{
		UserId userId = m_byScreenName.get(screenName);
		if (userId == null) throw new UserException(UserException.NOT_FOUND);
		Account stored = m_accounts.get(userId);
		AccountStatus status = stored.getStatus();
		if (status.equals(AccountStatus.DISABLED) || status.equals(AccountStatus.BANNED)) throw new AuthStatusException(UserException.ACCOUNT_DISABLED, stored.getStatusReasonCode());
		if (status.equals(AccountStatus.DELETED)) throw new AuthStatusException(UserException.ACCOUNT_DELETED, stored.getStatusReasonCode());
		if (status.equals(AccountStatus.PENDING)) throw new AuthStatusException(UserException.ACCOUNT_PENDING, stored.getStatusReasonCode());
		if (status.equals(AccountStatus.DEACTIVATED)) throw new AuthStatusException(UserException.ACCOUNT_DEACTIVATED, stored.getStatusReasonCode());
		if (status.equals(AccountStatus.MERGED)) throw new AuthStatusException(UserException.ACCOUNT_MERGED, stored.getStatusReasonCode());
		Integer bad = m_badPasswords.get(userId);
		if (!Objects.equals(password, stored.getPassword()) || (bad != null && bad >= MAX_BAD_PASSWORDS))
		{
			int failures = bad == null ? 1 : bad + 1;
			m_badPasswords.put(userId, failures);
			if (failures <= MAX_BAD_PASSWORDS) throw new UserException(UserException.PASSWORD_INVALID);
			stored.setHackAttemptedFlag(true);
			p_event(userId, null, UserEventSubType.ACCOUNT_HACK_ATTEMPTED, 0, "LoginIp", null, loginIpAddress);
			throw new UserException(UserException.TOO_MANY_PASSWORDS_INVALID);
		}
		m_badPasswords.remove(userId);
		stored.setSigninCount(stored.getSigninCount() + 1);
		stored.setLastSigninDate(new Date());
		p_event(userId, userId, UserEventSubType.ACCOUNT_LOGIN_SUCCESS, 0, "LoginIp", null, loginIpAddress);
		return (Account) stored.clone();
	}

	public synchronized void addEvent(UserEvent event)
	{
		UserEventId eventId = new UserEventId(m_nextEventId++);
		event.setId(eventId);
		for (Object o : event.getDetails())
		{
			UserEventDetail detail = (UserEventDetail) o;
			detail.setId(new UserEventDetailId(m_nextDetailId++));
			detail.setEventId(eventId);
			detail.setUserId(event.getUserId());
		}
		List<UserEvent> events = m_events.get(event.getUserId());
		if (events == null) m_events.put(event.getUserId(), events = new ArrayList<UserEvent>());
		events.add(event);
	}

	public synchronized UserEvent[] getEvents(UserId userId, Date startDate, Date endDate, UserEventType eventType)
	{
		List<UserEvent> found = new ArrayList<UserEvent>();
		List<UserEvent> events = m_events.get(userId);
		if (events != null)
		{
			for (UserEvent event : events)
			{
				Date date = event.getCreateDate();
				if ((startDate == null || !date.before(startDate)) && (endDate == null || !date.after(endDate))
					&& (eventType == null || eventType.equals(UserEventType.SEARCH_ALL_TYPES) || eventType.equals(event.getEventType())))
				{
					found.add(event);
				}
			}
		}
		Collections.sort(found);
		return found.toArray(new UserEvent[found.size()]);
	}

	public synchronized UserEvent getEvent(UserId userId, UserEventId eventId)
	{
		List<UserEvent> events = m_events.get(userId);
		if (events != null)
		{
			for (UserEvent event : events)
			{
				if (event.getId().equals(eventId)) return event;
			}
		}
		return null;
	}

	public synchronized UserEventDetail[] getEventDetail(UserId userId, UserEventId eventId)
	{
		UserEvent event = getEvent(userId, eventId);
		if (event == null) return new UserEventDetail[0];
		Object[] details = event.getDetails();
		UserEventDetail[] result = new UserEventDetail[details.length];
		System.arraycopy(details, 0, result, 0, details.length);
		return result;
	}

	private Account p_get(UserId userId) throws UserException
	{
		Account account = m_accounts.get(userId);
		if (account == null) throw new UserException(UserException.NOT_FOUND);
		return account;
	}

	/** Moves the nickname and email index entries of one account from old (may be null) to next. */
	private void p_index(Account old, Account next)
	{
		if (old != null && old.getNickName() != null) m_byNickName.remove(old.getNickName());
		if (old != null && old.getEmailAddress() != null && m_byEmail.get(old.getEmailAddress()) != null) m_byEmail.get(old.getEmailAddress()).remove(old.getUserId());
		if (next.getNickName() != null) m_byNickName.put(next.getNickName(), next.getUserId());
		if (next.getEmailAddress() != null)
		{
			Set<UserId> ids = m_byEmail.get(next.getEmailAddress());
			if (ids == null) m_byEmail.put(next.getEmailAddress(), ids = new LinkedHashSet<UserId>());
			ids.add(next.getUserId());
		}
	}

	private void p_setStatus(UserId userId, AccountStatus status, AccountStatusReasonCode code, UserId auditUserId) throws UserException
	{
		Account stored = p_get(userId);
		AccountStatus old = stored.getStatus();
		stored.setStatus(status);
		stored.setStatusReasonCode(code);
		p_event(userId, auditUserId, UserEventSubType.ACCOUNT_STATUS, code.getId(), "Status", old.toString(), status.toString());
	}

	private Account p_setPassword(UserId userId, String oldPassword, String newPassword, UserId auditUserId, UserEventSubType type) throws UserException
	{
		Account stored = p_get(userId);
		if (!Objects.equals(oldPassword, stored.getPassword())) throw new UserException(UserException.PASSWORD_INVALID);
		if (newPassword.equals(oldPassword)) throw new UserException(UserException.MATCHING_PASSWORDS);
		stored.setPassword(newPassword);
		m_badPasswords.remove(userId);
		p_event(userId, auditUserId, type, 0, null, null, null);
		return (Account) stored.clone();
	}

	private UserEvent p_newEvent(UserId userId, UserId auditUserId, UserEventSubType type, long reasonCode)
	{
		UserEvent event = new UserEvent();
		event.setUserId(userId);
		event.setCreateUserId(auditUserId != null ? auditUserId : userId);
		event.setEventSubType(type);
		event.setAppId(AppId.USER_SERVICE);
		event.setReasonCode(reasonCode);
		return event;
	}

	private void p_event(UserId userId, UserId auditUserId, UserEventSubType type, long reasonCode, String name, String oldValue, String newValue)
	{
		UserEvent event = p_newEvent(userId, auditUserId, type, reasonCode);
		if (name != null) event.addDetail(name, oldValue, newValue);
		addEvent(event);
	}

	private static void p_detail(UserEvent event, boolean changed, String name, Object oldValue, Object newValue)
	{
		if (changed) event.addDetail(name, String.valueOf(oldValue), String.valueOf(newValue));
	}
}
