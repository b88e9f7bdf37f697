/*
 * Exercises the account client end to end against the server class named by a system property, set
 * before the singleton client is first fetched. All tests share one client and one server, so each
 * creates its own accounts under names distinct from the other tests, mostly through add, which
 * appends a shared counter. The fails helper asserts that a call throws a UserException equal to
 * the expected constant. The last test uses a client made with new to show that argument checks
 * run before any server call.
 */
package com.d2.client.user;

import com.d2.client.user.auth.AuthServiceSngl;
import com.d2.client.user.auth.AuthStatusException;
import com.d2.client.user.event.UserEvent;
import com.d2.client.user.event.UserEventDetail;
import com.d2.client.user.event.UserEventId;
import com.d2.client.user.event.UserEventServiceSngl;
import com.d2.client.user.event.UserEventSubType;
import com.d2.client.user.event.UserEventType;
import com.d2.core.client.Country;
import com.d2.core.client.service.ServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static org.junit.jupiter.api.Assertions.*;

/** The account client jobs, through AccountServiceSngl.get() and the account server it is bound to. */
class AccountServiceTest
{
	/**
	 * Passed to every add and authenticate call.
	 */
	private static final String IP = "127.0.0.1";
	private static AccountServiceImpl svc;
	/**
	 * Shared by all tests; no assertion depends on its exact value, only on each generated name
	 * being unique.
	 */
	private static int s_count;

	@BeforeAll
	static void bind()
	{
		// the setting RemotingUtil reads: the server class for the interface (see conf/account-client.properties)
		System.setProperty(AccountServiceCombined.class.getName(), "com.d2.core.client.remoting.MemoryAccountServer");
		// Runs after the property is set so the returned client is bound to that server class;
		// every test reuses this one instance.
		svc = AccountServiceSngl.get();
	}

	private static MasterAccount account(String name)
	{
		MasterAccount a = new MasterAccount();
		a.setScreenName(name);
		a.setPassword("pw");
		return a;
	}

	private static Account add(String prefix) throws ServiceException
	{
		// ++s_count yields prefix1, prefix2 and so on across the whole run, so repeated prefixes
		// such as "ren" still give distinct screen names.
		return svc.addAccount(account(prefix + (++s_count)), IP);
	}

	private static void fails(UserException kind, Executable call)
	{
		// assertThrows returns the caught exception, and equality with the constant decides
		// whether it is the expected kind.
		assertEquals(kind, assertThrows(UserException.class, call));
	}

	@Test
	void sharedClientAndUnboundClient()
	{
		// The one client object also serves as the auth and user-event service.
		assertSame(svc, AuthServiceSngl.get());
		assertSame(svc, UserEventServiceSngl.get());
		// A client created with new instead of through the singleton is expected to fail with
		// BAD_SERVICE_IMPLEMENTATION once it needs the server.
		assertEquals(ServiceException.BAD_SERVICE_IMPLEMENTATION, assertThrows(ServiceException.class, () -> new AccountServiceImpl().getAccount(new UserId(1))));
	}

	@Test
	void nameSpace() throws Exception
	{
		assertEquals(ContentStatus.ACTIVE, svc.getNameSpace(NameSpaceId.MAIN).getContentStatus());
		// An unknown namespace id gives null rather than an exception.
		assertNull(svc.getNameSpace(NameSpaceId.UNKNOWN));
	}

	@Test
	void addAccountAndEmailBlockList() throws Exception
	{
		MasterAccount a = account(" Add Me ");
		a.setNickName("addme-nick");
		Account made = svc.addAccount(a, IP);
		assertTrue(made.getUserId().isKnown());
		assertNotNull(made.getSignupDate());
		assertEquals(AccountCategory.MAIN, made.getAccountCategory());
		MasterAccount b = account("ADDME");
		// " Add Me " and "ADDME" clash, so screen names are expected to match ignoring spaces and
		// case.
		fails(UserException.ACCOUNT_IN_USE, () -> svc.addAccount(b, IP));
		b.setScreenName("addme2");
		b.setNickName("addme-nick");
		// The nickname clash is reported even though the screen name is now free.
		fails(UserException.NICKNAME_IN_USE, () -> svc.addAccount(b, IP));
		b.setNickName((NickName) null);
		b.setEmailAddress("spam@example.com");
		svc.blockEmail(new EmailAddress("Spam@Example.com"));
		// Blocking the mixed-case address is seen by a lower-case query, so the block list is
		// expected to ignore case.
		assertTrue(svc.isEmailBlocked(new EmailAddress("spam@example.com")));
		fails(UserException.EMAIL_BLOCKED, () -> svc.addAccount(b, IP));
		svc.unblockEmail(new EmailAddress("spam@example.com"));
		// After unblocking, the same account object goes through.
		assertEquals("addme2", svc.addAccount(b, IP).getScreenName().getName());
	}

