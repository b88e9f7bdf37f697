package com.d2.client.user;

import com.d2.core.client.service.ServiceException;

/**
 * Each constant is a shared instance, identified by its numeric code; callers compare against them
 * rather than throwing new ones.
 */
public class UserException extends ServiceException {

    /**
     * Error returned when a lookup results in no data.  The nature of the data
     * should be obvious and should *not* be any sort of unexpected situation
     * (see ServiceException.UNEXPECTED).
     */
    public static final UserException NOT_FOUND = new UserException(16000,"The requested data could not be found.");

    /**
     * Error returned whe an account is accessed that is disabled.
     */
    public static final UserException ACCOUNT_DISABLED = new UserException(18002,"The Account specified is disabled.");

    /**
     * Uses the 18000 range like ACCOUNT_DISABLED, not the 16000 range.
     */
    public static final UserException ACCOUNT_DELETED = new UserException(18004,"The Account specified is deleted.");
    /**
     * Error returned when the specified SubAccount does not belong to the specified MasterAccount.
     */
    public static final UserException SUB_DOES_NOT_BELONG_TO_MASTER = new UserException(16005,"The specified SubAccount does not belong to the specified MasterAccount.");

    /**
     * Error returned when a lookup results in the wrong type of account.
     */
    public static final UserException UNEXPECTED_ACCOUNT_TYPE = new UserException(16006,"Encountered an unexpected account type.");

    /**
     * Error returned when the ChatFilter has not been initialized.
     */
    public static final UserException CHAT_FILTER_NOT_INITIALIZED = new UserException(16007, "The chat filter has not yet been initialized");

    /**
     * No two constants may share a code if they are told apart by code.
     */
    public static final UserException PASSWORD_INVALID = new UserException(16008, "The password was invalid");

    /**
     * 16009 and 16010 are not used between PASSWORD_INVALID and this one.
     */
    public static final UserException BILLING_INFO_NOT_FOUND = new UserException(16011,"The billing information was not be found.");
    public static final UserException BILLING_INFO_INVALID = new UserException(16012,"The billing information returned is invalid.");

    /**
     * Error returned when a referral is invalid
     */
    public static final UserException INVALID_REFERRAL = new UserException(16013,"The referral is invalid");

    /**
     * Error returned when a referral type cannot be found
     */
    public static final UserException REFERRAL_TYPE_NOT_FOUND = new UserException(16014,"ReferralType not found");

    /**
     * Error returned when a referral cannot be found
     */
    public static final UserException REFERRAL_NOT_FOUND = new UserException(16015,"Referral not found");

    /**
     * Error returned when referral resolution rate was exceeded
     */
    public static final UserException REFERRAL_RESOLVE_RATE_EXCEEDED = new UserException(16016,"Referral resolve rate per item has been exceeded");

    /**
     * Error returned when a referral cannot be successfully resolved
     */
    public static final UserException REFERRAL_RESOLUTION_ERROR = new UserException(16017,"Unable to complete referral resolution");

    /**
     * Error returned when a referral is being paid but it has been paid
     */
    public static final UserException REFERRAL_PAID = new UserException(16018,"Referral has already been paid/resolved");

    /**
     * Error returned when a parental Control Information already exists for a user.
     */
    public static final UserException PARENTAL_CONTROL_INFO_EXISTS = new UserException(16020, "The Parental Control Information already exists for this user.");

    /**
     * Error returned when a parental Control Information cannot be found.
     */
    public static final UserException PARENTAL_CONTROL_INFO_NOT_FOUND = new UserException(16021,"The Parental Control Information could not be found.");

    /**
     * Error returned when an attempt to rename an account was attempted in a namespace that does not support renames.
     */
    public static final UserException RENAME_NOT_ALLOWED = new UserException(16022,"Renaming accounts is not allowed in this namespace.");

    /**
     * Error returned when a Screen Name is changed to a different Name Space
     */
    public static final UserException NAMESPACE_MISMATCH = new UserException(16023,"Namespaces do not match.");

    /**
     * Error returned when the password is supplied incorrectly too many times
     */
    public static final UserException TOO_MANY_PASSWORDS_INVALID = new UserException(16024, "The incorrect password has been supplied too many times");


    /**
     * Error returned when the operation requires a master account
     */
    public static final UserException MASTER_ACCOUNT_REQUIRED = new UserException(16025, "The operation requires a master account");

    /**
     * Error returned the user has too many accounts attached
     */
    public static final UserException TOO_MANY_ACCOUNTS = new UserException(16026, "There are too many accounts associated with this user");

    /**
     * Error returned when the specified email is blocked.
     */
    public static final UserException EMAIL_BLOCKED = new UserException(16027, "This email has been blocked");

    /**
     * Tester compares against this instance when checking whether a screen name is available.
     */
    public static final UserException ACCOUNT_IN_USE = new UserException(16028, "This account is already in use");

    /**
     * Error returned when the referral item (external_id) has been used too many times
     */
    public static final UserException REFERRAL_ITEM_RATE_EXCEDED = new UserException(16029, "The number of referrals per item has been exceded");

