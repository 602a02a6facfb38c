// Stand-in for the platform's business log: prints the line.
package kd.bos.logging;

public class BizLog {

    public static void log(String message) {
        System.out.println(message);
    }
}
