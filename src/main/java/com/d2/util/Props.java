package com.d2.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton holding the lazily initialized property files.
  */
public class Props
{
  /**
   * Name of properties that holds the database configuration file.
   */
  private static final String DB_SERV_PROPNAME = "db.config.file";

  /**
   * Name of database properties in the environment file.
   */
  private static final String DB_ENV_PROPNAME = "db.config.file.default";

  /**
   * Name of properties that holds name of the properties file.
   */
  private static final String PROPNAME = "com.d2.props";

  /**
   * Name of property that holds the name of the environment properties file.
   */
  private static final String ENV_PROPNAME = "com.d2.env";

  /**
   * Single instance of this class.
   */
  protected static Props m_instance = new Props();

    /**
     * The service properties. 
     */
    protected PropsFile m_props = null;

    /**
     * Environment properties.
     */
    protected PropsFile m_envProps = null;

  /**
   * Database properties.
   */
  protected PropsFile m_dbProps = null;

  /**
   * Map of client PropFile objects.
   */
  protected Map<String, PropsFile> m_clientPropsMap = new HashMap<String, PropsFile>();

    /**
     * Name of the properties file.
     */
    protected String m_propsFname = null;
    
    /**
     * Name of the environment properties file.
     */
    protected String m_envPropsFname = null;

    /**
     * Aggregate of environment and service props files.
     */
    protected PropsFile m_union = null;

  /**
   * Don't allow instantiation.
   */
  protected Props()
  {
  }


    /**
     * Get the properties.
     *
     * @return  Properties.
     */
    public Properties get()
    {
      return getServProps().getProps();
    }

  /**
   * Get the service properties file.
   *
   * @return  Service PropsFile.
   */
  public PropsFile getPropFile()
  {
    return getServProps();
  }

    /**
     * Gets service properties.
     * 
     * @return  The properties file for service.
     */
    public synchronized PropsFile getServProps()
    {
        // The file is loaded lazily under the instance lock, so concurrent first calls load it
        // only once.
        if (m_props == null)
        {
            p_initPropFile();
        }
        return m_props;
    }
    
    /**
     * Explicitly sets the service properties.
     */
    public synchronized void setServProps(PropsFile props)
    {
      // An m_union that is already built is not rebuilt. m_propsFname keeps whatever it held
      // before.
      m_props = props;
    }

    /**
     * Get environment properties file.
     *
     * @return  Environment PropsFile.
     */
    public synchronized PropsFile getEnvProps()
    {
      if (m_envProps == null)
      {
        p_initEnvProps();
      }
      return m_envProps;
    }
  

    /**
     * Retrieves the database configuration properties.
     */
  public synchronized PropsFile getDbProps()
  {
    // Built once. After the first load, either overload returns the cached value and ignores its
    // argument.
    if (m_dbProps == null)
    {
      // Get the default database properties file name.
      p_initDbProps(null);
    }

    return m_dbProps;
  }
  /**
   * containerProps is consulted only when nothing has been loaded yet.
   */
  public synchronized PropsFile getDbProps(PropsFile containerProps)
  {
    if (m_dbProps == null)
    {
      // Get the default database properties file name.
      p_initDbProps(containerProps);
    }

    return m_dbProps;
  }

    /**
     * Retrieves the properties file for the given client.
     */
  public synchronized PropsFile getClientProps(String serviceName )
  {
    // Each service's file is built once and cached by service name for the life of this instance.
    PropsFile clientProps = m_clientPropsMap.get(serviceName);
    if (clientProps == null)
    {
      // get environment client property file name e.g. "omds.client.props.file" 
      // which contains the relative properties path
      String clientPropsFileProp = serviceName + ".client.props.file"; 
      String propFileName = getEnvProps().get(clientPropsFileProp,null);
      
      if (propFileName == null)
      {
        String envPropsFileName = getEnvPropsFileName();
        // be backward compatible
        if (envPropsFileName != null && envPropsFileName.startsWith( "/props/env/" ) )
        {
          // substring(10) keeps the "/" after "/props/env". For example,
          // "/props/env/prod/def.properties" with service "omds" becomes
          // "/props/service/omds/prod/def.properties".
          propFileName = "/props/service/"+serviceName +envPropsFileName.substring( 10 );
        }
        else
        {
          // if envPropsFileName is not in the expected format assume we do not 
          // specify the environment
          propFileName = "/props/service/"+ serviceName + "/def.properties";
        }        
      }

      clientProps = new PropsFile(propFileName, false);
      m_clientPropsMap.put(serviceName,clientProps);
    }

    return clientProps;
  }
  