	@Test
	void addAutoAccount() throws Exception
	{
		assertEquals("auto1", svc.addAutoAccount(NameSpaceId.MAIN, new MasterAccount(), "auto", IP).getScreenName().getName());
		// Auto accounts take the prefix plus the next free number: "auto1", then "auto2".
		assertEquals("auto2", svc.addAutoAccount(NameSpaceId.MAIN, new MasterAccount(), "auto", IP).getScreenName().getName());
	}

	@Test
	void updateAccount() throws Exception
	{
		Account a = add("upd");
		a.setEmailAddress(new EmailAddress("upd@example.com"));
		a.setGender(Gender.FEMALE);
		assertEquals(Gender.FEMALE, svc.updateAccount(a).getGender());
		assertEquals(a.getUserId(), svc.getAccountsByEmail(new EmailAddress("UPD@example.com"))[0].getUserId());
		List<String> changed = new ArrayList<String>();
		// Each ACCOUNT_INFO event carries details named after changed fields; the names are
		// gathered across all such events.
		for (UserEvent ev : svc.getEvents(a.getUserId(), null, null, UserEventType.ACCOUNT_INFO))
			for (UserEventDetail d : svc.getEventDetail(a.getUserId(), ev.getId())) changed.add(d.getName());
		assertTrue(changed.contains("EmailAddress") && changed.contains("Gender"), changed.toString());
		MasterAccount m = (MasterAccount) a;
		m.getAddressNonNull().setCountry(new Country("cn"));
		// Set as "cn", the verified country is expected back equal to Country("CN").
		assertEquals(new Country("CN"), ((MasterAccount) svc.updateMasterAccountVerifiedCountry(m)).getAddress().getCountry());
		MasterAccount stranger = account("nobody-upd");
		// Given a known category so it is not rejected by the argument check; it was never added,
		// so the server answers NOT_FOUND.
		stranger.setAccountCategory(AccountCategory.MAIN);
		fails(UserException.NOT_FOUND, () -> svc.updateAccount(stranger));
	}

	@Test
	void renameAccount() throws Exception
	{
		Account a = add("ren"), other = add("ren");
		svc.renameAccount(a.getUserId(), new ScreenName("Renamed One"));
		assertEquals(a.getUserId(), svc.getUserId(new ScreenName("renamedone")));
		// The old screen name stops resolving once the account is renamed.
		fails(UserException.NOT_FOUND, () -> svc.getUserId(a.getScreenName()));
		fails(UserException.ACCOUNT_IN_USE, () -> svc.renameAccount(other.getUserId(), new ScreenName("RENAMEDONE")));
		// A screen name in another namespace gives NAMESPACE_MISMATCH rather than a rename.
		fails(UserException.NAMESPACE_MISMATCH, () -> svc.renameAccount(other.getUserId(), new ScreenName(NameSpaceId.UNKNOWN, "elsewhere")));
		// 999999 serves as an id no account in this run reaches.
		fails(UserException.NOT_FOUND, () -> svc.renameAccount(new UserId(999999), new ScreenName("x")));
	}

	@Test
	void getAccountByIdAndNickname() throws Exception
	{
		MasterAccount m = account("getme");
		m.setNickName("Getter");
		Account a = svc.addAccount(m, IP);
		assertEquals("getme", svc.getAccount(a.getUserId()).getScreenName().getName());
		assertEquals(a.getUserId(), svc.getAccount(new NickName("getter")).getUserId());
		// An unknown nickname gives null, while an unknown user id throws NOT_FOUND.
		assertNull(svc.getAccount(new NickName("nobody")));
		fails(UserException.NOT_FOUND, () -> svc.getAccount(new UserId(999999)));
	}

	@Test
	void findAndRecoverByEmail() throws Exception
	{
		EmailAddress email = new EmailAddress("many@example.com");
		UserId first = null;
		for (int i = 0; i < 3; i++)
		{
			MasterAccount m = account("mail" + i);
			m.setEmailAddress(email);
			Account a = svc.addAccount(m, IP);
			if (first == null) first = a.getUserId();
		}
		assertEquals(3, svc.getAccountsByEmail(email).length);
		// The limit 2 caps the three matches at two.
		assertEquals(2, svc.getAccountsByEmail(email, 2).length);
		assertEquals(3, svc.recoverAccountsByEmail(email).length);
		assertEquals(first, svc.recoverAccountByUserId(first).getUserId());
	}