    /**
     * Error returned when the referral email address has been used too many times
     */
    public static final UserException REFERRAL_EMAIL_RATE_EXCEDED = new UserException(16030, "The number of referrals per email has been exceded");

    /**
     * Screen name generator error
     */
    public static final UserException SCREENNAME_GENERATOR_ERROR = new UserException(16031, "The screenname generator has encountered an error");

    /**
     * An error code when we exceed the allowed number of uses of the password recovery feature
     */
    public final static UserException TOO_MANY_PASSWORDS_RECOVERED = new UserException(16032, "The password recovery feature has been used too many times.");

    /**
     * An error code when type of email address is unusable.
     */
    public final static UserException EMAIL_UNUSABLE = new UserException(16033, "The email address cannot be used.");

    /**
     * An error code when the user does not have a password to recover
     */
    public final static UserException PASSWORD_NOT_AVAILABLE = new UserException(16034, "The password is not available for this account.");


    /**
     * An error code when we exceed the allowed number of uses of the account recovery feature
     */
    public final static UserException TOO_MANY_ACCOUNTS_RECOVERED = new UserException(16035, "The account recovery feature has been used too many times.");

    /**
     * The code name and its message do not describe the same condition.
     */
    public final static UserException INVALID_AOL_RESERVED_CODE = new UserException(16036, "Account is not in the valid state for this operation");

    //Deletion Not Allowed
    public static final UserException DELETION_NOT_ALLOWED = new UserException(16037, "A delete of an Account was attempted where deletion is not  allowed within that account domain");

    /**
     * Error returned whe an account is accessed that is merged.
     */
    public static final UserException ACCOUNT_MERGED = new UserException(16038,"The Account specified has been merged.");

    /**
     * Error returned when authorization credentials are invalid.
     */
    public static final UserException AUTH_INVALID = new UserException(16039,"Operation could not be completed due to an invalid authorization credentials.");

    /**
     * Error returned when an external service does not exists for this origin.
     */
    public static final UserException EXTERNAL_SERVICE_NOT_FOUND = new UserException(16040,"An external service does not exist for this origin.");

    /**
     * Error returned whe an account is accessed that is pending.
     */
    public static final UserException ACCOUNT_PENDING = new UserException(16041,"The Account specified is Pending.");

    /**
     * Error returned when a lookup results in the wrong account domain.
     */
    public static final UserException UNEXPECTED_ACCOUNT_DOMAIN = new UserException(16042,"Encountered an unexpected account domain.");

    /**
     * Error returned when too many create account requests have been received.
     */
    public static final UserException TOO_MANY_ACCOUNTS_ADDED = new UserException(16043, "Too many create account requests have been attempted.");

    /**
     * Error returned when an account with the given nickname already exists.
     */
    public static final UserException NICKNAME_IN_USE = new UserException(16044, "An account with given nickname already exists in user database.");

    /**
     * Error returned when the auth rate limit was exceeded.
     */
    public static final UserException AOL_AUTH_RATE_LIMIT_EXCEEDED = new UserException(16045, "The AOL auth rate limit was exceeded.");


    /**
     * A required module was missing from the loaded account object.
     */
    public static final UserException MISSING_MODULE = new UserException(16046,"A required account module is missing.");

    /**
     * Compare ACCOUNT_NOT_DEACTIVATED (16048), which covers the opposite state.
     */
    public static final UserException ACCOUNT_DEACTIVATED = new UserException(16047,"The Account specified is deactivated.");

    /**
     * Error returned when the operation requires an account to be deactivated,
     * but the account is not in a correct state.
     */
    public static final UserException ACCOUNT_NOT_DEACTIVATED = new UserException(16048,"Account needs to be deactivated.");

    /**
     * The account status reason code is not a valid one when the account transitions to
     * the status that is represented by the reason code.
     */
    public static final UserException INVALID_STATUS_REASON_CODE = new UserException(16049,"The account status reason code is invalid for the operation.");

    /**
     * If two logins have different login IDs, login ID swap will not work.
     */
    public static final UserException LOGIN_IDS_NOT_EQUAL = new UserException(16050,"The two login IDs do not match.");

    /**
     * If the new password matches the old one, no need to change it.
     */
    public static final UserException MATCHING_PASSWORDS = new UserException(16051,"The new password matches old one.");

    /**
     * If an email login contains a value that already exists in the UserDB for a different account.
     */
    public static final UserException EMAIL_DUPLICATE = new UserException(16052,"email loginid duplicates with another account's email.");

    /**
     * The operation requires a secret answer
     */
    public static final UserException SECRET_ANSWER_REQUIRED = new UserException(16053,"The operation requires a security answer");

    /**
     * Error returned when the given realname is already in use.
     */
    public static final UserException REALNAME_IN_USE = new UserException(16054, "This realname is already in use");

    // constructors
    public UserException(ServiceException e) { super(e); }
    /**
     * These wrap another ServiceException, with or without a new message.
     */
    public UserException(ServiceException e, String msg) { super(e,msg); }

    /**
     * Protected so that only this class and its subclasses can define new codes.
     */
    protected UserException(int val, String name) { super(val, name); }
}