    /**
     * Retrieves the properties file for the  client.
     * IMPORTANT: get an external properties file not in the WEB-INF/classes/props directory
     * i.e not in the -Dcom.d2.props= directory
     */
  public synchronized PropsFile getExternalProps( String id )
  {
    // get environment external property file name e.g. "membersystem.external.props.file" 
    // which contains the absolute properties file name
    String externalProps = id + ".external.props.file"; 
    // This looks in service props, whereas getClientProps looks in environment props.
    String propFileName = getServProps().get(externalProps,null);
    
    gLog.info( "Using external props id[" +id+"]," +externalProps + "[" + propFileName + "]" );
    if (propFileName == null)
    {
      String env = "";
      String basePropsPath = "";
      if ( gLog.isDebugEnabled() )
      {
        gLog.debug( "Warning: "+externalProps + " = null" );
      }
      {
        String envPropsFileName = getEnvPropsFileName();
        final int PROPS_ENV_CHAR_LENGTH = 11;
        if ( envPropsFileName != null && envPropsFileName.startsWith("/props/env/") )
        {
          // For example, "/props/env/prod/def.properties" gives env "prod/".
          String temp = envPropsFileName.substring( PROPS_ENV_CHAR_LENGTH );
          if ( temp.indexOf('/') >= 0 )
          {
            env = temp.substring( 0, temp.indexOf('/') )+"/";
          }
        }
      }
      {
        String PropFileFileName = getPropFileFileName();
        final int PROPS_SERV_CHAR_LENGTH = 12;
        if ( PropFileFileName != null && PropFileFileName.startsWith("/props/serv/") )
        {
          // For example, "/props/serv/game/def.properties" gives basePropsPath "/props/serv/game",
          // which is the first 12 + 4 = 16 characters.
          String temp = PropFileFileName.substring( PROPS_SERV_CHAR_LENGTH );
          basePropsPath =   
            PropFileFileName.substring( 0, PROPS_SERV_CHAR_LENGTH + (temp.indexOf('/') ) );
        }
      }
              
      // With the examples above, this builds "/props/serv/game/external/<id>/prod/def.properties".
      // If neither prefix matches, the result is "/external/<id>/def.properties".
      propFileName = basePropsPath+"/external/"+id+"/"+env+"def.properties";
    }
     
    gLog.info( "EXTERNAL PROPS[" +propFileName+ "]");
    // Unlike client props, a new PropsFile is built on every call.
    return new PropsFile(propFileName);
  }

        /**
     * Get the name of the properties file as configured.
     *
     * @return Name of prop file.  May be null.
     */
    public synchronized String getPropFileFileName()
    {
        if (m_props == null)
        {
            p_initPropFile();
        }
        return m_propsFname;
    }

  /**
   * Get the name of the environment properties file.
   *
   * @return Name of prop file.  May be null.
   */
  public synchronized String getEnvPropsFileName()
  {
    if (m_envProps == null)
    {
      p_initEnvProps();
    }
    return m_envPropsFname;
  }

    /**
     * Returns both environment and service properties.  Service properties
     * take precedence over environment properties if they both have the
     * same name in each.
     * 
     * @return Composite of environment and service properties.
     */
    public synchronized PropsFile getUnion()
    {
        if (m_union == null)
        {
            // Environment entries go in first and service entries are added over them. The union
            // is built once, so later changes to either source are not reflected in it.
            m_union = new PropsFile(getEnvProps().getProps());
            m_union.addAll(getServProps());
        }
        return m_union;
    }
    
    /**
     * Get the singleton instance.
     *
     * @return  The Props object.
     */
    public static Props instance()
    {
      return m_instance;
    }

    /**
     * Initializes the properties file.
     *
     */
    private void p_initPropFile()
    {
        m_propsFname = Environment.instance().getProperty(PROPNAME);
        m_props = p_createProps(PROPNAME, m_propsFname, false);
    }

    /**
     * Initializes the environment properties file.
     *
     */
    private void p_initEnvProps()
    {
        m_envPropsFname = Environment.instance().getProperty(ENV_PROPNAME);
        // Only the environment file passes true for loadSysProps.
        m_envProps = p_createProps(ENV_PROPNAME, m_envPropsFname, true);
    }

  /**
   * Initializes the database properties.
   * Checks the given props first, then the service, then the environment
   *
   */
  private void p_initDbProps(PropsFile containerProps)
  {
    // Get the default database properties file name.
    String path = null;

    // The lookup order is container, then service, then environment, and a null or empty value
    // falls through to the next. The environment file uses the key db.config.file.default instead
    // of db.config.file.
    if (containerProps != null)
    {
      // try the passed-in, presumably container, props
      path = containerProps.get(DB_SERV_PROPNAME);
    }    
    
    // try the service props
    if (StringUtils.isEmpty(path))
    {
      path = getServProps().get(DB_SERV_PROPNAME);
    }

    // try the environments default database properties
    if (StringUtils.isEmpty(path))
    {
      path = getEnvProps().get(DB_ENV_PROPNAME);
    } 
    
    // propName is used only in the error message when path is missing.
    m_dbProps = p_createProps(DB_ENV_PROPNAME, path, false);    
  }
  
  /**
   * Create a PropsFile for the given property.
   *
   * @param   propName             Name of property that contains properties file name.
   * @param   propsFileName        Name of the properties file.
   * @param   loadSysProps         Load system properties?
   *
   * @return  Properties file.
   */
  private static PropsFile p_createProps(String propName, String propsFileName, boolean loadSysProps)
  {
    PropsFile props = null;
    
      // A missing name is logged and gives an empty PropsFile("") instead of null, so the getters
      // never return null.
      if (propsFileName == null || propsFileName.length() == 0)
      {
        gLog.error("Props: Could not find property: " + propName);
        props = new PropsFile("");
      }
      else
      {    
        props = new PropsFile(propsFileName, loadSysProps);
      }
      
    return props;
  }

  private static final Log gLog = LogFactory.getLog(Props.class);
}
