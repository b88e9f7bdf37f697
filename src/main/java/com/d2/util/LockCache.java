package com.d2.util;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out one lock object per key, creating it with the factory on first request.
 */
public class LockCache
{

    /**
     * A factory for creating Object like objects.  For example,
     * to pass to the constructor of LockCache.
     */
    public interface Factory
    {
        public Object create();
    }

    private Factory m_factory;
    /**
     * Weak keys let an entry vanish once its key is no longer referenced elsewhere, so a later
     * call may return a new lock.
     */
    private Map m_cache = new WeakHashMap();


    public static class ObjectFactory implements Factory
    {
        public Object create() { return new Object(); }
    }


    public static class LockFactory implements Factory
    {
        public Object create() { return new Lock(); }
    }


    /**
     * Calls LockCache(new LockCache.ObjectFactory());
     */
    public LockCache()
    {
        this(new LockCache.ObjectFactory());
    }


    public LockCache(Factory factory)
    {
        if (factory == null)
        {
            throw new IllegalArgumentException("Factory is null!");
        }
        m_factory = factory;
    }


    /**
     * Returns the lock for the given key. This thread does not need to
     * synchronize on this lock - the thread should just get the lock and
     * lock it.
     * @param key the key associated with a particular lock. null is allowed.
     * @return the lock. Will be an object created by the factory of this cache.
     */
    public synchronized Object getLock(Object key)
    {
        Object lock = m_cache.get(key);
        if (lock == null)
        {
            // Creation and insertion happen under this cache's monitor, so concurrent callers for
            // one key get the same lock.
            lock = m_factory.create();
            m_cache.put(key, lock);
        }
        return lock;
    }


    public synchronized void clear()
    {
        m_cache.clear();
    }


    public synchronized void remove(Object key)
    {
        // Threads still holding the removed lock are not coordinated with callers who then get a
        // new one.
        m_cache.remove(key);
    }


    public synchronized int size()
    {
        return m_cache.size();
    }


}
