package com.d2.util;

import com.d2.util.thin.HitRandom;

/**
 * this is a way to choose between a range of say
 * 2 - 5, or 0 - 1000, etc...not using randomdouble
 * since we may want to set this up to be different
 * logic so that the rest of the code using it
 * does not have to change.  i.e. this is a wrapper
 * for the random range capability, but
 * may not implement in the most efficient fashion
 */
public class RandomRange {
	
	private int m_bottom = 0;
	private int m_top = 0;
	/**
	 * This stays null when top == bottom; nextInt returns before it would use it.
	 */
	private HitRandom m_random;
	
	/**
	 * can only have positive numbers right now
	 * if top == bottom then just stores "top" 
	 * and returning top every time, and doesn't
	 * worry about margins for error with top
	 * being a tad bigger than bottom
	 * @param bottom
	 * @param top
	 */
	public RandomRange(int bottom, int top){
		// Equal bounds are allowed and negative bounds are rejected, despite what the messages
		// say.
		if (top < bottom){
			throw new IllegalArgumentException("RandomRange - top must be > bottom!");
		}
		if (top < 0 || bottom < 0){
			throw new IllegalArgumentException("RandomRange - both top and bottom must be > 0!");
		}
		
		this.m_top = top;
		this.m_bottom = bottom;
		
		// With equal bounds no generator is created, and nextInt always returns top.
		if (top != bottom){
			
			//so if it's the same number then nextInt function will just return it
			m_random = new HitRandom(System.currentTimeMillis());
		}
	}
	
	public int nextInt(){
		if (m_top == m_bottom){
			return m_top;
		}
		
		/**
		 * NOT real possible for this to throw an exception
		 * as long as top > bottom, ints, > 0...
		 */
		return m_random.nextInt(m_bottom, m_top);
		
	}
	
}
