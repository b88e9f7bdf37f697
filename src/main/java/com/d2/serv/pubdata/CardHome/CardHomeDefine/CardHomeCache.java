/*
 * Keeps a static, process-wide registry of Card objects keyed by their config string, plus an
 * insertion-ordered list of distinct card type ints; the private constructor leaves only static
 * access.
 */
package com.d2.serv.pubdata.CardHome.CardHomeDefine;

import com.d2.serv.game.CardHomeModule.CardHomeDefine.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardHomeCache
{
	private static Map<String, Card> m_Cards = new HashMap<String, Card>();
	private static List<Integer> m_CardTypes = new ArrayList<Integer>();
	
	private CardHomeCache()
	{
		
	}
	
	public static Card getCard(String config)
	{
		return m_Cards.get(config);
	}
	
	public static void addCard(Card card)
	{
		// The first card added for a config stays, and later cards with that config are ignored.
		if(!m_Cards.containsKey(card.getConfig()))
		{
			m_Cards.put(card.getConfig(), card);
		}
	}
	
	public static boolean isCardItem(String config)
	{
		return m_Cards.containsKey(config);
	}
	
	public static void addCardType(int type)
	{
		if(!m_CardTypes.contains(type))
		{
			m_CardTypes.add(type);
		}
	}
	
	public static List<Integer> getCardTypeList()
	{
		return m_CardTypes;
	}
	
	public static boolean existCardType(int type)
	{
		return m_CardTypes.contains(type);
	}
	
	public static int getCardTypeRow(int type)
	{
		// Gives the type's position in insertion order, or -1 if absent; types added as 5 then 3
		// give row 1 for 3.
		return m_CardTypes.indexOf(type);
	}
}
