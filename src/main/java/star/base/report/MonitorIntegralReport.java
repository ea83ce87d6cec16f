/*
 * Reports the integral of one monitor (the integrand) with respect to another (the variable),
 * using an integration method chosen by an option. The option, the two monitors and a method
 * manager are client-server properties. The method object itself is fetched from the server on
 * each request by executing IntegrationMethodManager.GetInstanceForType. The computed value and
 * interval count are read from computation results, and a nested printer writes them together with
 * the method's display name, which it finds through bean introspection.
 */
package star.base.report;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Logger;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.base.report.ui.MonitorReportSourceMonitorEditor;
import star.common.RootObject;
import star.coremodule.StarIntrospector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Monitor Integral Report", hint = "Monitor integral report")
public class MonitorIntegralReport extends AbstractMonitorReport {
    /**
     * Initializes the MonitorIntegralReport instances with the specified key
     *
     * @param key the key
     */
    public MonitorIntegralReport(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Integrand", editor = MonitorReportSourceMonitorEditor.class,
            hint = "The monitor to use as the integrand")
    public PlotableMonitor getIntegrand() {
        return (PlotableMonitor) getClientServerObject(PROPKEY_INTEGRAND);
    }

    public void setIntegrand(PlotableMonitor monitor) {
        set(PROPKEY_INTEGRAND, monitor);
    }

    @StarBeanProperty(display = "Variable", editor = MonitorReportSourceMonitorEditor.class,
            hint = "The monitor to use as the integration variable")
    public PlotableMonitor getVariable() {
        return (PlotableMonitor) getClientServerObject(PROPKEY_VARIABLE);
    }

    public void setVariable(PlotableMonitor monitor) {
        set(PROPKEY_VARIABLE, monitor);
    }

    @StarBeanProperty(display = "Integration Method",
            hint = "The numerical integration method to use for the computation",
            hidden = true)
    public IntegrationMethodOption getMethodOption() {
        return getEnum(PROPKEY_METHOD_OPTION, IntegrationMethodOption.class);
    }

    public void setMethodOption(IntegrationMethodOption option) {
        set(PROPKEY_METHOD_OPTION, option);
        // Observers are told after the option is stored, so any listener sees the new option when
        // it reacts.
        getChangedObservable().notifyObservers();
    }

    /**
     * Gets the IntegrationMethod associated with the method option
     *
     * @return IntegrationMethod
     */
    private IntegrationMethod getIntegrationMethod() {
        // Each call goes to the server, so the method instance is not kept between calls.
        return getIntegrationMethodInstance(getMethodOption());
    }

    @StarBeanProperty(display = "Sample collection policy", hint = "Which samples to include when integrating.")
    @Override
    public SampleFilterOption getSampleFilterOption() {
        return super.getSampleFilterOption();
    }

    @Override
    protected ReportPrinter getReportPrinter() {
        // Created on first use and reused for later calls.
        if (_printer == null) {
            _printer = new Printer();
        }
        return _printer;
    }

    /**
     * Returns a title for Monitor Integral Report.
     *
     * @return Format: <code>Integration of '<i>integrand</i>' with respect to
     *         '<i>variable</i>'</code>
     */
    @Override
    protected String getReportTitle() {
        String integrandName = "";
        String variableName = "";

        PlotableMonitor integrand = getIntegrand();
        PlotableMonitor variable = getVariable();
        // An unset monitor leaves its name empty; for example, an integrand named Drag and no
        // variable give "Integration of 'Drag' with respect to ''", always formatted with the US
        // locale.
        if (integrand != null) {
            integrandName = integrand.getPresentationName();
        }
        if (variable != null) {
            variableName = variable.getPresentationName();
        }
        return String.format(Locale.US, DESCRIPTION_FORMAT, integrandName, variableName );
    }

    /**
     * Returns the computed value from the Monitor Integral Report
     *
     * @return the computed value
     */
    public double getComputedValue() {
        // Reads the value already held by the base report rather than computing it here.
        return getReportMonitorValue();
    }

    /**
     * Returns the number of intervals used to compute the Monitor Integral
     * Report value.
     *
     * @return an integer value.
     */
    public int getIntervalCount() {
        return getIntervalCount(getComputation());
    }

    private int getIntervalCount(
            ReportValueType rvtCompute)
    {
        int count = 0;
        // Without a computation result, or when the result lacks the IntervalCount field, the
        // count is 0.
        if (rvtCompute != null && rvtCompute.has(INTERVAL_COUNT_FIELD)) {
            count = (int) rvtCompute.get(INTERVAL_COUNT_FIELD);
        }
        return count;
    }

