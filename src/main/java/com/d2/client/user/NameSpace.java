package com.d2.client.user;

import com.d2.util.reflect.ReflectUtil;

import java.io.Serializable;

/**
 * Name space class
 */
public class NameSpace
    implements Serializable
{
  private NameSpaceId m_id;
  private String m_name;
  private String m_desc;
  /**
   * Null until setContentStatus is called; no default is applied.
   */
  private ContentStatus m_content_status;

  /**
   * Create new NameSpace object.
   */
  public NameSpace()
  {
  }

  /**
   * Set id attribute.
   */
  public void setId(NameSpaceId id)
  {
    m_id = id;
  }

  /**
   * Return id attribute.
   */
  public NameSpaceId getId()
  {
    return m_id;
  }

  /**
   * Set name attribute.
   */
  public void setName(String name)
  {
    m_name = name;
  }

  /**
   * Return name attribute.
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Set desc attribute.
   */
  public void setDescription(String desc)
  {
    m_desc = desc;
  }

  /**
   * Return desc attribute.
   */
  public String getDescription()
  {
    return m_desc;
  }
  
  public void setContentStatus( ContentStatus content_status )
  {
  	m_content_status = content_status;
  }
  
  public ContentStatus getContentStatus()
  {
  	return m_content_status;
  }

  /**
   * Return a String representation for this object.
   * @see Object#toString()
   */
  public String toString()
  {
    // Lists every field reflectively, the content status included.
    return ReflectUtil.fieldsToString(this);
  }
}
