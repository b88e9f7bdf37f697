/*
 * Unit checks on the account client's value types and audit change sets, each test building
 * objects directly and asserting on them. Screen names compare after dropping spaces and capitals,
 * birth dates give an age and a minor flag, and a master account resets its email state when the
 * address really changes. Profiles are built from request parameters, deltas report which fields
 * differ between two objects, and an AppId constant comes back from Java serialisation as the same
 * instance.
 */
package com.d2.client.user;

import com.d2.client.user.delta.AccountDelta;
import com.d2.client.user.delta.MasterAccountDelta;
import com.d2.client.user.delta.ProfileNameDelta;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The local value types of the account client and the audit change sets. */
class UserValuesTest
{
	@Test
	void screenNameCanonicalAndShortForms()
	{
		// Equality goes by a canonical form: the outer and inner spaces and the capitals of " Big
		// Bob " are dropped, leaving "bigbob".
		assertEquals(new ScreenName("bigbob"), new ScreenName(" Big Bob "));
		// The same text in a ScreenName and a NickName is still unequal, so equality also depends
		// on the type.
		assertNotEquals(new ScreenName("bob"), new NickName("bob"));
		// With a limit of 7, ten letters become 4 letters plus "...", so the three dots count
		// toward the limit.
		assertEquals("abcd...", new ScreenName("abcdefghij").getShortScreenName(7));
		// Five characters under a limit of 6 are still cut, and not even the first CJK character
		// fits beside "ab...", so each such character must count as more than one unit of width.
		assertEquals("ab...", new ScreenName("ab中国人").getShortScreenName(6));
	}

	@Test
	void birthDateAge()
	{
		Calendar c = Calendar.getInstance();
		// The birth date is exactly 13 years before today, so the thirteenth birthday falls today.
		c.add(Calendar.YEAR, -13);
		c.set(Calendar.HOUR_OF_DAY, 23);
		// Age 13 reached today is not minor, while the date one day later (age 12) is, so minor
		// means under 13 here.
		assertFalse(new BirthDate(c.getTime()).isMinor());
		assertEquals(13, new BirthDate(c.getTime()).howOld());
		// One day later the birthday has not yet come this year, so the age drops to 12.
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(new BirthDate(c.getTime()).isMinor());
		assertEquals(12, new BirthDate(c.getTime()).howOld());
		// The int given to this constructor is checked for plausibility: 200 is rejected and 30
		// accepted.
		assertFalse(new BirthDate(200).isRealistic());
		assertTrue(new BirthDate(30).isRealistic());
	}

	@Test
	void emailStateFollowsAddressAndSecrets()
	{
		MasterAccount a = new MasterAccount();
		a.setEmailAddress(new EmailAddress("x@example.com"));
		a.setEmailStateCode(EmailStateCode.GOOD);
		// An address differing only in letter case keeps the GOOD state.
		a.setEmailAddress(new EmailAddress("X@Example.com"));
		assertEquals(EmailStateCode.GOOD, a.getEmailStateCode());
		// A different address resets the state to UNKNOWN.
		a.setEmailAddress(new EmailAddress("y@example.com"));
		assertEquals(EmailStateCode.UNKNOWN, a.getEmailStateCode());
		AccountSecret s = new AccountSecret("Pet?", "Rex");
		assertTrue(s.validate("Pet?", "Rex"));
		// validate compares the answer case-sensitively, so "rex" fails.
		assertFalse(s.validate("Pet?", "rex"));
		// equals ignores case in both the question and the answer.
		assertEquals(new AccountSecret("pet?", "REX"), s);
	}

	@Test
	void profileFromRequestParameters()
	{
		MasterAccount a = new MasterAccount();
		// A fixed signup instant is used, and the expected text below is formatted with the same
		// pattern, so the check does not depend on the time zone.
		Date signup = new Date(1577934000000L);
		a.setSignupDate(signup);
		Map<String, String> params = new HashMap<String, String>();
		// The tags are stripped from the location, and the blank age becomes null.
		params.put(ProfileInfo.LOCATION, "<b>Beijing</b>");
		params.put(ProfileInfo.AGE, " ");
		ProfileInfo info = ProfileInfo.buildProfileFromParams(params, a, null);
		assertEquals("Beijing", info.getLocation());
		assertNull(info.getAge());
		assertEquals(new SimpleDateFormat(ProfileInfo.MEMBER_SINCE_FORMAT).format(signup), info.getMemberSince());
	}

	@Test
	void changeSets()
	{
		// clone gives an equal copy, so a delta between an account and its clone reports no
		// change.
		MasterAccount o = new MasterAccount(), n = (MasterAccount) o.clone();
		assertFalse(new AccountDelta(o, n).isChanged());
		// Only the copy is changed; the delta then flags the address and day phone but not the
		// mobile number.
		n.getAddressNonNull().setCity("Shanghai");
		n.setDayPhone(new PhoneNumber("123"));
		MasterAccountDelta d = new MasterAccountDelta(o, n);
		assertTrue(d.isAddressChanged() && d.isPhoneNumberChanged() && !d.isMobileNumberChanged());
		ProfileName p1 = new ProfileName(), p2 = new ProfileName();
		p1.setFirstName("Ann");
		p2.setFirstName("ANN");
		// First names that differ only in case are not a change.
		assertFalse(new ProfileNameDelta(p1, p2).isChanged());
		// Setting the last name to null on one side counts as a change even though the other
		// side's last name was never set.
		p2.setLastName(null);
		assertTrue(new ProfileNameDelta(p1, p2).isLastNameChanged());
	}

	@Test
	void appIdSharingACodeDeserialisesAsItself() throws Exception
	{
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// assertSame below requires reading back to resolve to the very same constant object, not
		// a copy or another constant.
		new java.io.ObjectOutputStream(bytes).writeObject(AppId.GAME_SERVER);
		Object back = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSame(AppId.GAME_SERVER, back);
	}
}
