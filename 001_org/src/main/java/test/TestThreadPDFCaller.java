/*
 * Starts five threads named WORKER0 to WORKER4, and each one gives its own new queue manager the
 * job of a throttled PDF run. main returns at once while the workers keep running.
 */
package test;

public class TestThreadPDFCaller
{
    public static class ThreadForCalling extends Thread
    {
        String i_name;

        public ThreadForCalling(String name)
        {
            i_name = name;
        }

        @Override
        public void run()
        {
            new TestThreadPDFGeneratorQueueManager().generatePDF(i_name);
        }
    }

    public static void main(String[] args)
    {
        for (int i = 0; i < 5; i++)
        {
            ThreadForCalling tfc = new ThreadForCalling("WORKER" + i);
            tfc.start();
        }
    }

}
