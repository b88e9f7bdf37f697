package com.d2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.d2.util.log.GlobalLog;

/**
 * A properties file. The name is a file system path if such a file exists, else a classpath
 * resource (e.g. "/props/serv/game/def.properties"). Files are read as UTF-8 through
 * PropertiesEncodingInputStream. A missing or unreadable file is logged and gives an empty
 * instance; "" gives an empty instance quietly.
 */
public class PropsFile
{
    private final Properties m_props = new Properties();

    public PropsFile(String fileName)
    {
        this(fileName, false);
    }

    /**
     * @param loadSysProps also take the JVM system properties; they win over the file.
     */
    public PropsFile(String fileName, boolean loadSysProps)
    {
        if (fileName != null && fileName.length() > 0)
        {
            try
            {
                p_load(fileName);
            }
            catch (PropertyFileException e)
            {
                // Load failures are only logged, so a bad name still gives a usable, empty
                // instance.
                GlobalLog.lh("PropsFile: " + e.getMessage());
            }
        }
        if (loadSysProps)
        {
            // This runs after the file, so system properties replace file values with the same
            // key. It adds every JVM property, not only ours.
            m_props.putAll(System.getProperties());
        }
    }

    /** Copies the given properties. */
    public PropsFile(Properties props)
    {
        m_props.putAll(props);
    }

    private void p_load(String fileName) throws PropertyFileException
    {
        InputStream in = null;
        try
        {
            File file = new File(fileName);
            // A real file wins over a classpath resource of the same name.
            if (file.isFile())
            {
                in = new FileInputStream(file);
            }
            else
            {
                in = PropsFile.class.getResourceAsStream(fileName.startsWith("/") ? fileName : "/" + fileName);
            }
            if (in == null)
            {
                throw new PropertyFileException(PropertyFileException.FILE_NOT_FOUND, "File not found: " + fileName);
            }
            // Properties.load on a plain stream reads ISO-8859-1, so the wrapper is needed for
            // UTF-8 text.
            m_props.load(new PropertiesEncodingInputStream(in, "UTF-8"));
        }
        catch (IOException e)
        {
            // Read errors are reported with the FILE_NOT_FOUND kind too.
            throw new PropertyFileException(PropertyFileException.FILE_NOT_FOUND, "Cannot read " + fileName + ": " + e, e);
        }
        finally
        {
            if (in != null)
            {
                // A close error is dropped because the contents are already loaded.
                try { in.close(); } catch (IOException e) { }
            }
        }
        // A file that exists but holds no entries is reported as an error. System properties are
        // only added later, so they cannot hide this.
        if (m_props.isEmpty())
        {
            throw new PropertyFileException(PropertyFileException.NO_PROPS_FOUND, "No properties found in file: " + fileName);
        }
    }

    public Properties getProps()
    {
        // This is the live object, so changes made through it show up in get.
        return m_props;
    }

    /** Adds all entries of other; its values win. */
    public void addAll(PropsFile other)
    {
        m_props.putAll(other.getProps());
    }

    /** @return the value or null. */
    public String get(String key)
    {
        return m_props.getProperty(key);
    }

    public String get(String key, String def)
    {
        return m_props.getProperty(key, def);
    }

    /** @return the value as int, or def when missing or not a number. */
    public int getInt(String key, int def)
    {
        String value = get(key);
        if (value == null) return def;
        try
        {
            // Surrounding blanks are allowed: " 8 " gives 8.
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }
}