	@Test
	void screenNameAvailabilityAndSuggestions() throws Exception
	{
		svc.addAccount(account("sugg1"), IP);
		// No exception is expected for "sugg" while only "sugg1" is taken.
		svc.isScreenNameAvailable(new ScreenName("sugg"));
		// "SUGG 1" is expected to match the existing "sugg1".
		fails(UserException.ACCOUNT_IN_USE, () -> svc.isScreenNameAvailable(AccountCategory.MAIN, new ScreenName("SUGG 1")));
		ScreenName[] names = svc.suggestScreenNames(ScreenNameGeneratorId.GENERAL, AccountCategory.MAIN, new ScreenName("sugg"), new String[0], 2);
		// Suggestions skip the taken "sugg1" and give the next two numbers.
		assertArrayEquals(new ScreenName[] { new ScreenName("sugg2"), new ScreenName("sugg3") }, names);
	}

	@Test
	void statusChanges() throws Exception
	{
		Account a = add("stat");
		UserId id = a.getUserId();
		svc.disableAccount(id, AccountStatusReasonCode.PRIVACY_POLICY, null);
		AuthStatusException e = assertThrows(AuthStatusException.class, () -> svc.authAccount(a.getScreenName(), "pw", IP));
		// The AuthStatusException is expected to equal the UserException constant and also carry
		// the reason code given at disabling.
		assertEquals(UserException.ACCOUNT_DISABLED, e);
		assertEquals(AccountStatusReasonCode.PRIVACY_POLICY, e.getAccountStatusReasonCode());
		// A disabled account's screen name does not resolve by id.
		fails(UserException.NOT_FOUND, () -> svc.getScreenName(id));
		svc.activateAccount(id, AccountStatusReasonCode.REACTIVATED_CUSTOMER, null);
		assertEquals(id, svc.authAccount(a.getScreenName(), "pw", IP).getUserId());
		svc.deactivateAccount(id, AccountStatusReasonCode.DEACTIVATED_CS, null);
		fails(UserException.ACCOUNT_DEACTIVATED, () -> svc.authAccount(a.getScreenName(), "pw", IP));
		svc.deleteAccount(id, AccountStatusReasonCode.CUSTOMER_OPT_OUT, null);
		// A deleted account is still fetched by id, with status DELETED.
		assertEquals(AccountStatus.DELETED, svc.getAccount(id).getStatus());
		fails(UserException.NOT_FOUND, () -> svc.disableAccount(new UserId(999999), AccountStatusReasonCode.PRIVACY_POLICY, null));
	}

	@Test
	void removeAccountDetails() throws Exception
	{
		MasterAccount m = account("gone");
		m.setNickName("gone-nick");
		m.setEmailAddress("gone@example.com");
		Account a = svc.addAccount(m, IP);
		// The returned account keeps its screen name but has no email, has status DISABLED, and
		// its nickname and email no longer find it.
		Account bare = svc.removeAccountDetails(a.getUserId(), null, AccountStatusReasonCode.PRIVACY_POLICY);
		assertEquals(a.getScreenName(), bare.getScreenName());
		assertNull(bare.getEmailAddress());
		assertEquals(AccountStatus.DISABLED, bare.getStatus());
		assertNull(svc.getAccount(new NickName("gone-nick")));
		assertEquals(0, svc.getAccountsByEmail(new EmailAddress("gone@example.com")).length);
	}

	@Test
	void passwords() throws Exception
	{
		Account a = add("pass");
		UserId id = a.getUserId();
		fails(UserException.PASSWORD_INVALID, () -> svc.changePassword(id, "wrong", "new1"));
		// An old password that is wrong and a new one equal to the old give different errors.
		fails(UserException.MATCHING_PASSWORDS, () -> svc.changePassword(id, "pw", "pw"));
		svc.changePassword(id, "pw", "new1");
		// Arguments are id, old password, new password and the acting user id; here the user
		// resets their own password.
		svc.resetPassword(id, "new1", "new2", id);
		svc.authAccount(a.getScreenName(), "new2", IP);
		String recovered = svc.recoverPassword(id).getPassword();
		// The recovered password differs from the current one and then authenticates, so recovery
		// is expected to replace the password.
		assertNotEquals("new2", recovered);
		svc.authAccount(a.getScreenName(), recovered, IP);
		MasterAccount none = account("nopass");
		none.setPassword(null);
		UserId noneId = svc.addAccount(none, IP).getUserId();
		// An account created without a password has nothing to recover.
		fails(UserException.PASSWORD_NOT_AVAILABLE, () -> svc.recoverPassword(noneId));
	}

