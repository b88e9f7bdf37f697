/*
 * Checks the reentrant Lock that LockCache hands out: the same key gives the same lock, another
 * thread is refused while the holder has any holds left, and unlock calls from a thread holding
 * nothing change nothing.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LockTest {

    @Test
    void reentrantLockRefusesOtherThreadsUntilFullyUnlocked() throws Exception {
        LockCache cache = new LockCache(new LockCache.LockFactory());
        final Lock lock = (Lock) cache.getLock("account:7");
        assertSame(lock, cache.getLock("account:7"));
        lock.lock();
        // A second acquisition by the same thread succeeds without blocking and leaves two holds.
        lock.lockNoBlock();
        final String[] seen = new String[2];
        Thread other = new Thread(() -> {
            try { lock.lockNoBlock(); seen[0] = "got"; } catch (Lock.AlreadyLockedException e) { seen[0] = "refused"; }
            lock.unlock(); // not the holder: ignored
            // The timed lock(30) gives up after its wait and throws rather than blocking forever.
            try { lock.lock(30); seen[1] = "got"; } catch (Lock.AlreadyLockedException e) { seen[1] = "timed out"; }
        });
        other.start();
        other.join(5000);
        assertArrayEquals(new String[] {"refused", "timed out"}, seen);
        // Releasing one of the two holds leaves the lock still owned, so the next thread is
        // refused.
        lock.unlock();
        Thread again = new Thread(() -> {
            try { lock.lockNoBlock(); seen[0] = "got"; } catch (Lock.AlreadyLockedException e) { seen[0] = "refused"; }
        });
        again.start();
        again.join(5000);
        assertEquals("refused", seen[0]);
        // This unlock drops the last hold, so the timed lock below can succeed.
        lock.unlock();
        lock.unlock(); // unheld: ignored
        again = new Thread(() -> {
            try { lock.lock(30); seen[1] = "got"; lock.unlock(); } catch (Lock.AlreadyLockedException e) { seen[1] = "timed out"; }
        });
        again.start();
        again.join(5000);
        assertEquals("got", seen[1]);
    }
}
