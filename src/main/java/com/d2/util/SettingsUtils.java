package com.d2.util;

import com.d2.util.thin.Settings;

import java.util.Enumeration;

/**
 * Methods for comparing and updating settings objects.
 */
public class SettingsUtils
{
    /**
     * Returns true if the elements in both Settings are equal.
     */
    public static boolean equals(Settings obj1,  Settings obj2)
    {
        // Equal sizes plus obj1 containing every entry of obj2 means both hold the same entries.
        if(obj1.size() != obj2.size())
            return false;
        else
            return contains(obj1,obj2);
    }
    /**
     * Returns true if the elements in obj1 contains all the elements
     * in obj2
     */
    public static boolean contains(Settings obj1, Settings obj2)
    {
        String name;
        for(Enumeration e = obj2.elements(); e.hasMoreElements();){
            name = (String)e.nextElement();
            // Compares obj2 values against obj1; a null value in obj2 throws NullPointerException.
            if(!obj2.getValue(name).equals(obj1.getValue(name)))
                return false;
        }
        return true;
    }
    /**
     * For all the elements in obj2, if it is different in obj1, it is
     * changed in obj1 and added to the delta. The delta is returned.
     */
    public static Settings update(Settings obj1,  Settings obj2)
    {
        Settings delta = new Settings();
        String name, value;
        for(Enumeration e = obj2.elements(); e.hasMoreElements();){
            name = (String)e.nextElement();
            value = obj2.getValue(name);
            // A name absent from obj1 counts as different and is added.
            if(!value.equals(obj1.getValue(name))){
                obj1.add(name,value);
                delta.add(name,value);
            }
        }
        return delta;
    }
}
