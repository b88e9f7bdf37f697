/*
 * Asks the account service whether a fixed screen name is free in the MAIN category, setting a
 * flag on ACCOUNT_IN_USE and printing any ServiceException.
 */
package com.d2.client.user;

import com.d2.core.client.service.ServiceException;

public class Tester {
    static public void main(String [] args) {
        boolean isAccountInUser = false;
        try {
            AccountServiceSngl.get().isScreenNameAvailable(AccountCategory.MAIN, new ScreenName("aldfjsldjfdf"));
        } catch (ServiceException e) {
            if (e.equals(UserException.ACCOUNT_IN_USE)) {
                isAccountInUser = true;
            }
            e.printStackTrace();
        }
    }
}
