package com.d2.util;

import java.util.Calendar;

/**
 * Time specification of a Promotion: which instants are allowed.
 */
public interface TimeSpec
{
    /** @return true if the instant lies in an allowed time. */
    boolean matches(Calendar calendar);
}