    /**
     * Access the Integration Method manager associated with this report.
     */
    private IntegrationMethodManager getMethodManager()
    {
        return (IntegrationMethodManager) getClientServerObject(PROPKEY_METHOD_MANAGER);
    }

    /**
     * Load an instance of IntegrationMethod for the specified option
     */
    private IntegrationMethod getIntegrationMethodInstance(
            IntegrationMethodOption option)
    {
        // The option must be set; a null option fails here with a NullPointerException carrying
        // this message.
        Objects.requireNonNull(option, "IntegrationMethodOption should not be null");

        IntegrationMethod method = null;

        NeoProperty args = new NeoProperty();
        args.put("IntegrationMethodManager", getMethodManager());
        // The server receives the manager object and the option's value, not the option itself.
        args.put("IntegrationMethodOption", option.getValue());

        RootObject root = getRootObject();

        NeoProperty response =
            root.execute("IntegrationMethodManager.GetInstanceForType", args);

        // When the response holds no instance, null is returned, and callers then leave out the
        // method.
        if (response.containsKey("IntegrationMethodInstance")) {
            // The instance is resolved from the response through this object's registry.
            method = (IntegrationMethod) response.getObject("IntegrationMethodInstance", getObjectRegistry());
        }

        return method;
    }

    /**
     * Returns the name of the integration method as specified in the BeanInfo
     */
    private String getIntegrationMethodName() {
        String methodName = null;

        // A missing method or an introspection failure leaves the name null, which makes the
        // printer omit the method line.
        IntegrationMethod method = getIntegrationMethod();
        if (method != null) {
            try {
                BeanInfo info = StarIntrospector.getBeanInfo(method.getClass());
                methodName = info.getBeanDescriptor().getDisplayName();
            } catch (IntrospectionException e1) {
                StringBuilder sb = new StringBuilder();
                sb.append("Exception retrieving BeanInfo for ");
                sb.append("IntegrationMethod '").append(method.getClass().getName()).append("'.\n");
                sb.append("  --> ").append(e1.getMessage());

                // The failure is only logged at INFO with the class name and message, and is not
                // rethrown.
                MESSAGE_LOGGER.log(NeoErrorManager.INFO, sb.toString());
            }
        }

        return methodName;
    }

    private final class Printer extends AbstractMonitorReport.Printer {

        private static final String COMPUTED_VALUE_TAG = "ComputedValue";

        /**
         * Prints the value in scientific notation, 13 characters wide with six decimals, followed
         * by the units; for example, 1234.5 gives " 1.234500e+03", which is 12 characters padded
         * to 13.
         */
        private static final String VALUE_FORMAT = "           Computed Value:  %13.6e %s";
        private static final String METHOD_FORMAT = "       Integration Method:  %s";
        private static final String INTERVALS_FORMAT = "           Interval Count:  %d";

        private Printer() {
            super();
        }

        @Override
        protected void printComputationResult(ReportValueType rvtResult) {
            // The method name comes from a fresh server lookup each time a result is printed.
            String methodName = getIntegrationMethodName();
            // The interval count comes from the result being printed, not from the current
            // computation.
            int intervalCount = getIntervalCount(rvtResult);
            double value = rvtResult.getDouble(COMPUTED_VALUE_TAG);

            // The lines go in this order: the value, then the method only when its name is known,
            // then the interval count.
            println(String.format(Locale.US, VALUE_FORMAT, value, getUnits().toString()));
            if (methodName != null) {
                println(String.format(Locale.US, METHOD_FORMAT, methodName));
            }
            println(String.format(Locale.US, INTERVALS_FORMAT, intervalCount));
        }

    }

    private MonitorIntegralReport.Printer _printer;

    private static final String DESCRIPTION_FORMAT = "Integration of '%s' with respect to '%s'";

    private static final String PROPKEY_INTEGRAND = "Integrand";
    private static final String PROPKEY_VARIABLE = "Variable";
    private static final String PROPKEY_METHOD_OPTION = "MethodOption";
    /**
     * Property key of the manager sent to the server when looking up a method instance.
     */
    private static final String PROPKEY_METHOD_MANAGER = "IntegrationMethods";

    private static final String INTERVAL_COUNT_FIELD = "IntervalCount";

    private static final Logger MESSAGE_LOGGER =
        Logger.getLogger(MonitorIntegralReport.class.getName());
}
