/*
 * Holds one user's account record as mutable, serializable properties: identity and display names,
 * password, status, sign-in history, email address and its state code, profile data, two secrets
 * and a last-modified marker. Most setters store their argument as given, and the String overloads
 * first wrap it in the matching value type. Two setters keep rules between fields: changing the
 * email address resets its state code, and the last-modified date is reported only after it was
 * set as not clean. The constructor supplies non-null defaults, and clone copies the two mutable
 * Date fields so a copy's dates change independently.
 */
package com.d2.client.user;

import com.d2.util.reflect.ReflectUtil;

import java.io.Serializable;
import java.util.Date;

public abstract class Account
    implements Serializable, Cloneable
{

    public void setUserId(UserId userid)
    {
        m_userid = userid;
    }

    public UserId getUserId()
    {
        return m_userid;
    }

    public void setProfileName(ProfileName accountName)
    {
        m_accountName = accountName;
    }

    public ProfileName getProfileName()
    {
        return m_accountName;
    }

    public void setScreenName(ScreenName screenName)
    {
        m_screenName = screenName;
    }

    public void setScreenName(String screenName)
    {
        m_screenName = new ScreenName(screenName);
    }

    public ScreenName getScreenName()
    {
        return m_screenName;
    }

    public NickName getNickName()
    {
        return m_nickName;
    }

    public void setNickName(NickName nickName)
    {
        m_nickName = nickName;
    }

    public void setNickName(String nickName)
    {
        m_nickName = new NickName(nickName);
    }

    public RealName getRealName()
    {
        return m_realName;
    }

    public void setRealName(RealName realName)
    {
        m_realName = realName;
    }

    public void setRealName(String realName)
    {
        m_realName = new RealName(realName);
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    /**
     * Writes the same m_password field as setPassword, so whichever of the two runs last decides
     * what both getPassword and getDESPassword return.
     */
    public void setDESPassword(String desPassword)
    {
        m_password = desPassword;
    }

    public String getPassword()
    {
        return m_password;
    }

    public String getDESPassword()
    {
        return m_password;
    }

    public void setStatus(AccountStatus status)
    {
        m_status = status;
    }

    public AccountStatus getStatus()
    {
        return m_status;
    }

    public void setStatusReasonCode(AccountStatusReasonCode rc)
    {
        m_statusReasonCode = rc;
    }

    public AccountStatusReasonCode getStatusReasonCode()
    {
        return m_statusReasonCode;
    }

    public void setSignupDate(Date signupDate)
    {
        m_signupDate = signupDate;
    }

    public Date getSignupDate()
    {
        return m_signupDate;
    }

    public void setLastSigninDate(Date lastsigninDate)
    {
        m_lastsigninDate = lastsigninDate;
    }

    public Date getLastSigninDate()
    {
        return m_lastsigninDate;
    }

    public void setHackAttemptedFlag(boolean hackAttemptedFlag)
    {
        m_hackAttemptedFlag = hackAttemptedFlag;
    }

    public boolean getHackAttemptedFlag()
    {
        return m_hackAttemptedFlag;
    }

    /**
     * Reads the same field as getHackAttemptedFlag, so the two always agree.
     */
    public boolean isHackAttempted()
    {
        return m_hackAttemptedFlag;
    }

    public void setEmailAddress(String address)
    {
        setEmailAddress(new EmailAddress(address));
    }

    public void setEmailAddress(EmailAddress emailAddress)
    {
        // The previous address is kept so the state code can be reset when the address changes.
        EmailAddress oldemailaddress = m_emailAddress;
        m_emailAddress = emailAddress;
        // Resets to UNKNOWN when either side is null or the two differ, so a state code survives
        // only when an equal address is set again. For example, setting the same address keeps a
        // previously set state, while setting a different one, or any address when none was held,
        // drops it back to UNKNOWN. Callers that set both must set the address before the state
        // code.
        if(oldemailaddress == null || emailAddress == null || !oldemailaddress.equals(m_emailAddress))
            setEmailStateCode(EmailStateCode.UNKNOWN);
    }

    public EmailAddress getEmailAddress()
    {
        return m_emailAddress;
    }

    public void setEmailStateCode(EmailStateCode emailStateCode)
    {
        m_emailStateCode = emailStateCode;
    }

    public EmailStateCode getEmailStateCode()
    {
        return m_emailStateCode;
    }

    public void setGender(Gender gender)
    {
        // Null is mapped to Gender.UNKNOWN, so this setter never stores null.
        m_gender = gender != null ? gender : Gender.UNKNOWN;
    }

    public Gender getGender()
    {
        return m_gender;
    }

    public void setBirthDate(BirthDate birthDate)
    {
        m_birthDate = birthDate;
    }

    public BirthDate getBirthDate()
    {
        return m_birthDate;
    }

    public boolean isPasswordKnown()
    {
        return m_passwordKnown;
    }

    public void setPasswordKnown(boolean passwordKnown)
    {
        m_passwordKnown = passwordKnown;
    }

    public void setAccountCategory(AccountCategory category)
    {
        m_accountCategory = category;
    }

    public AccountCategory getAccountCategory()
    {
        return m_accountCategory;
    }

    public int getSigninCount()
    {
        return m_signinCount;
    }

    public void setSigninCount(int count)
    {
        m_signinCount = count;
    }

    public boolean isSubscribable()
    {
        return m_subscribable;
    }

    public void setSubscribable(boolean subscribable)
    {
        m_subscribable = subscribable;
    }

    public AccountSID getAccountSID()
    {
        return m_sid;
    }

    public void setAccountSID(AccountSID fields)
    {
        m_sid = fields;
    }

    public void setAccountSID(String sid)
    {
        m_sid = new AccountSID(sid);
    }

    public Object clone()
    {
        try
        {
            // super.clone copies every field by reference; only the two Date fields are replaced
            // with copies because Date is mutable, so all other field objects are shared between
            // the original and the clone.
            Account account = (Account)super.clone();
            if(account.getSignupDate() != null)
                account.setSignupDate((Date)account.getSignupDate().clone());
            if(account.getLastSigninDate() != null)
                account.setLastSigninDate((Date)account.getLastSigninDate().clone());
            return account;
        }
        catch(CloneNotSupportedException e)
        {
            // Unreachable in practice, since Account implements Cloneable and Object.clone only
            // throws for classes that do not.
            throw new Error("assertion failure");
        }
    }

    public void setAccountSecret1(AccountSecret accountSecret)
    {
        m_accountSecret1 = accountSecret;
    }

    public AccountSecret getAccountSecret1()
    {
        return m_accountSecret1;
    }

    public void setAccountSecret2(AccountSecret accountSecret)
    {
        m_accountSecret2 = accountSecret;
    }

    public AccountSecret getAccountSecret2()
    {
        return m_accountSecret2;
    }

    public Date getLastModifiedDate()
    {
        // Returns null unless the last setLastModifiedDate call passed isClean as false;
        // setLastModifiedDate(d, true) makes this return null, setLastModifiedDate(d, false) makes
        // it return d.
        return m_lastModifiedDateUpdated ? m_lastModifiedDate : null;
    }

    public void setLastModifiedDate(Date lastModified, boolean isClean)
    {
        // The date is stored either way; isClean only controls whether getLastModifiedDate exposes
        // it.
        m_lastModifiedDateUpdated = !isClean;
        m_lastModifiedDate = lastModified;
    }

    public boolean isScreennameSet()
    {
        // True only for a non-null ScreenName whose name is non-null and at least one character
        // long, so an empty screen name counts as unset.
        return m_screenName != null && m_screenName.getName() != null && m_screenName.getName().length() > 0;
    }

    public String toString()
    {
        return ReflectUtil.fieldsToString(this);
    }

    private UserId m_userid;
    private ScreenName m_screenName;
    private NickName m_nickName;
    private RealName m_realName;
    private ProfileName m_accountName;
    private String m_password;
    private AccountStatus m_status;
    private AccountStatusReasonCode m_statusReasonCode;
    private Date m_signupDate;
    private Date m_lastsigninDate;
    private int m_signinCount;
    private boolean m_hackAttemptedFlag;
    private EmailAddress m_emailAddress;
    private EmailStateCode m_emailStateCode;
    private BirthDate m_birthDate;
    private Gender m_gender;
    private boolean m_passwordKnown;
    private AccountCategory m_accountCategory;
    private boolean m_subscribable;
    private AccountSID m_sid;
    private AccountSecret m_accountSecret1;
    private AccountSecret m_accountSecret2;
    private Date m_lastModifiedDate;
    /**
     * Starts false, so getLastModifiedDate returns null until a date is set as not clean.
     */
    private boolean m_lastModifiedDateUpdated;

    /**
     * Fills the fields that getters are expected to return without a prior set: unknown user id,
     * active status, UNKNOWN reason, email state and gender, a new AccountSID, and NONE for both
     * secrets. The last sign-in date is the construction time and the sign-in count starts at 1 to
     * match it. Names, password, email address, signup date, birth date and category stay null.
     */
    public Account()
    {
        m_userid = UserId.UNKNOWN;
        m_status = AccountStatus.ACTIVE;
        m_statusReasonCode = AccountStatusReasonCode.UNKNOWN;
        m_lastsigninDate = new Date();
        m_signinCount = 1;
        m_emailStateCode = EmailStateCode.UNKNOWN;
        m_gender = Gender.UNKNOWN;
        m_sid = new AccountSID();
        m_accountSecret1 = AccountSecret.NONE;
        m_accountSecret2 = AccountSecret.NONE;
    }
}
