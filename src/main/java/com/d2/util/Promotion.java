package com.d2.util;

import com.d2.util.log.GlobalLog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

/**
 * Promotion.
 *
 * Promotions are immutable, and should not be modified outside the constructor.
 * 
 * Alternatives to the data and timeSpec fields that come to mind:
 * 1. Add an arbitrary list of name/value parameters. This could keep us safe
 *    from most cases where a new field was needed.
 * 2. Add different resource types similar to the way the ResourceManager
 *    works. This could give us user interface features that might help people
 *    add promotions. 
 */
public class Promotion
{
    /**
     * Constructor.
     *
     * @param   code            Code.  Cannot be null.
     * @param   name            Name.  Cannot be null.
     * @param   startDate       Start date.  If null, no limit.
     * @param   endDate         End date.  If null, no limit.
     * @param   timeSpec        Time specification, or null if all times are
     *                          allowed.
     * @param   timeZone        Time zone.  If null, GMT is used.
     * @param   siteCodes       Collection of site codes it applies to.  If
     *                          null, all sites.  Note that an empty set will
     *                          block it from all sites.
     * @param   gameCodes       Collection of game codes it apply to.  If null,
     *                          all games.  Note that an empty set will block it
     *                          from all games.
     * @param   visibleSiteCodes Collection of site codes where it is visible.
     *                          If null, all sites.
     * @param   visibleGameCodes Collection of game codes where it is visible.
     *                          If null, all games.
     * @param   data            Arbitrary data.  May be null.
     */
    protected Promotion
        (
                String      code,
                String      name,
                Date        startDate,
                Date        endDate,
                TimeSpec    timeSpec,
                TimeZone    timeZone,
                Set         siteCodes,
                Set         gameCodes,
                Set         visibleSiteCodes,
                Set         visibleGameCodes,
                String      data
        )
    {
        // Code and name are required.
        if(code == null)
        {
            // Both code and name are checked here, so getCode and getName never return null.
            throw new IllegalArgumentException("code cannot be null");
        }

        this.code = code;


        if(name == null)
        {
            throw new IllegalArgumentException("name cannot be null");
        }

        this.name = name;

        // These fields need no validation or processing.
        this.timeSpec = timeSpec;

        // If no timezone use GMT.
        if(timeZone == null)
        {
            // Defaulting to GMT keeps timeZone non-null. getTimeZone, isActive and toString all
            // depend on that.
            this.timeZone = TimeZone.getTimeZone("GMT");
        }
        else
        {
            this.timeZone = timeZone;
        }

        // If it has a start date, convert it to this timezone.
        if(startDate != null)
        {
            // The date's wall-clock fields are read in the JVM default zone and then reinterpreted
            // in this.timeZone. For example, a Date that reads 10:30 locally becomes 10:30 in the
            // promotion's zone. Seconds are set to 0.
            Calendar cal = Calendar.getInstance(this.timeZone);
            // getYear counts from 1900, hence the added 1900. getMonth is already 0-based, which
            // is what Calendar expects.
            cal.set(
                    1900 + startDate.getYear(),
                    startDate.getMonth(),
                    startDate.getDate(),
                    startDate.getHours(),
                    startDate.getMinutes(),
                    0);
            this.startDate = cal.getTime();
        }

        // If it has an end date, convert it to this timezone.
        if(endDate != null)
        {
            Calendar cal = Calendar.getInstance(this.timeZone);
            cal.set(
                    1900 + endDate.getYear(),
                    endDate.getMonth(),
                    endDate.getDate(),
                    endDate.getHours(),
                    endDate.getMinutes(),
                    0);
            this.endDate = cal.getTime();
        }

        // Store these directly.
        this.gameCodes = gameCodes;
        // The sets are stored as given, not copied here. Null means all codes; an empty set means
        // none.
        this.siteCodes = siteCodes;
        this.visibleGameCodes = visibleGameCodes;
        this.visibleSiteCodes = visibleSiteCodes;


        // Store arbitrary data.
        this.data = data;

        // Every promotion built through this constructor is logged in full.
        GlobalLog.lm("promotion: " + this);
    }
    
    
    /**
     * Copies fields without validating or converting them again. The source already passed the
     * other constructor's checks, and its dates are already in its zone. Nothing is logged here.
     */
    protected Promotion(Promotion promotion)
    {
        code = promotion.getCode();
        name = promotion.getName();
        startDate = promotion.getStartDate();
        endDate = promotion.getEndDate();
        timeSpec = promotion.getTimeSpec();
        timeZone = promotion.getTimeZone();
        gameCodes = promotion.getGameCodes();
        siteCodes = promotion.getSiteCodes();
        visibleGameCodes = promotion.visibleGameCodes;
        visibleSiteCodes= promotion.visibleSiteCodes;
        data = promotion.data;
    }


