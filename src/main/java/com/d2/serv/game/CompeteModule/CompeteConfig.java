/*
 * Holds competition settings filled in through setters: per-instance scalar limits and costs, plus
 * static tables of score tiers, honor-based experience prizes and per-item prize requirements.
 * Tiers keep their insertion order, and FindRankIndex returns the first tier whose score range
 * holds a score, so the order of AddRank calls defines the tiers. AddRankNpc attaches an NPC to a
 * tier by index, so that tier must be added first. Lookups give null or 0 for an unknown item and
 * -1 for an out-of-range prize index. Tier getters throw on a bad index.
 */
package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.Public.LogicTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompeteConfig {
	
	/**
	 * A -1 in beginscore or endscore leaves that side of the score range open. honor defaults to 1
	 * and the other values to -1.
	 */
	private class CompeteRank
	{
		int beginscore;
		int endscore;
		int ranknpchonor;
		int  item0;	
		int  item1;	
		int  item2;	
		int  item3;	
		int honor;
		List<CompeteNpc> RankNpc;
		CompeteRank()
		{
			beginscore=-1;
			endscore=-1;
			ranknpchonor=-1;
			item0=-1;
			item1=-1;
			item2=-1;
			item3=-1;
			honor=1;
			RankNpc=new ArrayList<CompeteNpc>();
		}
	}
	/**
	 * The c1 to c4 values are weights read by GetIdentifyCount.
	 */
	private class PrizeNeed
	{
		int rank;
		int score;
		int c1,c2,c3,c4;
	}
	/**
	 * Looked up by its position in m_ExpPrize.
	 */
	private class ExpPrize
	{
		int needhonor;
		int exp;
	}

	/**
	 * -1 marks a value not yet set; the four fields after m_SaveFightFriendCount start with fixed
	 * defaults instead.
	 */
	int m_InitScore=-1;
	int m_CompeteCD=-1;	
	int m_CompeteFriendFightCount=-1;	
	int m_CompeteMaxCount=-1;	
	int m_CompeteVipMaxCount=-1;
	int m_SaveSelfFightCount=-1;	
	int m_CompeteLevel=-1;		
	int m_CompeteRank=-1;
	int m_TopCount=-1;		
	int m_OneMoney=-1;		
	int m_FriendOneMoney=-1;
	int m_InitBackMoney=-1;	
	int m_FortuneCatMul=-1;
	int m_ExpPizeScore=-1;
	int m_SaveFightFriendCount=-1;
        int m_LookOne    =1000;
        int m_LookTwo    = 100;
        int m_RefurbishTime = 3600;
        int m_RefurbishMoney = 20;
	/**
	 * These tables are static, so all instances share them, and repeated AddRank or AddExpPrize
	 * calls append rather than replace.
	 */
	static List<CompeteRank> m_RankConfig = 
			new ArrayList<CompeteRank>();
	static List<ExpPrize> m_ExpPrize = new ArrayList<ExpPrize>();
	static HashMap<String, PrizeNeed> m_PrizeNeed = 
			new HashMap<String, PrizeNeed>();
	
	/**
	 * The new tier's index is its list position, which AddRankNpc and the tier getters use.
	 */
	void AddRank(int beginscore,int endscore,int ranknpchonor,
			int item0, int item1, int item2, int item3, int honor)
	{
		CompeteRank cr=new CompeteRank();
		cr.beginscore=beginscore;
		cr.endscore=endscore;
		cr.ranknpchonor=ranknpchonor;
		cr.item0=item0;
		cr.item1=item1;
		cr.item2=item2;
		cr.item3=item3;
		cr.honor=honor;
		m_RankConfig.add(cr);
	}
	
	void AddExpPrize(int needhonor, int exp)
	{
		ExpPrize p=new ExpPrize();
		p.needhonor=needhonor;
		p.exp=exp;
		m_ExpPrize.add(p);
	}

	void SetInitScore(int initscore)
	{
		m_InitScore=initscore;
	}
	int GetInitScore()
	{
		return m_InitScore;
	}
	void SetCompeteCD(int competecd)
	{
		m_CompeteCD=competecd;
	}
	int GetCompeteCD()
	{
		return m_CompeteCD;
	}
	void SetCompeteVipMaxCount(int competemaxcount)
	{
		m_CompeteVipMaxCount=competemaxcount;
	}
	int GetCompeteVipMaxCount()
	{
		return m_CompeteVipMaxCount;
	}
	void SetCompeteMaxCount(int competemaxcount)
	{
		m_CompeteMaxCount=competemaxcount;
	}
	int GetCompeteMaxCount()
	{
		return m_CompeteMaxCount;
	}

	void SetSaveSelfFightCount(int v)
	{
		m_SaveSelfFightCount=v;
	}
	int GetSaveSelfFightCount()
	{
		return m_SaveSelfFightCount;
	}
	void SetCompeteLevel(int v)
	{
		m_CompeteLevel=v;
	}
	int GetCompeteLevel()
	{
		return m_CompeteLevel;
	}

	/**
	 * Throws IndexOutOfBoundsException if that tier has not been added yet.
	 */
	void AddRankNpc(int rank, CompeteNpc fobj)
	{
		m_RankConfig.get(rank).RankNpc.add(fobj);
	}

	/**
	 * Ranges are half-open, from beginscore up to but not including endscore. For example, with
	 * tiers [0,100) and [100,open), score 100 gives 1 and score -5 gives -1.
	 */
	int FindRankIndex(int score)
	{
		for (int i=0;i<m_RankConfig.size();i++)
		{
			if (((score>=m_RankConfig.get(i).beginscore)||(m_RankConfig.get(i).beginscore==-1))
					&&((score<m_RankConfig.get(i).endscore)||(m_RankConfig.get(i).endscore==-1)))
			{
				return i;
			}
		}
	
		return -1;
	}

	/**
	 * Returns -1 when no tiers exist.
	 */
	int GetMaxRank()
	{
		return m_RankConfig.size()-1;
	}
	int GetRankCount()
	{
		return m_RankConfig.size();
	}
	int GetRankNpcCount(int rank)
	{
		return m_RankConfig.get(rank).RankNpc.size();
	}
	CompeteNpc GetRankNpc(int rank,int index)
	{
		return m_RankConfig.get(rank).RankNpc.get(index);
	}

	int GetRankBeginScore(int rank)
	{
		return m_RankConfig.get(rank).beginscore;
	}

	int GetRankEndScore(int rank)
	{
		return m_RankConfig.get(rank).endscore;
	}
	int GetRankNpcHonor(int rank)
	{
		return m_RankConfig.get(rank).ranknpchonor;
	}
	int GetRankItem0(int rank)
	{
		return m_RankConfig.get(rank).item0;
	}
	int GetRankItem1(int rank)
	{
		return m_RankConfig.get(rank).item1;
	}
	int GetRankItem2(int rank)
	{
		return m_RankConfig.get(rank).item2;
	}
	int GetRankItem3(int rank)
	{
		return m_RankConfig.get(rank).item3;
	}
	int GetRankHonor(int rank)
	{
		return m_RankConfig.get(rank).honor;
	}

	void SetCompeteRank(int rank)
	{
		m_CompeteRank=rank;
	}
	int GetCompeteRank()
	{
		return m_CompeteRank;
	}
	void SetTopCount(int count)
	{
		m_TopCount=count;
	}
	int GetTopCount()
	{
		return m_TopCount;
	}

	void SetOneMoney(int value)
	{
		m_OneMoney=value;
	}

	int GetOneMoney()
	{
		return m_OneMoney;
	}

	void SetFriendOneMoney(int value)
	{
		m_FriendOneMoney=value;
	}

	int GetFriendOneMoney()
	{
		return m_FriendOneMoney;
	}

	void SetSaveFightFriendCount(int value)
	{
		m_SaveFightFriendCount=value;
	}

	int GetSaveFightFriendCount()
	{
		return m_SaveFightFriendCount;
	}

	void SetInitBackMoney(int money)
	{
		m_InitBackMoney=money;
	}
	int GetInitBackMoney()
	{
		return m_InitBackMoney;
	}

	void SetCompeteFriendFightCount(int count)
	{
		m_CompeteFriendFightCount=count;
	}

	int GetCompeteFriendFightCount()
	{
		return m_CompeteFriendFightCount;
	}

	void SetFortuneCatMul(int mul)
	{
		m_FortuneCatMul=mul;
	}
	int GetFortuneCatMul()
	{
		return m_FortuneCatMul;
	}

	void SetExpPizeScore(int mul)
	{
		m_ExpPizeScore=mul;
	}
	int GetetExpPizeScore()
	{
		return m_ExpPizeScore;
	}

        void SetLookOne(int o){  m_LookOne = o; }
        int  GetLookOne() { return m_LookOne; }

        void SetLookTwo(int t){  m_LookTwo = t; }
        int  GetLookTwo() { return m_LookTwo; }

        void SetRefurbishTime( int v ){  m_RefurbishTime = v;}
        int  GetRefurbishTime(){ return m_RefurbishTime;   }

        void SetRefurbishMoney( int v ){  m_RefurbishMoney = v;}
        int  GetRefurbishMoney(){ return m_RefurbishMoney;   }

	/**
	 * Adding the same item key again replaces the earlier entry.
	 */
	void AddPrizeNeed(String item, int rank, int score, int c1, int c2, int c3, int c4)
	{
		PrizeNeed p = new PrizeNeed();
	    p.rank=rank;
		p.score=score;
		p.c1=c1;
		p.c2=c2;
		p.c3=c3;
		p.c4=c4;
		m_PrizeNeed.put(item, p);
	}

	/**
	 * Returns null for an unknown item, so callers must check before unboxing.
	 */
	Integer GetPrizeNeedRank(String item)
	{
		if (!m_PrizeNeed.containsKey(item))
		{
			return null;
		}
		return m_PrizeNeed.get(item).rank;
	}
	Integer GetPrizeNeedScore(String item)
	{
		if (!m_PrizeNeed.containsKey(item))
		{
			return null;
		}
		return m_PrizeNeed.get(item).score;
	}

	/**
	 * Returns -1 out of range, boxed as an Integer.
	 */
	Integer GetPrizeNeedHonor(int rank)
	{
		if (rank>=0&&rank<m_ExpPrize.size())
		{
			return m_ExpPrize.get(rank).needhonor;
		}
		return -1;
	}

        Integer GetPrizeExp(int rank)
        {
                if (rank>=0&&rank<m_ExpPrize.size())
                {
                        return m_ExpPrize.get(rank).exp;
                }
                return -1;
        }


	// weighted random pick among c1..c4, returns 1..4 or 0 when nothing applies
	Integer GetIdentifyCount(String itemid)
	{
		if (!m_PrizeNeed.containsKey(itemid))
		{
			return 0;
		}

		PrizeNeed p=m_PrizeNeed.get(itemid);
		// Builds running totals. For example, weights 5,0,3,2 give 5,5,8,10: a draw up to 5
		// returns 1, 6 to 8 returns 3, 9 or 10 returns 4, and a zero weight is never picked.
		int maxmul=0;
		int mul[]=new int[4];
		maxmul+=p.c1;
		mul[0]=maxmul;
		maxmul+=p.c2;
		mul[1]=maxmul;
		maxmul+=p.c3;
		mul[2]=maxmul;
		maxmul+=p.c4;
		mul[3]=maxmul;
		// A total weight of zero or less means nothing can be picked.
		if (maxmul<=0)
		{
			return 0;
		}

		int rand=LogicTool.RandInt(1,maxmul);
		for (int i=0;i<4;i++)
		{
			if (rand<=mul[i])
			{
				return i+1;
			}
		}
		
		// Reached only if the draw exceeds the total weight.
		return 0;
	}
}
