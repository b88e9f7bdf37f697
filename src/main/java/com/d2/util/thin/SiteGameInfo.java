/*
 * Reads eleven on/off feature flags from a Properties object once, at construction, and exposes
 * each through a getter. Later changes to the Properties object are not seen, and since the fields
 * are set only in the constructor, an instance never changes after it is built. Every key uses the
 * "stdc." prefix followed by the flag name.
 */
package com.d2.util.thin;

import java.util.Properties;

public class SiteGameInfo
{
    public SiteGameInfo(Properties props)
    {
        // Boolean.valueOf gives true only for "true" in any letter case. A missing key yields null
        // and so false, as do values such as "yes" or "1". A null props throws
        // NullPointerException here.
        mHasJackpots = Boolean.valueOf(props.getProperty("stdc.hasJackpots")).booleanValue();
        mHasEmoticons = Boolean.valueOf(props.getProperty("stdc.hasEmoticons")).booleanValue();
        mHasAvatars = Boolean.valueOf(props.getProperty("stdc.hasAvatars")).booleanValue();
        mHasPrivateChat = Boolean.valueOf(props.getProperty("stdc.hasPrivateChat")).booleanValue();
        mHasChatAbuseReporting = Boolean.valueOf(props.getProperty("stdc.hasChatAbuseReporting")).booleanValue();
        mHasPlayerBooting = Boolean.valueOf(props.getProperty("stdc.hasPlayerBooting")).booleanValue();
        mHasFriendsList = Boolean.valueOf(props.getProperty("stdc.hasFriendsList")).booleanValue();
        mHasGuestPass = Boolean.valueOf(props.getProperty("stdc.hasGuestPass")).booleanValue();
        mHasCashIn = Boolean.valueOf(props.getProperty("stdc.hasCashIn")).booleanValue();
        mHasTokens = Boolean.valueOf(props.getProperty("stdc.hasTokens")).booleanValue();
        mHasPrizes = Boolean.valueOf(props.getProperty("stdc.hasPrizes")).booleanValue();
    }

    public boolean hasEmoticons()
    {
        return(mHasEmoticons);
    }

    public boolean hasJackpots()
    {
        return(mHasJackpots);
    }

    public boolean hasAvatars()
    {
        return(mHasAvatars);
    }

    public boolean hasPrivateChat()
    {
        return(mHasPrivateChat);
    }

    public boolean hasChatAbuseReporting()
    {
        return(mHasChatAbuseReporting);
    }

    public boolean hasPlayerBooting()
    {
        return(mHasPlayerBooting);
    }

    public boolean hasFriendsList()
    {
        return(mHasFriendsList);
    }

    public boolean hasGuestPass()
    {
        return(mHasGuestPass);
    }

    public boolean hasCashIn()
    {
        return(mHasCashIn);
    }

    public boolean hasTokens()
    {
        return(mHasTokens);
    }

    public boolean hasPrizes()
    {
        return(mHasPrizes);
    }

    private boolean mHasJackpots;
    private boolean mHasEmoticons;
    private boolean mHasAvatars;
    private boolean mHasPrivateChat;
    private boolean mHasChatAbuseReporting;
    private boolean mHasPlayerBooting;
    private boolean mHasFriendsList;
    private boolean mHasGuestPass;
    private boolean mHasCashIn;
    private boolean mHasTokens;
    private boolean mHasPrizes;
}
