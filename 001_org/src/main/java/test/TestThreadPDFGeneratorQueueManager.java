/*
 * Caps concurrent generator runs at s_counterMax, which is two, and queues later callers in
 * arrival order. A caller either takes a slot or enlists in the shared list and waits on its own
 * monitor. Each finishing run frees its slot in finally, and processWaitingQMs passes free slots
 * to the oldest waiters. Only the static fields are shared, because each worker owns its instance.
 */
package test;

import java.util.List;
import java.util.Vector;

public class TestThreadPDFGeneratorQueueManager
{

    static int s_counterMax = 2;

    static int s_counter = 0;

    static List<TestThreadPDFGeneratorQueueManager> s_waitingQMs = new Vector<TestThreadPDFGeneratorQueueManager>();

    public void generatePDF(String name)
    {

        synchronized (this)
        {

            try
            {
                // if too many threads are running, we put this
                // thread in waiting state
                boolean mustWait;
                synchronized (TestThreadPDFGeneratorQueueManager.class)
                {
                    mustWait = s_counter > s_counterMax - 1;
                    if (mustWait)
                    {
                        s_waitingQMs.add(this);
                    }
                    else
                    {
                        s_counter++;
                    }
                }
                if (mustWait)
                {
                    System.out.println(name + " - Too many threads, waiting!");
                    try
                    {
                        // No wakeup can be lost: the notifier must take this monitor, and it is
                        // held until wait() releases it.
                        this.wait();
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                    System.out.println(name + "Now continuing...");
                }

                // now run the creator of the PDF
                TestThreadPDFGenerator.generatePDF(name);

                // we need a finally here !
            }
            finally
            {
                synchronized (TestThreadPDFGeneratorQueueManager.class)
                {
                    s_counter--;
                }

                processWaitingQMs();
            }
        }
    }

    private void wakeupNow()
    {
        synchronized (this)
        {
            this.notify();
        }
    }

    private synchronized void processWaitingQMs()
    {
        List<TestThreadPDFGeneratorQueueManager> toWake = new Vector<TestThreadPDFGeneratorQueueManager>();
        synchronized (TestThreadPDFGeneratorQueueManager.class)
        {
            while (s_waitingQMs.size() > 0 && s_counter < s_counterMax)
            {
                TestThreadPDFGeneratorQueueManager firstQM = s_waitingQMs.get(0);
                s_waitingQMs.remove(0);
                // The slot is taken on the waiter's behalf, so the woken thread skips its own
                // increment, and its finally decrement balances this one.
                s_counter++;
                toWake.add(firstQM);
            }
        }
        // Notification happens after leaving the class lock, because a waiter holds its own
        // monitor while it seeks the class lock, and the reverse order could deadlock.
        for (TestThreadPDFGeneratorQueueManager qm : toWake)
        {
            qm.wakeupNow();
        }
    }

}
