package com.d2.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * How the hell to do something once/weekly/biweekly/monthly or whatever?  This is
 * that class.
 *
 * This class understands rules that are formatted in the following way:
 * 1m
 * 2m,2d
 * 1s,20m
 *
 * as you can see, rules are comma delimited.
 *
 * The final rule may have an 'r' after it, which means that it is
 * recurring.  Recurring means that once you've gotten done with all
 * the other rules, you must twiddle your thumbs and wait for each
 * other trigger for the amount of time indicated here.
 *
 */
public class RuleScheduler {

    // chose to limit the number of units here...
    // only seconds, minutes and days
    private static final int UNITS[][] = {
        {'s', Calendar.SECOND}, {'m', Calendar.MINUTE}, {'d', Calendar.DAY_OF_YEAR}
    };

    /**
     * Rules in the order given; indices returned by getMatchingRule refer to this list.
     */
    ArrayList mRules = new ArrayList();
    /**
     * Non-null only when the last rule ends in 'r'; it is always the last entry of mRules.
     */
    Rule mRecurringRule = null;
    Date mProgramStartDate = null;


    /**
     * Initalizes a rule scheduler.
     *
     * Throws an IllegalArgumentException if the rules cannot be parsed.
     */
    public RuleScheduler(String[] rules, Date programStartDate) {
        String sRule = null;
        int index = -1;
        int timeAmount = 0;
        int timeUnits = -1;
        boolean recurring = false;
        Rule rule = null;

        mProgramStartDate = programStartDate;
        // A null start date is treated as the epoch, so no start date is ever before it.
        if ( mProgramStartDate == null )
            mProgramStartDate = new Date(0); // in the beginning

        if ( rules == null || rules.length == 0 ) {
            error( "RuleScheduler constructor: no rules." );
        }

        for ( int i = 0; i < rules.length; i++ ) {
            sRule = rules[i].trim().toLowerCase();

            // A recurring rule must be the last rule; anything after it is rejected.
            if ( mRecurringRule != null ) {
                error( "RuleScheduler constructor: rule appears after recurring rule: "+sRule );
            }

            // init vars
            recurring = false;

            // loop over all units until we find one
            int j;
            // Units are tried in the order s, m, d, and the first one found decides the unit, so
            // "2d" reads as days but "1s" wins over any later letters.
            for ( j = 0; j < UNITS.length; j++ ) {
                // Requires index > 0, meaning at least one digit before the unit; "m" alone is
                // rejected.
                if ( ( index = sRule.indexOf( UNITS[j][0] ) ) > 0 ) {
                    timeUnits = UNITS[j][1];
                    break;
                }
            }
            if ( j == UNITS.length ) {
                error( "RuleScheduler constructor: each rule must have at " +
                    "least 1 char followed by a unit specifier: "+sRule );
            }

            // up to unit should be a number in all cases!
            timeAmount = Integer.parseInt( sRule.substring(0,index) );
            if ( timeAmount < 1 ) {
                error( "RuleScheduler constructor: days must be positive: "+sRule );
            }

            // sanity check: should be < 3 char long
            if ( sRule.length() > index+2 ) {
                error( "RuleScheduler constructor: can only have 1 char following unit specifier: "+sRule );
            }

            // sanity check:
            if ( sRule.length() == index+2 ) {
                if ( sRule.charAt( index+1 ) != 'r' ) {
                    error( "RuleScheduler constructor: r is only valid char after unit specifier: "+sRule );
                }
                else {
                    // we have recurring!
                    recurring = true;
                }
            }

            rule = new Rule( timeAmount, timeUnits, recurring );
            mRules.add( rule );
            // keep track of recurring rule
            if ( recurring )
                mRecurringRule = rule;
        }
    }


    /**
     * Returns the index of the matched rule.
     *
     * Throws an IllegalArgumentException if startDate or thisDate is null.
     *
     * Returns -1 if there is no match
     */
    public int getMatchingRule(Date startDate, Date lastEventDate, int lastEventRuleIndex, Date thisDate) {
        // Stays -1 when no rule applies, which the method returns as "no match".
        int checkRuleIndex = -1;

        // better be specifying a start date and a thisDate date
        if (startDate == null || thisDate == null)
            error("RuleScheduler.getMatchingRule: startDate and/or thisDate null");

        // A start before the program start date skips the ordered sequence and goes straight to
        // the recurring rule, if any.
        if ( startDate.before( mProgramStartDate ) ) {
            // easy to figure out:
            // if there is a recurring rule, pick that one.
            if ( mRecurringRule != null ) {
                checkRuleIndex = mRules.size()-1; // last index
            }
        }
        else {
            // without large sleeps it makes sense to do 1,2,3,4.r
            // now we have to be a bit more careful
            if ( lastEventRuleIndex == -1 ||
                lastEventRuleIndex >= mRules.size() ||
                (lastEventDate != null && lastEventDate.before( mProgramStartDate )) ) {
                // this happens when it is the first event:
                checkRuleIndex = 0;
            }
            else if ( lastEventRuleIndex < mRules.size() - 1 ) {
                // Walks the rules in order: after rule i fires, rule i+1 is checked next.
                checkRuleIndex = lastEventRuleIndex+1;
            }
            else if ( mRecurringRule != null ) {
                // Once all rules have fired, only the recurring rule keeps matching; without one
                // nothing matches again.
                checkRuleIndex = mRules.size()-1; // only recurring rule
            }
            // else, checkRuleIndex is still -1, i.e., no more scheduled events
        }

        // if the check rule index is still -1, we're done
        if ( checkRuleIndex == -1 )
            return -1;


        // if we got here, we found a rule to check.
        // lets see if its time 'now'...
        Calendar ruleDate = Calendar.getInstance();
        Rule checkRule = (Rule) mRules.get( checkRuleIndex );
        // The wait is measured from the last event, or from startDate for the first event; e.g.
        // last event at 10:00 with rule "20m" matches any thisDate from 10:20 on.
        ruleDate.setTime( lastEventDate != null ? lastEventDate : startDate );
        ruleDate.add( checkRule.mTimeUnits, checkRule.mTimeAmount );
        // Inclusive: a thisDate exactly at the due time matches.
        if ( ruleDate.getTime().compareTo( thisDate ) <= 0 ) {
            // then it is time to do it
            return checkRuleIndex;
        }
        else return -1;
    }


    /**
     * Stores the amount and its Calendar field constant as parsed from one rule string.
     */
    private class Rule {
        public int mTimeAmount;
        public int mTimeUnits;
        public boolean mIsRecurring;

        public Rule(int timeAmount, int timeUnits, boolean isRecurring) {
            mTimeAmount = timeAmount;
            mTimeUnits = timeUnits;
            mIsRecurring = isRecurring;
        }
    }

    /**
     * Used for reporting errors
     */
    private void error(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
