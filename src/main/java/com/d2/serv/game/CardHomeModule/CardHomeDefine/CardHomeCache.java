/*
 * Holds static, process-wide lookup tables for the card home feature: card types by type id, cards
 * by config string, an ordered menu list, card-type ids grouped per quality, and integer lists per
 * tab. The add methods fill these tables and the getters return the live maps and lists, not
 * copies. Cards and prize items are attached to their card type only if that type was added first.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardHomeCache {
	private static Map<Integer, CardType> m_CardTypes = new HashMap<Integer, CardType>();
	private static Map<String, Card> m_Cards = new HashMap<String, Card>();
	private static List<Menu> m_MenuList = new ArrayList<Menu>();
	private static Map<Integer, List<Integer>> m_Qualitys = new HashMap<Integer, List<Integer>>();
	private static Map<Integer, List<Integer>> m_Tabs = new HashMap<Integer, List<Integer>>();

	private CardHomeCache() {}
	
	public static CardType getCardType( int cardType ) {
		return m_CardTypes.get( cardType );
	}

	public static Card getCard( String config ) {
		return m_Cards.get( config );
	}
	
	public static Map<Integer, CardType> getCardTypeInfo() {
		return m_CardTypes;
	}

	public static List<Menu> getMenuList() {
		return m_MenuList;
	}
	
	/**
	 * Reads the tab table filled by addTabs, not the quality table, and returns null for an
	 * unknown index.
	 */
	public static List<Integer> getQualityList( int index ) {
		return m_Tabs.get( index );
	}
	
	/**
	 * Returns the ascending card-type list for a quality, or null if nothing was added for it.
	 */
	public static List<Integer> getCardTypeList(int quality ) {
		return m_Qualitys.get( quality );
	}

	public static void addMenu( Menu menu ) {
		if ( !m_MenuList.contains( menu ) ) {
			m_MenuList.add( menu );
		}
	}

	public static void addCardType( CardType cardType ) {
		if ( !m_CardTypes.containsKey( cardType.getType() ) ) {}
		// A later card type with the same id replaces the earlier one.
		m_CardTypes.put( cardType.getType(), cardType );
	}
	
	// keeps each quality's card type list sorted ascending
	public static void addQuality( int quality, int cardType ) {
		if ( !m_Qualitys.containsKey( quality ) ) {
			List<Integer> list = new ArrayList<Integer>();
			list.add( cardType );
			m_Qualitys.put( quality, list );
		} else {
			List<Integer> qualitys = m_Qualitys.get( quality );
			if ( qualitys.contains( cardType ) ) {
				return;
			}
			// Iterates a snapshot while inserting into the live list before the first larger id.
			// For example, [2,5,9] plus 7 gives [2,5,7,9], and plus 12 appends to give [2,5,9,12].
			List<Integer> list = new ArrayList<Integer>( qualitys );
			for ( int i = 0; i < list.size(); i++ ) {
				if ( cardType < list.get( i ) ) {
					qualitys.add( i, cardType );
					return;
				} 
			}
			if ( !qualitys.contains( cardType ) ) {
				qualitys.add( cardType );
			}
		}
	}

	public static void addCard( Card card ) {
		// The first card for a config stays in the map, but every card, duplicate or not, is still
		// passed to its card type below.
		if ( !m_Cards.containsKey( card.getConfig() ) ) {
			m_Cards.put( card.getConfig(), card );
		}
		CardType cardType = m_CardTypes.get( card.getType() );
		if ( cardType != null ) {
			cardType.addCard( card );
		}
	}

	public static void addPrizeItem( PrizeItem prizeItem ) {
		CardType cardType = m_CardTypes.get( prizeItem.getType() );
		if ( cardType != null ) {
			cardType.addPrizeItem( prizeItem );
		}
	}
	
	public static void addTabs( int tab, List<Integer> list ) {
		if ( !m_Tabs.containsKey( tab ) ) {
			// The first list given for a tab wins, and it is stored as the same list object.
			m_Tabs.put( tab, list );
		}
	}
	
	public static boolean isCardItem( String config ) {
		return m_Cards.containsKey( config );
	}

	public static int getEffortCount( int type ) {
		// Throws NullPointerException if this type was never added.
		return m_CardTypes.get( type ).getEffortCount();
	}
	
}
