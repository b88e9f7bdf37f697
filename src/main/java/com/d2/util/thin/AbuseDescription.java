/*
 * Packs a complaint type, up to four target names and a free-text description into one
 * colon-separated string, and parses such a string back. deconstitute writes
 * "type:targets:description" with the targets joined by commas, and reconstitute reverses that by
 * splitting at the first two colons. A comma or colon inside a target would shift the fields. The
 * description may hold colons because it is taken as the whole remainder.
 */
package com.d2.util.thin;

import java.io.Serializable;
import java.util.StringTokenizer;

public class AbuseDescription implements Serializable
{
    public AbuseDescription(int complaintType, String []targets, String description)
    {
        mComplaintType = complaintType;
        // A null target array is replaced by four empty slots, so deconstitute can loop without a
        // null check and the array has the same size as the one reconstitute fills.
        if (targets!=null)
            mTargets = targets;
        else
            mTargets = new String[4];
        mDescription = description;
    }

    public String deconstitute() // turns this into a string that can be network-transmitted
    {
        StringBuffer retval = new StringBuffer();
        retval.append( Integer.toString(mComplaintType) );
        retval.append(DESCRIPTION_DELIMITER);
        // Null slots are skipped; for example type 3, targets {"x","y",null,null} and description
        // "spam" give "3:x,y:spam".
        for (int i=0; i<mTargets.length; ++i)
        {
            if (mTargets[i]!=null)
            {
                if (i>0)
                    retval.append(TARGET_DELIMITER);
                retval.append(mTargets[i]);
            }
        }
        retval.append(DESCRIPTION_DELIMITER);
        retval.append(mDescription);
        return retval.toString();
    }

    public int getComplaintType()
    {
        return mComplaintType;
    }
    public String []getTargets()
    {
        return mTargets;
    }
    public String getDescription()
    {
        return mDescription;
    }

    public String toString()
    {
        return deconstitute();
    }

    public static AbuseDescription reconstitute(String val) // turns a network-transmitted string back into one of these
    {
        try
        {
            AbuseDescription retval = null;
            if (val==null)
                return retval;

            int complaintType = 1;
            String[] targets = null;
            String trueDescription = val;
            int pos = val.indexOf(DESCRIPTION_DELIMITER);
            // If the string has no colon, or starts with one, it is kept whole as the description,
            // with type 1 and the default four empty target slots.
            if (pos > 0)
            {
                String complaintStr = val.substring(0,pos);
                try
                {
                    complaintType = Integer.parseInt(complaintStr);
                }
                catch(Exception e)
                {
                    complaintType = 1;
                }

                targets = new String[4];
                int newpos = val.indexOf(DESCRIPTION_DELIMITER, pos + 1);
                // A string with only one colon makes newpos -1, so this substring throws and the
                // outer catch returns null.
                String namelist = val.substring(pos + 1, newpos);
                StringTokenizer tokens = new StringTokenizer(namelist, TARGET_DELIMITER);
                // Targets beyond the fourth are dropped, and StringTokenizer skips empty tokens,
                // so ",,x" yields just "x".
                for (int i = 0; tokens.hasMoreTokens() && i < targets.length; ++i)
                    targets[i] = tokens.nextToken();

                // An empty trailing description leaves trueDescription as the empty string.
                if (newpos < val.length() )
                    trueDescription = val.substring(newpos + 1);
            }

            retval = new AbuseDescription(complaintType, targets, trueDescription);
            return retval;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private int mComplaintType = 1;
    private String []mTargets = null;
    private String mDescription = null;

    private static final String DESCRIPTION_DELIMITER = ":";
    private static final String TARGET_DELIMITER = ",";
}
