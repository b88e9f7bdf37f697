package com.d2.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Utility used to generate <code>Vector</code> indexes associated to an object
 * adding an object (calling <code>add()</code>) to the <code>Vector</code> is
 * simulated by calling <code>createId()</code> and it will always return the
 * first 'free' index. If there is none a new index is created. An instance of
 * <code>IdGenerator</code> should be used to generate object identifiers for
 * objects in a component.
 */

public class IdGenerator {
    /**
     * Each slot holds this generator as an "in use" marker or null when free, so the slot index is
     * the id.
     */
    Vector mContainer = null;

    /**
     * Constructs an instance of <code>IdGenerator</code>.
     *
     * @param aIniCap the initial capacity
     */
    public IdGenerator(int aIniCap) {
        // Zero or negative capacity falls back to the default Vector capacity instead of throwing.
        if (aIniCap > 0) {
            mContainer = new Vector(aIniCap);
        } else {
            mContainer = new Vector();
        }
    }

    /**
     * Constructs an instance of <code>IdGenerator</code>.
     */
    public IdGenerator() {
        mContainer = new Vector();
    }

    /**
     * Removes all elements.
     */
    public void clear() {
        // Every access locks on the container itself, so the Vector and its free slots are seen
        // consistently by all callers.
        synchronized (mContainer) {
            mContainer.clear();
        }
    }

    /**
     * Returns the total number of elements i.e <code>size()</code> of the
     * internal <code>Vector</code>.
     *
     * @return number of elements
     */
    public int countTotal() {
        synchronized (mContainer) {
            return mContainer.size();
        }
    }

    /**
     * Returns the number of actual elements (not <null>).
     *
     * @return number of elements
     */
    public int countActual() {
        int theCount = 0;
        synchronized (mContainer) {
            Iterator i = mContainer.iterator();
            while (i.hasNext()) {
                if (i.next() != null) {
                    theCount++;
                }
            }
            // Counts only used slots, for example slots [+, -, +] give 2, while countTotal gives
            // 3.
            return theCount;
        }
    }


    /**
     * Returns the index to be added for an object.
     *
     * @return the created Id
     */
    public int createId() {
        synchronized (mContainer) {
            // Linear scan reuses the lowest free slot first, so ids stay compact; after freeing id
            // 1 of 0..2, the next id is 1.
            for (int i = 0; i < mContainer.size(); i++) {
                if (mContainer.get(i) == null) {
                    mContainer.set(i, this);
                    return i;
                }
            }
            // No free slot found, so the Vector grows by one and the new last index is returned.
            mContainer.add(this);
            return mContainer.size() - 1;
        }
    }

    /**
     * Removes the object assigned to <code>aObjId</code> and frees it for being
     * associated to another object.
     *
     * @param aObjId object id to free
     * @return <code>true</code> if <code>aObjId</code> exists and was removed
     */
    public boolean removeId(int aObjId) {
        synchronized (mContainer) {
            // set() returns the previous element, so freeing an id that is already free returns
            // false, as does an out-of-range id.
            if ((aObjId < 0) || (aObjId >= mContainer.size())
                    || (mContainer.set(aObjId, null) == null)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns a Verbose string.
     */
    public String toString() {
        StringBuffer theBuf = new StringBuffer();
        theBuf.append("total: " + countTotal() + " * ");
        theBuf.append("actual: " + countActual() + " * ");
        theBuf.append("elements:");
        // The counts above are taken under separate locks, so they may not match the element list
        // if another thread changes ids in between.
        synchronized (mContainer) {
            for (int i = 0; i < mContainer.size(); i++) {
                theBuf.append(" " + i + "("
                        + ((mContainer.get(i) == null) ? "-" : "+") + ")");
            }
        }
        return theBuf.toString();
    }
}
