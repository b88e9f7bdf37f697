package com.d2.util;

public class PriorityPromo extends Promotion
{
  /**
   * Constructor.
   *
   * @param promotion The promotion to be used as a base.
   * @param priority The priority.
   */
  protected PriorityPromo(Promotion promotion, int priority)
  {
    // Copies every field of the given promotion; the priority is the only added state.
    super(promotion);

    mPriority = priority;
  }

  /**
   * Get the priority.
   *
   * @return The priority.
   */
  public int getPriority()
  {
    return mPriority ;
  }

  // MEMBERS 
  private int mPriority ;
}
