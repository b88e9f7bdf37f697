/*
 * Holds the training configuration in static lists and fields, so every TrainCfg instance reads
 * and writes the same data. That data covers level groups, rooms with their entry conditions, base
 * prizes per level, weighted item libraries keyed by group id, and rob multipliers. Loading code
 * appends entries with AddGroup, AddRoom, AddCondition, AddBasePrize and AddItemLib, and fills
 * room fields through the index that AddRoom returns. Getters look entries up by list position and
 * return a default (0, 2 or an empty string) for an out-of-range index, while the room setters and
 * AddCondition do not check the index. Nothing is ever removed, so loading twice appends a second
 * copy.
 */
package com.d2.serv.pubdata.Train;

import com.d2.serv.game.Public.LogicTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainCfg {
    
    /**
     * Searched in insertion order by GetLevelIndex; the same order sets where each group's special
     * slots begin in GetSpecBeginIndex.
     */
    static List<TrainGroup> m_GroupInfo = new ArrayList<TrainGroup>();
    static List<TrainRoom> m_RoomInfo = new ArrayList<TrainRoom>();
    /**
     * Entry n comes from the (n+1)th AddBasePrize call; the GetBase getters use their level
     * argument directly as this position.
     */
    static List<BasePrize> m_BasePrize = new ArrayList<BasePrize>();
    private class TrainGroup
    {
        int minlev;
        int maxlev;
        int spccnt;
    }
    private class Condition
    {
        int sex;
        int minlev;
        int maxlev;
    }
    private class TrainRoom
    {
        String name;
        int maxcnt;
        int basedrop;
        int speccnt;
        int aptype;
        int apvalue;
        int sptype;
        int spvalue;
        ArrayList<Condition> conditon;
    }
    private class BasePrize
    {
        int normalexp;
        int specexp;
        int money;
        int drop;
    }
    private class ItemLib
    {
        String itemid;
        int mul;
    }
    /**
     * Offset placed before all special slots by GetSpecBeginIndex; it stays 0 until SetNormalCnt
     * is called.
     */
    static int m_NormalCnt = 0;
    /**
     * Maps a group id to the weighted item list that GetRandItem draws from.
     */
    static Map<Integer, ArrayList<ItemLib> > m_ItemLib = new HashMap<Integer, ArrayList<ItemLib> >();
    /**
     * Each rob multiplier defaults to 10 until its setter runs.
     */
    static int m_RobExpMul = 10;
    static int m_RobMoneyMul = 10;
    static int m_RobItemMul = 10;
    
    
    void SetNormalCnt(int cnt)
    {
        m_NormalCnt = cnt;
    }
    
    int GetNormalCnt()
    {
        return m_NormalCnt;
    }
    
    void AddGroup(int minlev,int maxlev,int spccnt)
    {
        TrainGroup info = new TrainGroup();
        info.minlev = minlev;
        info.maxlev = maxlev;
        info.spccnt = spccnt;
        m_GroupInfo.add(info);
    }
    
    int GetGroupCnt()
    {
        return m_GroupInfo.size();
    }
    
    /**
     * Special slots follow the normal ones, group after group. With m_NormalCnt 10 and groups of
     * spccnt 3 and 5, group 0 begins at 10, group 1 at 13, and index 2 returns -1.
     */
    int GetSpecBeginIndex(int index)
    {
        if(index < 0 || index >= m_GroupInfo.size())
        {
            return -1;
        }
        int c = 0;
        for(int i=0;i<index;i++)
        {
            c += m_GroupInfo.get(i).spccnt;
        }
        return c + m_NormalCnt;
    }
    
    int GetSpcGroupCnt(int index)
    {
        if(index < 0 || index >= m_GroupInfo.size())
        {
            return 0;
        }
        return m_GroupInfo.get(index).spccnt;
    }
    
    /**
     * Bounds are inclusive and the first matching group wins, so with overlapping groups the
     * earlier one is used; a level in no group returns -1.
     */
    int GetLevelIndex(int level)
    {
        for(int i=0;i<m_GroupInfo.size();i++)
        {
            if(level >= m_GroupInfo.get(i).minlev && level <= m_GroupInfo.get(i).maxlev)
            {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * The returned position is the index that the room setters, room getters and AddCondition
     * expect for this room.
     */
    int AddRoom(String name)
    {
        TrainRoom room = new TrainRoom();
        room.name = name;
        m_RoomInfo.add(room);
        return m_RoomInfo.size() - 1;
    }
    
    /**
     * Uses ArrayList.get without a range check, so index must come from AddRoom or an
     * IndexOutOfBoundsException is thrown; the same holds for the other room setters.
     */
    void SetMaxCnt(int index,int cnt)
    {
        m_RoomInfo.get(index).maxcnt = cnt;
    }
    
    void SetSpecCnt(int index,int cnt)
    {
        m_RoomInfo.get(index).speccnt = cnt;
    }

    void SetAddPize(int index,int basedrop,int type,int value)
    {
        m_RoomInfo.get(index).basedrop = basedrop;
        m_RoomInfo.get(index).aptype = type;
        m_RoomInfo.get(index).apvalue = value;
    }

    void SetSpecPize(int index,int type,int value)
    {
        m_RoomInfo.get(index).sptype = type;
        m_RoomInfo.get(index).spvalue = value;
    }
    
    /**
     * Each room getter returns 0 for an index outside the room list.
     */
    int GetRoomBaseDrop(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).basedrop;
    }
    
    int GetAddPizeType(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).aptype;
    }
    
    int GetAddPizeValue(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).apvalue;
    }

    int GetSpecPizeType(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).sptype;
    }
    
    int GetSpecPizeValue(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).spvalue;
    }
    
    int GetMaxCnt(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).maxcnt;
    }
    
    int GetSpcCnt(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).speccnt;
    }
    
    /**
     * The condition list is created on the first call for a room; conditions keep their add order,
     * and the pos argument of the GetNeed getters counts in that order.
     */
    void AddCondition(int index,int sex,int minlev,int maxlev)
    {
        Condition con = new Condition();
        con.sex = sex;
        con.minlev = minlev;
        con.maxlev = maxlev;
        if(m_RoomInfo.get(index).conditon == null)
        {
            m_RoomInfo.get(index).conditon = new ArrayList<Condition>();
        }
        m_RoomInfo.get(index).conditon.add(con);
    }
    
    /**
     * The value 2 is what an out-of-range room or position returns. A room that never got a
     * condition also returns it, because its list is still null.
     */
    int GetNeedSex(int index,int pos)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 2;
        }
        if(pos < 0 || m_RoomInfo.get(index).conditon == null || pos >= m_RoomInfo.get(index).conditon.size())
        {
            return 2;
        }
        return m_RoomInfo.get(index).conditon.get(pos).sex;
    }
    
    /**
     * Returns 0 in the same out-of-range cases where GetNeedSex returns 2.
     */
    int GetNeedMinLevel(int index,int pos)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        if(pos < 0 || m_RoomInfo.get(index).conditon == null || pos >= m_RoomInfo.get(index).conditon.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).conditon.get(pos).minlev;
    }
    
    int GetNeedMaxLevel(int index,int pos)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return 0;
        }
        if(pos < 0 || m_RoomInfo.get(index).conditon == null || pos >= m_RoomInfo.get(index).conditon.size())
        {
            return 0;
        }
        return m_RoomInfo.get(index).conditon.get(pos).maxlev;
    }
    
    int GetRoomCount()
    {
        return m_RoomInfo.size();
    }
    
    /**
     * An unknown index gives an empty string rather than null.
     */
    String GetRoomName(int index)
    {
        if(index < 0 || index >= m_RoomInfo.size())
        {
            return "";
        }
        return m_RoomInfo.get(index).name;
    }
    
    void AddBasePrize(int normalexp,int specexp,int money,int drop)
    {
        BasePrize prize = new BasePrize();
        prize.normalexp = normalexp;
        prize.specexp = specexp;
        prize.money = money;
        prize.drop = drop;
        m_BasePrize.add(prize);
    }
    
    int GetBaseNormalExp(int level)
    {
        if(level < 0 || level >= m_BasePrize.size())
        {
            return 0;
        }
        return m_BasePrize.get(level).normalexp;
    }
    
    int GetBaseSpecExp(int level)
    {
        if(level < 0 || level >= m_BasePrize.size())
        {
            return 0;
        }
        return m_BasePrize.get(level).specexp;
    }
    
    int GetBaseMoney(int level)
    {
        if(level < 0 || level >= m_BasePrize.size())
        {
            return 0;
        }
        return m_BasePrize.get(level).money;
    }
    
    int GetBaseDrop(int level)
    {
        if(level < 0 || level >= m_BasePrize.size())
        {
            return 0;
        }
        return m_BasePrize.get(level).drop;
    }
    
    /**
     * A key that is absent or mapped to null gets a fresh list; later calls for the same gid
     * append, so a repeated item id becomes a separate entry with its own weight.
     */
    void AddItemLib(int gid,String itemid,int mul)
    {
        if(!m_ItemLib.containsKey(gid) || m_ItemLib.get(gid) == null)
        {
            ArrayList<ItemLib> lib = new ArrayList<ItemLib>();
            m_ItemLib.put(gid, lib);
        }
        ItemLib g = new ItemLib();
        g.itemid = itemid;
        g.mul = mul;
        m_ItemLib.get(gid).add(g);
    }
    
    /**
     * Walks the list with a running total of mul and returns the first item whose total exceeds
     * the draw. With weights 300000 and 700000, a draw of 299999 picks the first item and 300000
     * picks the second.
     */
    String GetRandItem(int gid)
    {
        if(!m_ItemLib.containsKey(gid))
        {
            return "";
        }
        ArrayList<ItemLib> lib = m_ItemLib.get(gid);
        if(lib == null || lib.size() <= 0)
        {
            return "";
        }
        int types = lib.size();
        int rand = LogicTool.RandInt(1, 1000000);
        int all = 0;
        for(int i=0;i<types;i++)
        {
            all += lib.get(i).mul;
            if(rand < all)
            {
                return lib.get(i).itemid;
            }
        }
        // Reached when the draw is not below the sum of all weights, for example when the weights
        // add up to less than the draw.
        return "";
    }

    void SetRobExpMul(int mul)
    {
        m_RobExpMul = mul;
    }
    int GetRobExpMul()
    {
        return m_RobExpMul;
    }
    void SetRobMoneyMul(int mul)
    {
        m_RobMoneyMul = mul;
    }
    int GetRobMoneyMul()
    {
        return m_RobMoneyMul;
    }
    void SetRobItemMul(int mul)
    {
        m_RobItemMul = mul;
    }
    int GetRobItemMul()
    {
        return m_RobItemMul;
    }
}
