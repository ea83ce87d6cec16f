/*
 * Holds the localized labels a summary report uses as headings and row names. Each constant is
 * looked up once, when the class is initialized, through Localizer.getField with a key string
 * equal to its field name, and the StarField annotation beside it holds the text for that key.
 */
package star.base.neo;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * There are no methods, only static strings; because each lookup key repeats its field name, a
 * renamed field should keep its key string in step.
 */
public class SummaryReportLocalizedVariables {

    /**
     * This is the only public label; the others are protected, so only this package and subclasses
     * can read them.
     */
    @StarField("Simulation Properties")
    public static final String SIM_PROP = Localizer.getField("SIM_PROP");

    @StarField("Summary Report")
    protected static final String SUMMARY_REPORT = Localizer.getField("SUMMARY_REPORT");

    @StarField("Date")
    protected static final String DATE = Localizer.getField("DATE");

    @StarField("Name")
    protected static final String NAME = Localizer.getField("NAME");

    @StarField("Collaboration")
    protected static final String COLLABORATION = Localizer.getField("COLLABORATION");

    @StarField("Geometry")
    protected static final String GEOMETRY = Localizer.getField("GEOMETRY");

    @StarField("File size")
    protected static final String FILE_SIZE = Localizer.getField("FILE_SIZE");

    @StarField("Version")
    protected static final String VERSION = Localizer.getField("VERSION");

    /**
     * MPI Version uses its own key, apart from VERSION, so the two labels are localized
     * separately.
     */
    @StarField("MPI Version")
    protected static final String MPI_VERSION = Localizer.getField("MPI_VERSION");

    @StarField("Hardware Interconnect")
    protected static final String HARDWARE_INTERCONNECT = Localizer.getField("HARDWARE_INTERCONNECT");

    @StarField("Number of Restored Partitions")
    protected static final String NUM_RESTORED_PARTITIONS = Localizer.getField("NUM_RESTORED_PARTITIONS");

    @StarField("Number of Partitions")
    protected static final String NUM_PARTITIONS = Localizer.getField("NUM_PARTITIONS");

    @StarField("Hosts")
    protected static final String HOSTS = Localizer.getField("HOSTS");

    /**
     * Unlike the other labels this one is a format pattern, and its %1$s slot takes the first
     * argument passed to String.format.
     */
    @StarField("unsupported in version used to save %1$s")
    protected static final String UNSUPPORTED_FORM = Localizer.getField("UNSUPPORTED_FORM");

    @StarField("Simulation")
    protected static final String SIMULATION = Localizer.getField("SIMULATION");

    @StarField("Session Summary")
    protected static final String SESSION_SUMMARY = Localizer.getField("SESSION_SUMMARY");

    @StarField("Software Summary")
    protected static final String SOFTWARE_SUMMARY = Localizer.getField("SOFTWARE_SUMMARY");

    @StarField("Hardware Summary")
    protected static final String HARDWARE_SUMMARY = Localizer.getField("HARDWARE_SUMMARY");

    /**
     * The unit, seconds, is part of the looked-up text rather than added by code, so both time
     * labels carry it in every language.
     */
    @StarField("Accumulated CPU Time over all processes (s)")
    protected static final String CPU_TIME = Localizer.getField("CPU_TIME");

    @StarField("Elapsed Time (s)")
    protected static final String ELAPSED_TIME = Localizer.getField("ELAPSED_TIME");

    @StarField("Time Level")
    protected static final String TIME_LEVEL = Localizer.getField("TIME_LEVEL");

    @StarField("Solution Time")
    protected static final String SOLUTION_TIME = Localizer.getField("SOLUTION_TIME");

    @StarField("Solution")
    protected static final String SOLUTION = Localizer.getField("SOLUTION");

    @StarField("Iterations")
    protected static final String ITERATIONS = Localizer.getField("ITERATIONS");

}