    /**
     * Get the code.
     *
     * @return  Code.  Never null.
     */
    public String getCode()
    {
        return code;
    }


    /**
     * Get the name.
     *
     * @return  Name.  Never null.
     */
    public String getName()
    {
        return name;
    }


    /**
     * Get the start date. 
     *
     * @return  Start date.  May be null.
     */
    public Date getStartDate()
    {
        return startDate;
    }


    /**
     * Get the end date. 
     *
     * @return  End date.  May be null.
     */
    public Date getEndDate()
    {
        return endDate;
    }


    /**
     * Get the time specification. 
     *
     * @return  Time specification.  May be null.
     */
    public TimeSpec getTimeSpec()
    {
        return timeSpec;
    }


    /**
     * Get the time zone. 
     *
     * @return  Time zone.  Never null.
     */
    public TimeZone getTimeZone()
    {
        return timeZone;
    }


    /**
     * Get the set of game codes.
     *
     * @return Set of game codes this applies to.  Returns null if it is
     * supposed to apply to all games.
     */
    public Set getGameCodes()
    {
        return gameCodes;
    }

    /**
     * Returns the set of visible game codes
     * @return set of game codes where the promotion is visible
     */
    public Set getVisibleGameCodes()
    {
        return visibleGameCodes;
    }


    /**
     * Get the set of site codes.
     *
     * @return Set of site codes this applies to.  Returns null if it is
     * supposed to apply to all sites.
     */
    public Set getSiteCodes()
    {
        return siteCodes;
    }
    
    /**
     * Returns the set of site codes that the promotion
     * should get displayed on
     * @return set of site codes the promotion appears on client side
     */
    public Set getVisibleSiteCodes()
    {
        return visibleSiteCodes;
    }
    


    /**
     * Get the data.
     *
     * @return Data.  May be null.
     */
    public String getData()
    {
        return data;
    }


    /**
     * Is the promotion currently active?
     *
     * @return True if the promotion is currently active.  Otherwise false.
     */
    public boolean isActive()
    {
        // Get the current time in our timezone.
        Calendar now = Calendar.getInstance(timeZone);

        // Check if we are active.
        return isActive(now);
    }


    /**
     * Is the promotion active at a specified time?
     *
     * @return True if the promotion is active at the specified time.
     */
    public boolean isActive(Calendar calendar)
    {
        // Both bounds are exclusive: a promotion is inactive exactly at startDate and exactly at
        // endDate. A null bound or timeSpec skips that test; otherwise all three tests must pass.
        return
            // After the start date.
            (
             startDate == null ||
             calendar.getTime().after(startDate)
            ) &&

                // Before the end date.
            (
             endDate == null ||
             calendar.getTime().before(endDate)
            ) &&

                // Passes the time spec.
            (
             timeSpec == null ||
             timeSpec.matches(calendar)
            );
    }

    /**
     * Formats all this promotion into a string.  Intended for debugging.
     * Format is just good enough for debugging.  It may change, so don't try to
     * parse it. 
     *
     * @return  A reasonably readable string.
     */
    public String toString()
    {
        // Dates are formatted in the promotion's own zone, so they show the wall-clock values they
        // were converted to.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        dateFormat.setTimeZone(timeZone);

        StringBuffer buffer = new StringBuffer();

        buffer.append("code:         ").append(code).append("\n");
        buffer.append("name:         ").append(name).append("\n");
        
        if(startDate != null)
        {
            buffer.append("startDate:    ").append(dateFormat.format(startDate)).append("\n");
        }
        else
        {
            buffer.append("startDate: null");
        }

        if(endDate != null)
        {
            buffer.append("endDate:      ").append(dateFormat.format(endDate)).append("\n");
        }
        else
        {
            buffer.append("endDate: null");
        }
        
        // timeSpec is never printed.
        buffer.append("timeSpec:     (not displayed)\n");
        buffer.append("timeZone:     ").append(timeZone.getID()).append("\n");
        
        
        // A null set prints as "null", which means all codes.
        buffer.append("gameCodes:    ").append(gameCodes).append("\n");
        buffer.append("siteCodes:    ").append(siteCodes).append("\n");
        buffer.append("visibleGames: ").append(visibleGameCodes).append("\n");
        buffer.append("visibleSites: ").append(visibleSiteCodes).append("\n");

        buffer.append("data:         ").append(data).append("\n");

        return buffer.toString();
    }

    /**
     * Empty Promotion array, useful for returning a type safe zero length
     * Promotion[].
     */
    public static final Promotion[] EMPTY_PROMOTION_ARRAY = new Promotion[0];


    // Core data.
    private String code;
    private String name;
    private Date startDate;
    private Date endDate;
    private TimeSpec timeSpec;
    private TimeZone timeZone;
    private Set gameCodes;
    private Set siteCodes;
    private Set visibleGameCodes;
    private Set visibleSiteCodes;

    // Arbitrary data.
    private String data;
}