	@Test
	void screenNamesAndUserIdsOfActiveAccounts() throws Exception
	{
		Account a = add("map"), b = add("map"), c = add("map");
		svc.deleteAccount(b.getUserId(), AccountStatusReasonCode.CUSTOMER_OPT_OUT, null);
		// Results follow the request order and leave out the deleted account b; getUserIds also
		// drops the unknown name.
		assertArrayEquals(new ScreenName[] { c.getScreenName(), a.getScreenName() }, svc.getScreenNames(new UserId[] { c.getUserId(), b.getUserId(), a.getUserId() }));
		assertArrayEquals(new UserId[] { a.getUserId(), c.getUserId() }, svc.getUserIds(new ScreenName[] { a.getScreenName(), b.getScreenName(), new ScreenName("nobody-map"), c.getScreenName() }));
		assertEquals(a.getScreenName(), svc.getScreenName(a.getUserId()));
	}

	@Test
	void authenticate() throws Exception
	{
		Account a = add("auth");
		String name = a.getScreenName().getName();
		// Signing in with the name upper-cased succeeds and raises the sign-in count by one.
		assertEquals(a.getSigninCount() + 1, svc.authAccount(name.toUpperCase(), "pw", IP).getSigninCount());
		assertEquals(a.getUserId(), svc.authAccount(name, NameSpaceId.MAIN, "pw", IP).getUserId());
		fails(UserException.NOT_FOUND, () -> svc.auth(new ScreenName("nobody-auth"), "pw", IP));
		for (int i = 0; i < 5; i++) fails(UserException.PASSWORD_INVALID, () -> svc.authAccount(name, "bad", IP));
		// After five wrong passwords even the right one is refused, and the account is flagged as
		// a hack attempt.
		fails(UserException.TOO_MANY_PASSWORDS_INVALID, () -> svc.authAccount(name, "pw", IP));
		assertTrue(svc.getAccount(a.getUserId()).isHackAttempted());
	}

	@Test
	void userEvents() throws Exception
	{
		UserId id = add("ev").getUserId();
		UserEvent ask = new UserEvent();
		ask.setUserId(id);
		ask.setEventSubType(UserEventSubType.ASK_ADMIN);
		ask.addDetail("question", null, "why?");
		svc.addEvent(ask);
		// The ASK_ADMIN subtype is listed under type ASK.
		UserEvent[] asks = svc.getEvents(id, null, null, UserEventType.ASK);
		assertEquals(1, asks.length);
		UserEventId eid = asks[0].getId();
		assertEquals(UserEventSubType.ASK_ADMIN, svc.getEvent(id, eid).getEventSubType());
		UserEventDetail detail = svc.getEventDetail(id, eid)[0];
		assertEquals("why?", detail.getNewValue());
		assertEquals(eid, detail.getEventId());
		// Two events in all: the ask and one more the test never added, recorded for this new
		// account.
		assertEquals(2, svc.getEvents(id, null, null, UserEventType.SEARCH_ALL_TYPES).length);
		// A start time one minute ahead leaves out both events.
		assertEquals(0, svc.getEvents(id, new Date(System.currentTimeMillis() + 60000), null, UserEventType.SEARCH_ALL_TYPES).length);
	}

	@Test
	void argumentsAreCheckedBeforeTheServerIsCalled() throws Exception
	{
		// Not bound to a server, so each IllegalArgumentException below shows the check happens
		// before any server call.
		AccountServiceImpl unbound = new AccountServiceImpl();
		MasterAccount unknownCategory = account("x");
		unknownCategory.setAccountCategory(AccountCategory.UNKNOWN);
		assertThrows(IllegalArgumentException.class, () -> unbound.getNameSpace(null));
		assertThrows(IllegalArgumentException.class, () -> unbound.updateAccount(unknownCategory));
		assertThrows(IllegalArgumentException.class, () -> unbound.renameAccount(new UserId(1), null));
		assertThrows(IllegalArgumentException.class, () -> unbound.isScreenNameAvailable(new ScreenName(" ")));
		assertThrows(IllegalArgumentException.class, () -> unbound.resetPassword(new UserId(1), "a", "b", null));
		assertThrows(IllegalArgumentException.class, () -> unbound.getScreenNames(new UserId[] { new UserId(1), null }));
		assertThrows(IllegalArgumentException.class, () -> unbound.suggestScreenNames(null, AccountCategory.MAIN, new ScreenName("x"), new String[0], 0));
		assertThrows(IllegalArgumentException.class, () -> unbound.authAccount("x", NameSpaceId.UNKNOWN, "pw", IP));
		// An empty array of names returns an empty result instead of failing.
		assertEquals(0, unbound.getUserIds(new ScreenName[0]).length);
	}
}
