package star.common;

/**
 * The simulation summary in XML form, as shown in the browser: it is the fingerprint report
 * (session, software, license, hardware, simulation tree and solution sections).
 */
public class SimulationSummaryXmlReporter extends SimulationFingerprintXmlReporter {
}
