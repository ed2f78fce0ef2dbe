/*
 * Caches per-class query results in static maps, keyed first by class and then by a string built
 * from the query parameters; BUFFEREDNULL stands for a query known to return nothing.
 * checkIfBuffered decides once per class, by asking its DOFWEntity, whether the class takes part.
 * readObjectFromBuffer and updateObjectBuffer then read and write the cache, and clearObjectCache
 * or resetBuffers empty it. Per-class maps are created on demand, and all state is shared across
 * threads and cleared on class swap.
 */
package org.daltenia.ccee.db.dofw.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.db.dofw.DOFWEntity;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.util.buffermgmt.IResetBuffer;
import org.daltenia.util.buffermgmt.ResetBuffers;

/**
 * Section that provides management of object buffer
 */
public class DOFWBuffer
{
    /**
     * Result from buffer find
     */
    public static class BufferResult
    {
        /**
         * False means the key was never buffered; true together with a null object means a query
         * without result was buffered.
         */
        boolean i_bufferedObjectWasAvailable = false;

        Object i_bufferedObject = null;

        public BufferResult(boolean bufferedObjectWasAvailable, Object bufferedObject)
        {
            i_bufferedObjectWasAvailable = bufferedObjectWasAvailable;
            i_bufferedObject = bufferedObject;
        }

        public boolean isBufferedObjectWasAvailable()
        {
            return i_bufferedObjectWasAvailable;
        }

        public Object getBufferedObject()
        {
            return i_bufferedObject;
        }

    }

    /**
     * Sentinel stored in place of null, because Hashtable rejects null values and a missing entry
     * must stay distinguishable from a buffered empty result.
     */
    public static final Object BUFFEREDNULL = new Object();

    /**
     * Remembered decisions per class, so the entity is consulted only the first time a class is
     * checked.
     */
    static Set<Class> s_bufferedClasses = Collections.synchronizedSet(new HashSet<Class>());

    static Set<Class> s_unbufferedClasses = Collections.synchronizedSet(new HashSet<Class>());

    static Map<Class, Map<String, Object>> s_buffer = new Hashtable<Class, Map<String, Object>>();

    static
    {
        // Class-swap listener: Class objects from an old class loader must not stay as map keys or
        // in the decision sets, so everything is cleared.
        ResetBuffers.addListenerClassSwap(new IResetBuffer()
        {
            public void reset()
            {
                resetBuffers();
            }
        });
    }

    /**
     * Removes the buffer
     */
    public static void resetBuffers()
    {
        // Locks on s_buffer, the same monitor readClassBuffer uses when it creates a class map, so
        // a reset and a map creation do not interleave.
        synchronized (s_buffer)
        {
            s_buffer.clear();
            s_bufferedClasses.clear();
            s_unbufferedClasses.clear();
        }
    }

    /*
     * Checks if the class is buffered or not - and returns if buffered
     */
    public static boolean checkIfBuffered(Class c)
    {
        // Fast path without locking; only an unknown class takes the lock and consults the
        // repository, and any failure there is rethrown as an Error naming the class.
        if (s_bufferedClasses.contains(c))
        {
            return true;
        }
        else if (s_unbufferedClasses.contains(c))
        {
            return false;
        }
        else
        {
            try
            {
                synchronized (s_bufferedClasses)
                {
                    DOFWEntity entity = DOFWRepository.getEntity(c);
                    if (entity.isBuffered())
                    {
                        s_bufferedClasses.add(c);
                        return true;
                    }
                    else
                    {
                        s_unbufferedClasses.add(c);
                        return false;
                    }
                }
            }
            catch (Throwable t)
            {
                throw new Error("Problem when checking if buffered: " + c.getName(), t);
            }
        }
    }

    /**
     * reads an object from buffer - the result tells if an object was available
     */
    public static BufferResult readObjectFromBuffer(Class doClass, Object[] queryParams)
    {
        Map<String, Object> classBuffer = readClassBuffer(doClass);
        String key = buildKey(doClass, queryParams);
        // A null lookup means nothing is buffered for this key; BUFFEREDNULL is translated back
        // into "available, but null".
        Object result = classBuffer.get(key);
        if (result == null)
            return new BufferResult(false, null);
        if (result == BUFFEREDNULL)
            return new BufferResult(true, null);
        return new BufferResult(true, result);
    }

    /**
     * update the object buffer - also method can be called with object == null
     * if corresponding query yields no result; this is buffered as BUFFEREDNULL
     */
    public static void updateObjectBuffer(Class doClass, Object object, Object[] queryParams)
    {
        // Substituted so the empty result can be stored in the Hashtable and later recognised by
        // readObjectFromBuffer.
        if (object == null)
            object = BUFFEREDNULL;
        Map<String, Object> classBuffer = readClassBuffer(doClass);
        String key = buildKey(doClass, queryParams);
        classBuffer.put(key, object);
    }

    /**
     * Clear object cache
     */
    public static void clearObjectCache(Class doClass)
    {
        Map<String, Object> classBuffer = readClassBuffer(doClass);
        // Obtaining the map first means a class without a buffer gets an empty one created, which
        // is then cleared.
        classBuffer.clear();
    }

    /**
     * Return unique key for buffer, it is the concatenation of query parameters
     */
    private static String buildKey(Class doClass, Object[] queryParams)
    {
        // Each parameter's string form is followed by "/", e.g. {"A", 5} gives "A/5/" and an empty
        // array gives ""; the class is left out of the key because each class has its own map.
        StringBuffer sb = new StringBuffer();
        for (Object param : queryParams)
            sb.append(param + "/");
        return sb.toString();
    }

    private static Map<String, Object> readClassBuffer(Class doClass)
    {
        Map<String, Object> result = s_buffer.get(doClass);
        // Double-checked under the s_buffer lock so two threads cannot install separate maps for
        // the same class and lose each other's entries.
        if (result == null)
            synchronized (s_buffer)
            {
                result = s_buffer.get(doClass);
                if (result == null)
                {
                    result = new Hashtable<String, Object>();
                    s_buffer.put(doClass, result);
                }
            }
        return result;
    }

}
