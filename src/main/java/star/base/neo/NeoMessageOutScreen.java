/*
 * Sends each message to standard output and ignores the stream name.
 */
package star.base.neo;

public class NeoMessageOutScreen extends star.base.neo.NeoSystemOut {
    @Override
    public void printlnSpecialized(String stream, Object message)
    {
        System.out.println(message);
    }

    @Override
    public void printSpecialized(String stream, Object message)
    {
        System.out.print(message);
    }
}
