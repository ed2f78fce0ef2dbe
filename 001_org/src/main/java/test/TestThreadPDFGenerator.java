/*
 * Simulates a ten-second job: it prints a start line, ten progress lines one second apart and a
 * finish line. If it is interrupted, it ends quietly without the finish line.
 */
package test;

public class TestThreadPDFGenerator
{

    public static void generatePDF(String name)
    {
        try
        {
            System.out.println(name + ", STARTED!");
            for (int i = 0; i < 10; i++)
            {
                Thread.sleep(1000);
                System.out.println(name + ", RUNNING: " + i);
            }
            System.out.println(name + ", FINISHED!");

        }
        catch (Throwable t)
        {
        }
    }

}
