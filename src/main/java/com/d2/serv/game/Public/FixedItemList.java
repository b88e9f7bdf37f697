/*
 * Wraps a PlaceItemInfo list; the given list is stored, not copied, and GetPlaceItemList returns
 * that same list.
 */
package com.d2.serv.game.Public;

import java.util.ArrayList;

public class FixedItemList
{

    /**
     * Passing null leaves the list null.
     */
    public FixedItemList(ArrayList<PlaceItemInfo> placeItemList)
    {
        this.placeItemList = null;
        this.placeItemList = placeItemList;
    }

    public FixedItemList()
    {
        placeItemList = null;
        placeItemList = new ArrayList<>();
    }

    public ArrayList<PlaceItemInfo> GetPlaceItemList()
    {
        return placeItemList;
    }

    public ArrayList<PlaceItemInfo> placeItemList;
}
