package speedtest;

/**
 * Measures how fast an address of a domain answers.
 */
public interface IpTester {

    /** The round trip in ms, or -1 when the address can't be reached. */
    int test(String ip, String domain);
}
