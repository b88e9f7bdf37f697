/*
 * Declares account operations on top of AccountServiceWorker: updating and renaming accounts,
 * finding accounts by email address, changing and recovering passwords, and blocking or unblocking
 * email addresses. Failures surface as ServiceException, and every method except blockEmail and
 * unblockEmail may also throw UserException.
 */
package com.d2.client.user;

import com.d2.core.client.service.ServiceException;

public interface AccountService extends AccountServiceWorker
{

    /**
     * minimum required number of non-wildcard characters in a search 
     */
    public final static int MIN_SEARCH_CHARS_REQUIRED = 3;
    
    public Account updateAccount(Account account) throws ServiceException,UserException;
    
    public Account renameAccount(UserId userid, ScreenName newName) throws ServiceException,UserException;
    
    public Account[] getAccountsByEmail(EmailAddress email) throws UserException,ServiceException;    
    
    public Account changePassword(UserId userid, String oldpass, String newpass) throws UserException,ServiceException;
     
    public void blockEmail(EmailAddress email) throws ServiceException;
    
    public void unblockEmail(EmailAddress email) throws ServiceException;

    public Account recoverPassword(UserId userid) throws UserException,ServiceException;
    
    
}
