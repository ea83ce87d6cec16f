/*
 * Stand-in for the simulation server, a host program that is not part of this project. It speaks
 * the protocol of the client's star.base.neo (NeoClient, ClientNotifyHandler): it prints "Server::start -host 127.0.0.1:<port>"
 * so that ServerProcess can start it through -Dstar.serverCmd, or runs alone on a given port for
 * -host/-port connections. It keeps a store of server objects, answers the core commands of the
 * protocol, sends the notifications the client waits for, and records every command with its
 * target and arguments; any other command is answered {}. A licence question is always answered
 * "no licence".
 *
 * usage: StandInServer [-port N] [-record FILE] [-np N] [-version] [client options and session file]
 *   -port N       listen on 127.0.0.1:N (default: a free port)
 *   -record FILE  append the record of commands to FILE (default: standard output)
 *   -np N         a parallel simulation of N ranks (threads of the stand-in) for the MPI stress test
 *   -serveroption "-verify N"  a licence feature check: prints "no licence" and exits with 1
 * Everything else the client puts on the server command line is accepted and ignored, except
 * the session file (a bare argument or -xencoded-session), -new (the session file names a new
 * simulation) and -xclientaddr host:port (the client's -noconnect mode, where the server connects
 * to the client).
 */
package starserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StandInServer {

    static final String VERSION = "1.0.0";
    static final String RELEASE_DATE = "2024-06-01";

    /** Options of the client's server command line that take one value, ignored here. */
    private static final Set<String> OPTIONS_WITH_VALUE = Set.of("-on", "-rsh", "-machinefile", "-gpgpu",
            "-batchsystem", "-bs", "-uuid", "-podkey", "-licpath", "-module", "-passtodesign", "-template",
            "-mpiflags", "-mppflags", "-dmrunfile");

    /** Request keys that control the call and are not data of the target object. */
    private static final Set<String> CONTROL_KEYS = Set.of("command", "macro", "ClientServerObject");

    /** Arguments that name the object a command is sent to, after its own class name. */
    private static final List<String> TARGET_NAMES = List.of("ClientServerObject", "ObjectManager", "CreatorManager",
            "RootObject");

    /** Arguments that name a new object. */
    private static final List<String> NAME_ARGUMENTS = List.of("PresentationName", "BaseName", "baseName", "RequestedName",
            "Name", "name");

    /** The key that stands for no object (ClientServerObjectKey). */
    static final String NO_OBJECT = "0L";

    private static final String REPORT_CLASS = "star.base.report.Report";
    private static final String PARAMETER_CLASS = "star.common.GlobalParameterBase";
    private static final String DYNAMIC_QUERY_SUPPORT_CLASS = "star.base.query.DynamicQuerySupport";

    private static final ThreadMXBean THREADS = ManagementFactory.getThreadMXBean();

    /**
     * A command that makes an object: an optional "Prefix.", Create or Add (or create after the
     * prefix), the words that name what it makes, an optional NoResult.
     */
    private static final Pattern CREATE_COMMAND = Pattern.compile("^(?:(\\w+)\\.)?(?:Create|Add|(?<=\\.)create)((?:[A-Z]\\w*?)?)(NoResult)?$");

    private final ObjectStore _store = new ObjectStore(VERSION);
    private final Solver _solver = new Solver(this, _store);
    private final Map<Long, Client> _clients = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> _tasks = new LinkedHashMap<>();
    private final PrintStream _record;
    private final String _sessionPath;
    private final int _ranks;
    /** Started with -new: the client's first load of the session file makes a new simulation of it. */
    private boolean _newSession;
    /** Transactions are cached (TransactionObservable.EnableCacheTransaction), and one changed the simulation. */
    private boolean _cachingTransactions;
    private boolean _cachedChange;
    private long _nextClientId = 1;
    private long _nextTaskId = 1;
    private int _nextSequence = 1;

    /** The latest time card of report data, and the CPU and elapsed seconds of all iterations. */
    private long _timeCard;
    private double _cpuSeconds;
    private double _elapsedSeconds;
    /** The samples of each report monitor: XAxisData (iterations), YAxisData (values) and its report's ReportValues. */
    private final Map<String, Map<String, Object>> _samples = new LinkedHashMap<>();
    /** Imports, removals, field function and imported model queries (Members.java). */
    private final Members _members = new Members(this, _store);
    /** A continuum's models and domain (Continua.java). */
    private final Continua _continua = new Continua(this, _store);
    /** Tables (Tables.java). */
    private final Tables _tables = new Tables(this, _store);
    private final Monitors _monitors = new Monitors(this, _store);
    /** Composite parts, a create command's class by name, a new object's given objects (Parts.java). */
    private final Parts _parts = new Parts(this, _store);
    private final Selections _selections = new Selections(_store);
    private final Tags _tags = new Tags(this, _store, _selections);
    /** Groups, shell regions, interfaces' sides, region copies, cell queries, parts assigned to regions (Regions.java). */
    private final Regions _regions = new Regions(this, _store, _members);
    /** The props of the annotations a view shows (Annotations.java). */
    private final Annotations _annotations = new Annotations(this, _store, _members);
    /** Local coordinate systems moved and copied (Systems.java). */
    private final Systems _systems = new Systems(this, _store);
    /** The root's ServerHost and ServerPort, this server's address (RootObject.getServerHost). */
    private Map<String, Object> _address = Map.of();

    /**
     * A connected client: its id, user@host, once attached its notification channel, whether it
     * was sent notifications during its current request, and its answers to ack requests.
     */
    static final class Client {
        final long id;
        final String name;
        Writer notify;
        volatile boolean notified;
        /** It hears when a transaction changed the simulation (RootObject.SetTransactionUpdates). */
        volatile boolean transactionUpdates;
        final Semaphore acks = new Semaphore(0);

        Client(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    StandInServer(String sessionPath, boolean newSession, PrintStream record, int ranks) {
        _sessionPath = sessionPath;
        _newSession = newSession;
        _record = record;
        _ranks = ranks;
        _store.get(_store.root).put("parallel", ranks > 1);
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        String record = null;
        String clientAddress = null;
        String session = "";
        boolean newSession = false;
        int ranks = 1;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-version")) {
                System.out.println("StandInServer " + VERSION);
                return;
            } else if (a.equals("-port")) {
                port = Integer.parseInt(args[++i]);
            } else if (a.equals("-record")) {
                record = args[++i];
            } else if (a.equals("-xclientaddr")) {
                clientAddress = args[++i];
            } else if (a.equals("-xencoded-session")) {
                session = new String(Base64.getDecoder().decode(args[++i]), StandardCharsets.UTF_8);
            } else if (a.equals("-new")) {
                newSession = true;
            } else if (a.equals("-np")) {
                ranks = Integer.parseInt(args[++i]);
            } else if (a.equals("-serveroption")) {
                if (args[++i].trim().startsWith("-verify")) {
                    // A licence feature check (LicensedFeature): none can be verified here.
                    System.out.println(args[i].trim() + ": no licence");
                    System.exit(1);
                }
            } else if (a.equals("-param")) {
                i += 2;
            } else if (OPTIONS_WITH_VALUE.contains(a)) {
                i++;
            } else if (!a.startsWith("-")) {
                session = a;
            }
        }
        PrintStream out = record == null ? System.out
                : new PrintStream(new FileOutputStream(record, true), true, StandardCharsets.UTF_8);
        new StandInServer(session, newSession, out, ranks).run(port, clientAddress);
    }

    private void run(int port, String clientAddress) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket listener = new ServerSocket(port, 50, loopback)) {
            System.out.println("Server::start -host " + loopback.getHostAddress() + ":" + listener.getLocalPort());
            _address = Map.of("ServerHost", loopback.getHostName(), "ServerPort", listener.getLocalPort());
            _store.get(_store.root).putAll(_address);
            System.out.flush();
            if (clientAddress != null) {
                // -noconnect: the client listens; the first connection is for calls, the second
                // for notifications.
                String[] hp = clientAddress.split(":");
                Socket rpc = new Socket(hp[0], Integer.parseInt(hp[1]));
                Socket notify = new Socket(hp[0], Integer.parseInt(hp[1]));
                startThread(() -> serve(rpc, notify));
            }
            while (true) {
                Socket s = listener.accept();
                startThread(() -> serve(s, null));
            }
        }
    }

    private static void startThread(Runnable r) {
        Thread t = new Thread(r, "StandInServer connection");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Serves one connection. Its first message tells its kind: AddObserver opens a client's RPC
     * connection (one reply per request, in order), ConnectNotify makes it the notification
     * channel of the client it names.
     */
    private void serve(Socket socket, Socket reverseNotify) {
        Client client = null;
        try (socket) {
            socket.setTcpNoDelay(true);
            Wire in = new Wire(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Map<String, Object> message = in.read();
            if (message == null) {
                return;
            }
            Map<String, Object> params = params(message);
            if ("ConnectNotify".equals(message.get("method"))) {
                Client c;
                synchronized (this) {
                    c = _clients.get(params.get("clientId"));
                    if (c != null) {
                        c.notify = out;
                    }
                }
                readAcks(in, c);
                return;
            }
            if (!"AddObserver".equals(message.get("method"))) {
                send(out, error("Protocol error", "The first request must be AddObserver"));
                return;
            }
            synchronized (this) {
                client = new Client(_nextClientId++, params.get("user") + "@" + params.get("host"));
                _clients.put(client.id, client);
                if (reverseNotify != null) {
                    client.notify = new OutputStreamWriter(reverseNotify.getOutputStream(), StandardCharsets.UTF_8);
                    Client c = client;
                    startThread(() -> {
                        try {
                            readAcks(new Wire(new BufferedReader(new InputStreamReader(reverseNotify.getInputStream(),
                                    StandardCharsets.UTF_8))), c);
                        } catch (IOException e) {
                            // the client went away
                        }
                    });
                }
                record(client, "AddObserver", null, params);
            }
            send(out, map("client", client.id));
            while ((message = in.read()) != null) {
                Map<String, Object> reply;
                synchronized (this) {
                    client.notified = false;
                    try {
                        reply = handle(client, message);
                    } catch (RuntimeException e) {
                        // a request without the arguments its command needs
                        reply = error("Invalid request", e.toString());
                    }
                }
                acknowledged(client);
                send(out, reply);
                if ("Shutdown".equals(params(message).get("command"))) {
                    _record.flush();
                    System.exit(0);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (client != null) {
                synchronized (this) {
                    _clients.remove(client.id);
                }
            }
        }
    }

    /**
     * The client writes on its notification channel only to answer an ack request; read until it
     * closes.
     */
    private static void readAcks(Wire in, Client client) throws IOException {
        while (in.read() != null) {
            if (client != null) {
                client.acks.release();
            }
        }
    }

    /**
     * Before the reply to a request that sent the client notifications: an ack request on its
     * notification channel, which the client answers once it has read the notifications before it,
     * so it holds them (queued behind its call) when it reads the reply, as its call expects.
     */
    private static void acknowledged(Client client) {
        Writer notify = client.notify;
        if (client.notified && notify != null) {
            client.acks.drainPermits();
            try {
                send(notify, map("ack", true));
                client.acks.tryAcquire(10, TimeUnit.SECONDS);
            } catch (IOException e) {
                // the client went away
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void send(Writer out, Map<String, Object> message) throws IOException {
        synchronized (out) {
            out.write(Wire.format(message));
            out.flush();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Map<String, Object> message) {
        Object p = message.get("params");
        return p instanceof Map ? (Map<String, Object>) p : new LinkedHashMap<>();
    }

    private Map<String, Object> handle(Client client, Map<String, Object> message) {
        Object method = message.get("method");
        Map<String, Object> params = params(message);
        if (!"Execute".equals(method)) {
            record(client, String.valueOf(method), null, params);
            if ("Debug".equals(method) || "ConnectService".equals(method)) {
                return map();
            }
            return error("Unknown method", "Method " + method + " is not known");
        }
        String command = String.valueOf(params.get("command"));
        String target = target(command, params);
        record(client, command, target, params);
        if (target != null && !_store.has(target)) {
            return notFound(target);
        }
        Map<String, Object> reply = execute(client, command, target, params);
        // A change of the simulation modifies it; the licence reservations the client fills in at
        // every connect (AddonLicenseReservation.initializeProperties) are the session's licence use.
        boolean changed = !reply.containsKey("Neo.Error") && (command.equals("SetProperties") || command.equals("SetPhysicalQuantityValue")
                || command.equals("ChangeManagerObjects") || command.equals("CopyObject") || command.equals("SetInputParts")
                || command.equals("SetDisplayerParts")
                || reply.containsKey("Created") || reply.containsKey("Removed"));
        if (changed && (target == null || !ObjectStore.isA(ObjectStore.clientClass(ObjectStore.className(target)),
                        "star.common.LicenseReservation"))) {
            setModified(true);
        }
        if (changed) {
            transactionChanged();
        }
        // such a change, or one of tags, may change what a live dynamic query selects: its client reads it again
        if (changed || !reply.containsKey("Neo.Error") && command.startsWith("TagManager.") && !command.contains(".Get")) {
            List<Object> ids = _selections.dynamicQueryIds();
            for (String support : ids.isEmpty() ? List.<String>of() : _store.keysOf(DYNAMIC_QUERY_SUPPORT_CLASS)) {
                ids.forEach(id -> objectNotify(support, "notifyDynamicQueryResultIsDirty", map("DynamicQueryId", id)));
            }
        }
        return reply;
    }

    /**
     * A transaction changed the simulation: each client that turned transaction updates on hears it,
     * at once or, while transactions are cached, once caching ends.
     */
    private void transactionChanged() {
        if (_cachingTransactions) {
            _cachedChange = true;
            return;
        }
        for (Client c : _clients.values()) {
            if (c.transactionUpdates) {
                notify(c, objectNotice(_store.root, "transactionUpdate", map("StateChanged", true)));
            }
        }
    }

    /**
     * The object a command is sent to. GetProperties and SetProperties name it ClientServerObject;
     * their other arguments are property values, which may be keys of other objects. Any other
     * command: the argument named after the simple class name of the key it holds (how
     * ClientServerObject.execute names itself; where several are, a command that makes an object
     * goes to the manager among them), else ClientServerObject, ObjectManager, CreatorManager or
     * RootObject.
     */
    private static String target(String command, Map<String, Object> params) {
        if (command.equals("GetProperties") || command.equals("SetProperties")) {
            return ObjectStore.isKey(params.get("ClientServerObject")) ? (String) params.get("ClientServerObject") : null;
        }
        String target = null;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (ObjectStore.isKey(e.getValue())) {
                String className = ObjectStore.className((String) e.getValue());
                if (className.substring(className.lastIndexOf('.') + 1).equals(e.getKey())) {
                    if (target == null || CREATE_COMMAND.matcher(command).matches()
                            && ObjectStore.isA(ObjectStore.clientClass(className), ObjectStore.MANAGER_CLASS)) {
                        target = (String) e.getValue();
                    }
                }
            }
        }
        if (target != null) {
            return target;
        }
        for (String name : TARGET_NAMES) {
            if (ObjectStore.isKey(params.get(name))) {
                return (String) params.get(name);
            }
        }
        return null;
    }

    Map<String, Object> execute(Client client, String command, String target, Map<String, Object> params) {
        switch (command) {
            case "Ping":
                return map("pong", "ok");
            case "IsBusy":
                return map("busy", false);
            case "IsLocked":
                return map("IsLocked", false);
            case "GetObservers": {
                List<Object> names = new ArrayList<>();
                for (Client c : _clients.values()) {
                    names.add(c.name);
                }
                return map("clients", names);
            }
            case "GetExistingRootObject":
            case "GetTheRootObject":
                return map("RootObject", _store.root);
            case "GetSessionPath":
                return map("path", _sessionPath);
            case "RootObject.SetTransactionUpdates":
                client.transactionUpdates = Boolean.TRUE.equals(params.get("Enable"));
                return map();
            case "TransactionObservable.EnableCacheTransaction":
                _cachingTransactions = Boolean.TRUE.equals(params.get("Value"));
                if (!_cachingTransactions && _cachedChange) {
                    _cachedChange = false;
                    transactionChanged();
                }
                return map();
            case "GetProperties":
                return _store.properties(target);
            case "SetProperties":
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // a part surface's Boundary: the boundary holding it (Regions.set)
                    if (!CONTROL_KEYS.contains(e.getKey()) && !_regions.set(target, e.getKey(), e.getValue())) {
                        Object old = _store.get(target).put(e.getKey(), e.getValue());
                        objectNotify(target, "firePropertyChange", map("property", e.getKey()));
                        // the objects it refers to (or did) are in use (or may be no longer), unless it only reports them
                        if (!ObjectStore.reports(target, e.getKey())) {
                            inUseChanged(Stream.of(old, e.getValue()));
                        }
                    }
                }
                if (params.get("DimensionsVector") instanceof List) {
                    PreferredUnits.dimensionsSet(this, _store, target, params.get("DimensionsVector"),
                            (String) query("GetPreferredUnits", map("Dimensions", params.get("DimensionsVector"))).get("Units"));
                }
                if (params.containsKey("ColorMap") && ObjectStore.isA(ObjectStore.classOf(target), ObjectStore.LOOKUP_TABLE_CLASS)) {
                    // its visual id, its color map (ObjectStore.properties): its node's icon follows it (ClientServerObjectNode.java:397)
                    objectNotify(target, "firePropertyChange", map("property", "VisualId"));
                }
                reportChanged(target);
                dependentsChanged(target, new LinkedHashSet<>());
                return map();
            case "CopyObject": {
                Map<String, Object> missing = _store.notFound(List.of(String.valueOf(params.get("ObjectToCopy"))));
                if (missing != null) {
                    return missing;
                }
                copyProperties((String) params.get("ObjectToCopy"), target);
                _continua.copyModels((String) params.get("ObjectToCopy"), target);
                return map();
            }
            case "SetPhysicalQuantityValue": {
                // a constant (ScalarPhysicalQuantity.setValue, VectorPhysicalQuantity.setVector), as
                // the quantity's Value or Vector, in the Units sent with it
                Map<String, Object> value = map();
                Stream.of("Value", "Vector", "Units").filter(params::containsKey).forEach(k -> value.put(k, params.get(k)));
                value.put("Definition", "");
                Map<String, Object> reply = execute(client, "SetProperties", target, value);
                axesChanged(target);
                return reply;
            }
            case "GetScalarPhysicalQuantityValue":
                // its value in SI (ScalarPhysicalQuantity.getSIValue reads an expression's), or why it has none
                try {
                    return map("value", Reports.quantity(_store, (String) params.get("ScalarPhysicalQuantity")));
                } catch (IllegalArgumentException e) {
                    return error("Unable to evaluate", e.getMessage());
                }
            case "EvaluateFieldFunction":
                return Reports.preview(_store, params);
            case "TabulatePlotData":
                return Reports.tabulate(_store, params);
            case "IntegerValue.GetIntegerValue": {
                // an integer value's quantity's Value (IntegerValue.getValue: a step criterion's maximum)
                Object quantity = _store.get((String) params.get("IntegerValue")).get("Quantity");
                Object value = ObjectStore.isKey(quantity) ? _store.get((String) quantity).get("Value") : null;
                return map("IntValue", value instanceof Number ? ((Number) value).intValue() : 0);
            }
            case "CoordinateSetAll":
            case "CoordinateSetCoordinateSystem":
                return execute(client, "SetProperties", target, Scenes.coordinateSettings(params));
            case "PrepareAnimation":
                return Scenes.prepareAnimation(_store, params);
            case "GetMultipleObjects":
                return getMultipleObjects(params);
            case "ObjectRegistry.GetObjectById": {
                String key = _store.findById(((Number) params.get("ObjectId")).longValue());
                return key == null ? error("Object not found", "No object has id " + params.get("ObjectId"))
                        : map("Object", key);
            }
            case "GetObjectId":
                return map("ObjectId", ObjectStore.id(target));
            case "GetReferences":
                return map("References", _store.references(target));
            case "ChangeManagerObjects":
                return changeManagerObjects(target, params);
            // a derived part's Parts row (Part.setInputsBatch, Part.java:143-150) and a displayer's
            // (ActorManager.setPartsInput, Displayer.setDisplayerParts, Displayer.java:1072-1081):
            // the Inputs become the members of its InputParts group, as that group's set does
            case "SetInputParts":
            case "SetDisplayerParts":
                return changeManagerObjects((String) _store.get(target).get("InputParts"), Map.of("Operation", "set", "Keys", params.get("Inputs")));
            case "LoadSubModuleObject":
                return map("Object", loadSubModule(String.valueOf(params.get("ObjectName"))));
            case "RootObject.AddLogEntry": {
                // the Entry, a line added to the simulation's log (StarLog.getLog, which View Log shows)
                String log = loadSubModule("star.common.StarLog");
                return execute(client, "SetProperties", log, map("Log", _store.get(log).getOrDefault("Log", "") + String.valueOf(params.get("Entry")) + "\n"));
            }
            case "ScreenplayManagerStub.LoadSharedObject": {
                // the sub-module of the client's class named as the stub, none (0L) if it has no such class
                String name = command.substring(0, command.indexOf("Stub."));
                Class<?> cls = ObjectStore.clientClasses().stream().filter(c -> c.getSimpleName().equals(name))
                        .findFirst().orElse(null);
                return map(name, cls == null ? NO_OBJECT : loadSubModule(cls.getName()));
            }
            case "AutomationCommands.AutomationRegistry.getBlockCreators": {
                // the keys createBlock takes: the block classes on the client's class path
                Class<?> block = ObjectStore.clientClass("star.automation.AutomationBlock");
                return map("names", ObjectStore.concreteSubclasses(block).stream().filter(c -> c != block)
                        .map(Class::getName).collect(Collectors.toList()));
            }
            case "Task.StartPersistentTask":
                return map("Task", startTask(client, params));
            case "Task.StopPersistentTask":
                _tasks.remove(params.get("ID"));
                notifyAll(taskNotify("End", map("ID", params.get("ID"))));
                return map();
            case "Task.UpdatePersistentTask":
                updateTask(params);
                return map();
            case "UpdateTasks":
                for (Map<String, Object> task : _tasks.values()) {
                    notify(client, taskNotify("Begin", task));
                }
                return map();
            case "RestoreState":
            case "SaveState":
                return restoreOrSave(command, params);
            // Files and folders the client asks for (Exports.java), imports and removals (Members.java).
            case "MdxCreateDirectory":
                return Exports.createDirectory(params);
            // Tables (Tables.java).
            case "CreateFileTable":
                return _tables.createFromFile(command, target, params);
            case "TableExtract":
                return _tables.extract(target);
            case "GetTableSeries":
                return _tables.series(target);
            case "TableExport":
                return _tables.export(target, params);
            case "AlignedMonitorsExport":
                return Exports.monitors(_store, _samples, params);
            // Monitors of reports and plots of monitors (Monitors.java).
            case "CreateReportMonitor":
            case "CreateReportMonitorNoResult":
            case "CreateReportMonitors":
            case "CreateReportMonitorsNoResult":
            case "CreateMonitorPlot":
            case "CreateMonitorPlotNoResult":
            case "CreateStatisticsReportMonitors":
            case "CreateStatisticsReportMonitorsNoResult":
            case "CreateStatisticsMonitorPlots":
            case "CreateStatisticsMonitorPlotsNoResult":
                return _monitors.execute(command, target, params);
            // a monitor's stopping criterion (SolverStoppingCriterionManager.java:90-100)
            case "CreateMonitorCriterion":
                return create("CreateMonitorIterationStoppingCriterion", target, params);
            // each criterion of the manager used or not, as its Enabled row sets it
            case "EnableAllCriteria":
            case "DisableAllCriteria":
                for (Object criterion : _store.keys(target)) {
                    execute(client, "SetProperties", (String) criterion, map("IsUsed", command.startsWith("Enable")));
                }
                return map();
            // an annotation of the prefix's class (AnnotationManager.java:268-308, 382, 402) showing the
            // SourceView sent (ViewObjectAnnotation.setViewObject); NoResult tells the manager
            // notifyAnnotationCreated with it and its Report
            case "ReportAnnotation.createInstance":
            case "ReportAnnotation.createInstanceNoResult":
            case "ReportAnnotation3D.createInstance":
            case "ReportAnnotation3D.createInstanceNoResult":
            case "PlotImage.createInstance":
            case "SceneImage.createInstance": {
                Map<String, Object> args = new LinkedHashMap<>(params);
                if (args.containsKey("SourceView")) {
                    args.put("ViewObject", args.remove("SourceView"));
                }
                Map<String, Object> reply = create(command.replace("NoResult", ""), target, args);
                if (command.endsWith("NoResult")) {
                    reply.put("Report", params.get("Report"));
                    objectNotify(target, "notifyAnnotationCreated", reply);
                    return map();
                }
                return reply;
            }
            case "AnnotationPropManager.createAnnotationProp":
                return _annotations.createProp(target, params);
            case "NotifyBatchComplete":
                for (Client c : _clients.values()) {
                    if (c != client) {
                        notify(c, map("command", "BatchComplete"));
                    }
                }
                return map();
            case "RedirectStandardStreams":
            case "Shutdown":
                return map();
            case "GetRunnableSolver":
            case "GetPreferredUnits":
            case "HasPreferredUnits":
            case "GetInternalUnits":
                return query(command, params);
            // The stand-in's own version and machine, the root's settings and the file system.
            case "GetStarVersion":
                return starVersion();
            case "GetConnectionMode":
                return map("ConnectionMode", _store.get(_store.root).get("ConnectionMode"));
            case "SetConnectionMode":
                _store.get(_store.root).put("ConnectionMode", params.get("ConnectionMode"));
                return map();
            case "GetFileExists":
                return map("exists", new File(String.valueOf(params.get("path"))).exists());
            case "GetPowerPre":
                // not started as a pre-processing-only server
                return map("PowerPre", false);
            case "IsSimulationBusy":
                return map(command, _solver.busy());
            case "IsIterating":
                return map(command, _solver.iterating());
            case "IsGeneratingMesh":
                // the stand-in meshes nothing: a mesh command is done when it is answered
                return map(command, false);
            case "InitializeSolution":
                initialized(true);
                return map();
            case "IsSolutionInitialized":
                return map("isInitialized", Boolean.TRUE.equals(_store.get(target).get("isInitialized")));
            // The stand-in's solver: iterations that solve nothing, and the reports and monitors
            // that measure them.
            case "StepSimulation":
                for (int i = 0; i < ((Number) params.get("nSteps")).intValue(); i++) {
                    iterate(target);
                }
                return completed(client, command);
            // Runs and workflows: Solver.java.
            case "RunSimulation":
                return _solver.run(client, command, target, ((Number) params.get("nSteps")).intValue(), null);
            case "Automation.Run":
                return _solver.run(client, command, (String) params.get("SimulationIterator"), -1, target);
            case "AutomationCommands.AutomationWorkflowManager.ExecuteWorkflow":
            case "AutomationCommands.AutomationWorkflowManager.ExecutOneBlock":
                return _solver.workflow(client, command, target, (String) params.get("playTo"), command.endsWith("OneBlock"));
            case "AutomationCommands.AutomationWorkflowManager.ResetWorkflow":
                _solver.reset(target);
                return completed(client, command);
            case "StopSimulation":
            case "Automation.Stop":
            case "AutomationCommands.AutomationWorkflowManager.StopWorkflow":
            case "InterruptTask":
                _solver.stop();
                return map();
            case "ClearSolution":
                clearSolution(params);
                return map();
            case "ExecuteReport":
                return map("ReportData", reportData(target));
            case "GetAllMonitorSamples": {
                // before any step, no samples
                Map<String, Object> none = map("XAxisData", List.of());
                none.put("YAxisData", List.of());
                return _samples.getOrDefault(target, none);
            }
            // Selections a filter model offers, a filter's objects (Selections.java), tags (Tags.java).
            case "GetAvailableForModel":
            case "GetAvailableCountForModel":
                return _selections.available(params);
            case "FilterByModel":
            case "MatchByModel":
                return _selections.filter(command, params);
            case "GetQueryClientServerObjects":
                return _selections.queryObjects(target);
            case "QueryFilter.ValidatePredicate":
                return _selections.validate(params);
            case "CreateDynamicQuery":
            case "UpdateDynamicQuery":
            case "DeleteDynamicQuery": {
                // a query editor's preview: an updated query's result is read again once the client hears it is dirty
                Map<String, Object> reply = _selections.dynamicQuery(command, params);
                if (command.startsWith("Update")) {
                    objectNotify(target, "notifyDynamicQueryResultIsDirty", map("DynamicQueryId", params.get("DynamicQueryId")));
                }
                return reply;
            }
            case "TagManager.GetTags":
                return _tags.tagsOf(params);
            case "TagManager.GetTagsForObject":
            case "TagManager.SetTagsForObjects":
            case "TagManager.AddTagsForObjects":
            case "TagManager.RemoveTagsForObject":
            case "TagManager.RemoveTagsForObjects":
                return _tags.change(command, params);
            case "TagManager.GetTagStatsForAssemblies":
            case "TagManager.SetTagsOnAssemblies":
                return _tags.assemblies(command, target, params);
            case "TagManager.AddTagsToFilterResult":
                return _tags.addToResults(params);
            case "ObjectViews.CreateObjectTreeView":
                return _tags.treeView(create(command, target, params), params);
            case "AutomationCommands.AutomationWorkflowManager.Validate":
                return Workflows.validate(_store, target);
            // A server started with -np N runs N ranks, threads of its own.
            case "GetNumberOfWorkers":
                return map("NumberOfWorkers", _ranks);
            case "PerformPerformanceMpiStressTest":
                return mpiStressTest(params);
            case "GetMpiVersion":
                return map("MpiVersion", "StandInServer " + VERSION + " threads");
            case "GetNumberOfGpgpus":
                return map("NumberOfGpgpus", 0);
            case "GetSystemInformation":
                return Machine.systemInformation(_ranks);
            case "GetHosts":
                return Machine.hosts(_ranks);
            case "IsAnyHostOverSubscribedByThisServer":
                return map("isOverSubscribedByThisServer", Machine.overSubscribed(_ranks));
            case "HasAnyHostMultipleServersRunning":
                return map("hasMultipleServersRunning", false);
            case "ExportDataSourceSTL":
                return Exports.stl(_store, target, params);
            case "CreateGeometryPartsFromDerivedParts":
                return _members.geometryParts(params);
            case "TranslateLocalCoordinateSystems":
            case "RotateLocalCoordinateSystems":
                return _systems.transform(command, params);
            case "DuplicateCoordinateSystemTo":
                return _systems.duplicate(params);
            case "TriggerPartUpdate":
                return Scenes.partUpdate(this, _store, (String) params.get("Displayer"), params);
            case "ClientServerObjectLinkCommands.UpdateCurrentViewLink":
                return Scenes.viewLink(this, _store, target, params);
            case "CompositeParts":
                return _parts.compositeParts(target, params);
            case "NewRegionsFromParts":
                return _regions.newRegionsFromParts(params);
            case "GetCommonRegion":
                return _regions.commonRegion(params);
            case "CompositePart.GetAssemblyInfo":
                return _parts.assemblyInfo(target);
            case "DuplicatePart":
                return _parts.duplicate(params);
            case "TranslateParts":
            case "ScaleParts":
            case "RotateParts":
            case "ReflectParts":
                return _parts.transformed(params);
            case "ExplodeCompositePart":
            case "ExplodeCompositeParts": {
                // the composites, their children moved out, go
                List<Object> composites = _parts.explode(params);
                _members.removeAll(composites);
                return map("Removed", composites);
            }
            case "EnablePartPoints":
                return execute(client, "SetProperties", target, map("EnablePartPoints", true));
            case "CheckLeafGeometryPartTopology":
            case "IsOnePartTaggedFor2DMeshing":
                return Parts.surfaces(command);
            case "SynthesizeFieldFunction":
                return _members.synthesize(target, params);
            case "GetModelActions":
                return _members.modelActions(target);
            case "SummaryElement.isAutoCreateAllowed":
            case "SummaryElement.setAutoCreateAllowed":
                return _members.autoCreate(command, params);
            case "SummaryElementManager.moveObjectSummary":
                return _members.moveSummary(params);
            case "SummaryElementManager.copyObjectSummary":
                return _members.copySummary(params);
            case "CreateGroup":
            case "GroupObjects":
            case "ReleaseGroupObjects":
            case "UnGroupObjects":
                return _regions.group(command, target, params);
            case "createShellRegion":
            case "insertShellRegion":
                return _regions.shellRegion(target, params);
            case "SwapInterfaceBoundaries":
                return _regions.swap((String) params.get("Interface"));
            case "DuplicateRegion":
                return _regions.duplicate((String) params.get("Region"));
            case "GetMeshReport":
                return _regions.meshReport(client, params);
            case "RegionAllowsConvertTo2d":
                // the stand-in meshes nothing: no region has cells to convert
                return map("canConvert", false);
            case "SummaryElementManager.createObjectSummary": {
                Map<String, Object> held = _members.heldSummary(target, params);
                return held != null ? held : Scenes.made(this, client, _store, create(command, target, params), params, NAME_ARGUMENTS);
            }
            // a server that holds no licence: no vendor, no project (Simulation.getLicenseVendorInfo, getLmProject)
            case "GetLicenseVendorInfo":
                return map("VendorInfo", "");
            case "GetLicenseLmProject":
                return map("LM_PROJECT", "");
            case "ReportStorage": {
                // printed in the simulation's output (ClientNotifyHandler's ConsoleMessage)
                Map<String, Object> report = map("command", "ConsoleMessage");
                report.put("message", Machine.storageReport(_store));
                notifyAll(report);
                return map();
            }
            case "AutoSaveBatch": {
                // AutoSave.autoSave (Force) or Autosave Batch Runs on: a save to the simulation's file, as SaveState's
                Object file = _store.get(_store.root).get("path");
                return (Boolean.TRUE.equals(params.get("Force")) || Boolean.TRUE.equals(_store.get(target).get("AutoSaveBatch")))
                        && !"".equals(file) ? restoreOrSave("SaveState", map("filename", file)) : map();
            }
            default:
                if (command.contains("Licen")) {
                    return map("licenseFound", 0);
                }
                if (command.startsWith("CanImport")) {
                    return map(command, false); // it has no CAD, Jt, Medina or PLMXML reader
                }
                if (Members.IMPORT_COMMAND.matcher(command).matches()) {
                    return _members.importFiles(command, params);
                }
                if (Members.REMOVE_COMMAND.matcher(command).matches()) {
                    return _members.remove(command, params);
                }
                if (Continua.COMMAND.matcher(command).matches()) {
                    return _continua.execute(command, params);
                }
                if (target != null && CREATE_COMMAND.matcher(command).matches()) {
                    return Scenes.made(this, client, _store, create(command, target, params), params, NAME_ARGUMENTS);
                }
                return map();
        }
    }

    /**
     * The stand-in's release and the Java runtime and machine it runs on.
     */
    private static Map<String, Object> starVersion() {
        Map<String, Object> version = map("ReleaseNumber", VERSION);
        version.put("ReleaseDate", RELEASE_DATE);
        version.put("BuildEnv", System.getProperty("java.vm.name") + " " + System.getProperty("java.version"));
        version.put("BuildArch", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        return version;
    }

    /**
     * One iteration of the stand-in's solver, which solves nothing: the iterator's CurrentIteration
     * advances and every report's data gets a new time card; the CPU time of this thread and the
     * elapsed time this takes add to the solver's times. Then each report monitor takes a sample of
     * its report (a statistics monitor's of the report's values so far, ReportValues: Monitors.sample).
     */
    @SuppressWarnings("unchecked")
    void iterate(String iterator) {
        long cpu = THREADS.getCurrentThreadCpuTime();
        long start = System.nanoTime();
        int iteration = (Integer) _store.get(iterator).get("CurrentIteration") + 1;
        _store.get(iterator).put("CurrentIteration", iteration);
        initialized(true);
        List<String> reports = _store.keysOf(REPORT_CLASS);
        for (String report : reports) {
            _store.get(report).put("ReportDataUpdateTimeCard", ++_timeCard);
        }
        _cpuSeconds += (THREADS.getCurrentThreadCpuTime() - cpu) / 1e9;
        _elapsedSeconds += (System.nanoTime() - start) / 1e9;
        for (String monitor : _store.keysOf("star.base.report.ReportMonitor")) {
            Map<String, Object> samples = _samples.computeIfAbsent(monitor, k -> map("XAxisData", new ArrayList<>()));
            samples.computeIfAbsent("YAxisData", k -> new ArrayList<>());
            List<Double> values = (List<Double>) samples.computeIfAbsent("ReportValues", k -> new ArrayList<>());
            values.add(reportValue((String) _store.get(monitor).get("Report")));
            ((List<Object>) samples.get("XAxisData")).add((double) iteration);
            ((List<Object>) samples.get("YAxisData")).add(Monitors.sample(_store.get(monitor).get("StatisticOption"), values));
        }
        objectNotify(iterator, "firePropertyChange", map("property", "CurrentIteration"));
        for (String report : reports) {
            objectNotify(report, "firePropertyChange", map("property", "ReportDataUpdateTimeCard"));
        }
    }

    /**
     * The answer to a command the client may wait for (executeAndWait): ThreadedCommand with a
     * sequence number, whose CommandComplete notification follows the notifications of the
     * command's work, so the waiting client has applied those when it goes on. Without a
     * notification channel, {}.
     */
    private Map<String, Object> completed(Client client, String command) {
        if (client.notify == null) {
            return map();
        }
        int sequence = nextSequence();
        notify(client, commandComplete(command, sequence));
        return threaded(sequence);
    }

    /** The notification that ends the command of that sequence number. */
    static Map<String, Object> commandComplete(String command, int sequence) {
        Map<String, Object> done = map("command", "CommandComplete");
        done.put("CompletedCommand", command);
        done.put("Sequence", sequence);
        return done;
    }

    /** The answer to a command the client waits for until its CommandComplete. */
    static Map<String, Object> threaded(int sequence) {
        Map<String, Object> reply = map("ThreadedCommand", true);
        reply.put("Sequence", sequence);
        return reply;
    }

    int nextSequence() {
        return _nextSequence++;
    }

    /**
     * ClearSolution (or a clear block, whose options are the same properties): with ClearHistory
     * the iterator's CurrentIteration goes back to 0, the solver's times to 0 and the report
     * monitors' samples are dropped, with the notifications an iteration sends, and each step
     * criterion's IsSatisfied follows the iteration as at the end of a run; with ClearFields
     * the solution is no longer initialized.
     */
    void clearSolution(Map<String, Object> options) {
        if (Boolean.TRUE.equals(options.get("ClearFields"))) {
            initialized(false);
        }
        if (Boolean.TRUE.equals(options.get("ClearHistory"))) {
            _samples.clear();
            _cpuSeconds = 0;
            _elapsedSeconds = 0;
            for (String iterator : _store.keysOf("star.common.SimulationIterator")) {
                _store.get(iterator).put("CurrentIteration", 0);
                objectNotify(iterator, "firePropertyChange", map("property", "CurrentIteration"));
                _solver.satisfied(iterator, false);
            }
            _store.keysOf(REPORT_CLASS).forEach(this::reportChanged);
        }
    }

    /**
     * Whether the solution is initialized (IsSolutionInitialized): after InitializeSolution or an
     * iteration, until a ClearSolution that clears the fields. The simulation's Solution holds it.
     */
    void initialized(boolean initialized) {
        for (String solution : _store.keysOf("star.common.Solution")) {
            _store.get(solution).put("isInitialized", initialized);
        }
    }

    /**
     * CopyObject (ClientServerObject.copyProperties, ClientServerObject.java:788-800; a pasted report,
     * field function, plot, summary, ...): the target takes the source's settings, as SetProperties
     * sets them, where they differ. Not its identity: its owner (Parent), its members (Keys), its
     * name (the paste names the copy, RenameableTypePasteType.createCopy after it,
     * SimulationSummaryManager.copySimulationSummary before), nor what holds it (a part surface's
     * DerivedFrom, its part: the target's own, from its place), nor the objects it owns: each of those
     * gives its settings so to the target's own under the same tag (a stopping criterion's maximum
     * steps value and its quantity). Its tags are set as the tag manager sets them, so each tag's
     * Objects list the target (Tags.change).
     */
    void copyProperties(String source, String target) {
        Map<String, Object> values = map();
        Map<String, String> owned = new LinkedHashMap<>();
        _store.get(source).forEach((tag, value) -> {
            Object own = _store.get(target).get(tag);
            if (ObjectStore.isKey(value) && _store.ownedBy((String) value, source)) {
                if (!value.equals(source) && ObjectStore.isKey(own) && !own.equals(target) && _store.ownedBy((String) own, target)) {
                    owned.put((String) value, (String) own);
                }
            } else if (!List.of("Parent", "Keys", "PresentationName").contains(tag) && !value.equals(own)
                    && !(ObjectStore.isKey(value) && _store.ownedBy(source, (String) value))) {
                values.put(tag, ClassReads.copy(value));
            }
        });
        Object tags = values.get("Tags") instanceof List ? values.remove("Tags") : null;
        execute(null, "SetProperties", target, values);
        if (tags != null) {
            _tags.change("TagManager.SetTagsForObjects", Map.of("ClientServerObjects", List.of(target), "Tags", tags));
        }
        owned.forEach(this::copyProperties);
    }

    /**
     * A report, or an object it holds (its metric option), changed: the report's data gets a new
     * time card, so the client executes it again.
     */
    private void reportChanged(String key) {
        for (String k = key; k != null && _store.has(k); k = (String) _store.get(k).get("Parent")) {
            if (ObjectStore.isA(ObjectStore.clientClass(ObjectStore.className(k)), REPORT_CLASS)) {
                _store.get(k).put("ReportDataUpdateTimeCard", ++_timeCard);
                objectNotify(k, "firePropertyChange", map("property", "ReportDataUpdateTimeCard"));
            }
        }
    }

    /**
     * A parameter's quantity changed: each parameter whose quantity's Definition names it (${Name}
     * or $Name, as Reports evaluates it) has a new value, so it hears its Quantity changed (where
     * GlobalParameterBase.firePropertyChange drops the value the client evaluated), and so on for
     * the parameters defined by those.
     */
    private void dependentsChanged(String quantity, Set<String> notified) {
        Object parameter = _store.get(quantity).get("Parent");
        if (!ObjectStore.isKey(parameter) || !_store.has((String) parameter) || !quantity.equals(_store.get((String) parameter).get("Quantity"))
                || !ObjectStore.isA(ObjectStore.classOf(parameter), PARAMETER_CLASS)) {
            return;
        }
        String name = Pattern.quote(String.valueOf(_store.get((String) parameter).get("PresentationName")));
        Pattern named = Pattern.compile("\\$(\\{" + name + "\\}|" + name + "(?!\\w))");
        for (String p : _store.keysOf(PARAMETER_CLASS)) {
            Object q = _store.get(p).get("Quantity");
            if (ObjectStore.isKey(q) && _store.has((String) q) && _store.get((String) q).get("Definition") instanceof String
                    && named.matcher((String) _store.get((String) q).get("Definition")).find() && notified.add(p)) {
                objectNotify(p, "firePropertyChange", map("property", "Quantity"));
                dependentsChanged((String) q, notified);
            }
        }
    }

    /**
     * A local system's X axis or X-Y plane vector was set (LocalCoordinateSystem.setBasis0 and
     * setBasis1, its X Axis Input): its axes are derived from them as the client's create panel
     * renormalizes them (CreateCoordinateSystemPanel.renormalize): X along the X axis vector, Z
     * normal to it and the X-Y plane vector, Y = Z x X, each of unit length. A vector of zero length,
     * or a plane vector parallel to the X axis, is its input's error code
     * (LocalCoordinateSystem.AxisInputErrorCode) and leaves the axes as they were. The system hears
     * of each that changed.
     */
    private void axesChanged(String quantity) {
        Object system = _store.get(quantity).get("Parent");
        if (!ObjectStore.isKey(system) || !_store.has((String) system)
                || !ObjectStore.isA(ObjectStore.classOf(system), "star.common.LocalCoordinateSystem")) {
            return;
        }
        Map<String, Object> s = _store.get((String) system);
        if (!quantity.equals(s.get("XVector")) && !quantity.equals(s.get("XyPlane"))) {
            return;
        }
        double[] x = vector(s.get("XVector"));
        double[] plane = vector(s.get("XyPlane"));
        double[] z = cross(x, plane);
        Map<String, Object> derived = map("XVectorErrorCode", length(x) == 0 ? 1 : 0);
        derived.put("XyPlaneErrorCode", length(plane) == 0 ? 1 : length(x) != 0 && length(z) == 0 ? 3 : 0);
        if (derived.values().stream().allMatch(v -> v.equals(0))) {
            List<double[]> axes = List.of(x, cross(z, x), z);
            for (int i = 0; i < 3; i++) {
                double l = length(axes.get(i));
                derived.put("Basis" + i, Arrays.stream(axes.get(i)).map(c -> c / l + 0.0).boxed().collect(Collectors.toList()));
            }
        }
        derived.forEach((k, v) -> {
            if (!v.equals(s.getOrDefault(k, 0))) {
                s.put(k, v);
                objectNotify((String) system, "firePropertyChange", map("property", k));
            }
        });
    }

    /** A vector quantity's Vector, three components (none set: zero). */
    private double[] vector(Object quantity) {
        Object v = ObjectStore.isKey(quantity) && _store.has((String) quantity) ? _store.get((String) quantity).get("Vector") : null;
        double[] c = new double[3];
        for (int i = 0; v instanceof List && i < Math.min(3, ((List<?>) v).size()); i++) {
            c[i] = ((Number) ((List<?>) v).get(i)).doubleValue();
        }
        return c;
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double length(double[] a) {
        return Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    }

    /**
     * ExecuteReport's answer, in the form Report.ReportData reads: the time card of the report's
     * data and its value.
     */
    private Map<String, Object> reportData(String report) {
        Map<String, Object> data = map("TimeCard", _store.get(report).get("ReportDataUpdateTimeCard"));
        double value = reportValue(report);
        data.put("MonitorValue", map("Value", value));
        Reports.holdValue(this, _store, report, value);
        return data;
    }

    /**
     * The value of a report: the solver's CPU or elapsed seconds for the cumulative time reports,
     * the stand-in's memory in bytes of the selected metric for a memory report, an expression
     * report's definition evaluated (Reports.java; 0 where it cannot be); 0 for the others, which
     * have nothing to evaluate here.
     */
    private double reportValue(String report) {
        Class<?> cls = ObjectStore.clientClass(ObjectStore.className(report));
        if (ObjectStore.isA(cls, "star.common.CumulativeCpuTimeReport")) {
            return _cpuSeconds;
        } else if (ObjectStore.isA(cls, "star.common.CumulativeElapsedTimeReport")) {
            return _elapsedSeconds;
        } else if (ObjectStore.isA(cls, "star.common.IterationMaximumMemoryReport")) {
            Object metric = _store.get((String) _store.get(report).get("MemoryReportMetricOption")).get("Selected");
            return Machine.memory(metric instanceof Integer ? (Integer) metric : 0);
        } else if (Reports.isExpression(report)) {
            try {
                return Reports.expression(_store, report);
            } catch (IllegalArgumentException e) {
                return 0.0;
            }
        }
        return 0.0;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> mpiStressTest(Map<String, Object> params) {
        try {
            return new MpiStressTest(_ranks).run((Integer) params.get("nSamples"),
                    (List<Integer>) params.get("messageLengths"), (List<String>) params.get("testNames"));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return error("Interrupted", "The MPI stress test was interrupted");
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getMultipleObjects(Map<String, Object> params) {
        List<Object> found = new ArrayList<>();
        List<Object> invalid = new ArrayList<>();
        for (Object key : (List<Object>) params.get("Keys")) {
            if (_store.has(String.valueOf(key))) {
                Map<String, Object> props = _store.properties((String) key);
                props.put("ObjectKey", key);
                found.add(props);
            } else {
                invalid.add(key);
            }
        }
        Map<String, Object> reply = map("Properties", found);
        if (!invalid.isEmpty()) {
            reply.put("InvalidObjectRequested", invalid);
        }
        return reply;
    }

    /**
     * add appends the keys, set and reorder replace the list (reorder keeps members it does not
     * name at the end), remove and erase take the keys out; remove also deletes the objects the
     * manager owns, with those that cannot exist without them (Members.removeAll). A region's
     * Parts, a boundary's PartSurfaces changed: what they gain leaves any other, a part gets
     * boundaries in the region (Regions.changed).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> changeManagerObjects(String manager, Map<String, Object> params) {
        String operation = String.valueOf(params.get("Operation"));
        List<Object> changed = (List<Object>) params.get("Keys");
        Map<String, Object> missing = _store.notFound(changed);
        if (missing != null) {
            return missing;
        }
        List<Object> keys = _store.keys(manager);
        Set<Object> members = new LinkedHashSet<>(keys);
        switch (operation) {
            case "add":
                for (Object key : changed) {
                    if (!keys.contains(key)) {
                        keys.add(key);
                    }
                }
                break;
            case "set":
            case "reorder": {
                List<Object> rest = new ArrayList<>(keys);
                rest.removeAll(changed);
                keys.clear();
                keys.addAll(changed);
                if (operation.equals("reorder")) {
                    keys.addAll(rest);
                }
                break;
            }
            case "remove":
            case "erase":
                keys.removeAll(changed);
                if (operation.equals("remove")) {
                    for (Object key : changed) {
                        if (manager.equals(_store.get((String) key).get("Parent"))) {
                            _members.removeAll(List.of(key));
                        }
                    }
                }
                break;
            default:
                return error("Invalid operation", "Unknown manager operation " + operation);
        }
        keysChanged(manager);
        _regions.changed(manager, members);
        _annotations.changed(manager);
        // the objects a group lists now (or did) are in use (or may be no longer)
        keys.stream().filter(k -> !members.remove(k)).forEach(members::add);
        inUseChanged(members.stream());
        return map();
    }

    /**
     * The root's sub-module of the given class: the one already loaded, else a new one of the class
     * the store makes for it (its concrete subclass where it is abstract) added to the manager
     * manager, whose notification reaches the tree; none (0L) if no class can be made.
     */
    String loadSubModule(String requested) {
        Class<?> cls = _store.madeClass(ObjectStore.clientClass(requested));
        if (cls == null) {
            return NO_OBJECT;
        }
        List<Object> modules = _store.keys(_store.managerManager);
        for (Object key : modules) {
            if (ObjectStore.className((String) key).equals(cls.getName())) {
                return (String) key;
            }
        }
        String key = _store.create(cls.getName(), _store.root);
        modules.add(key);
        keysChanged(_store.managerManager);
        return key;
    }

    /**
     * Queries answered from the store. GetRunnableSolver: the first runnable solver of the
     * SolverManager, else none. GetPreferredUnits and GetInternalUnits: the member of the
     * UnitsManager with the asked Dimensions (the preferred one first), made if there is none (named
     * after the units of each dimension, PreferredUnits.java);
     * HasPreferredUnits: the preferred one, else none.
     */
    private Map<String, Object> query(String command, Map<String, Object> params) {
        if (command.equals("GetRunnableSolver")) {
            for (Object solver : _store.keys(loadSubModule("star.common.SolverManager"))) {
                if (ObjectStore.isA(ObjectStore.clientClass(ObjectStore.className((String) solver)), "star.common.RunnableSolver")) {
                    return map("runnableSolver", solver);
                }
            }
            return map("runnableSolver", NO_OBJECT);
        }
        String manager = loadSubModule("star.common.UnitsManager");
        Object dimensions = params.get("Dimensions");
        String found = null;
        for (Object units : _store.keys(manager)) {
            Map<String, Object> u = _store.get((String) units);
            if (String.valueOf(dimensions).equals(String.valueOf(u.get("DimensionsVector")))
                    && (found == null || Boolean.TRUE.equals(u.get("Preferred")))) {
                found = (String) units;
            }
        }
        if (found == null && !command.equals("HasPreferredUnits")) {
            found = _store.create("star.common.Units", manager);
            Map<String, Object> u = _store.get(found);
            u.put("PresentationName", PreferredUnits.name(_store, manager, (List<?>) dimensions));
            u.put("DimensionsVector", dimensions);
            u.put("Fundamental", dimensions);
            u.put("Conversion", 1.0);
            u.put("Offset", 0.0);
            u.put("Preferred", true);
            _store.keys(manager).add(found);
            keysChanged(manager);
        }
        return map("Units", found == null || command.equals("HasPreferredUnits")
                && !Boolean.TRUE.equals(_store.get(found).get("Preferred")) ? NO_OBJECT : found);
    }

    /**
     * A command that makes an object (Create... or Add..., see CREATE_COMMAND) makes one of the
     * class it asks for, if that can be told from the request:
     * <ul>
     * <li>an argument that names a concrete client class (a creator manager's Create, a block
     * manager's blockKey);</li>
     * <li>else the concrete class that the target's method of the command's name returns
     * (CreateFieldFunction: createFieldFunction, a UserFieldFunction);</li>
     * <li>else the class that the command's last words name, in the package of the target's class
     * or of one of its superclasses, else in any package (CreateEmptyRegion: Region,
     * AddSimDriverWorkflow: SimDriverWorkflow, CreateReportMonitor: ReportMonitor, CreateIsoPart:
     * star.vis.IsoPart; DataFocus.Create and SceneImage.createInstance: the prefix), of its concrete subclass where it is
     * abstract;</li>
     * <li>else, for a manager, the class of its members if its name ends or begins the words
     * (SimulationSummaryManager.CreateSummary: SimulationSummary; CreateSceneScalar: Scene);</li>
     * <li>else the class that other words of the command name, those that end latest first
     * (CreateBoundaryInterfaceWithAppropriateTopology: BoundaryInterface).</li>
     * </ul>
     * An argument &lt;x&gt;Key that names no such class refuses the command, and nothing is made.
     * The new object is a member of the target if the target manages its class, else of the root's
     * sub-module that manages it by name (a report's ReportMonitor: the MonitorManager of Monitors),
     * else the target owns it. It is
     * named after the PresentationName, BaseName, RequestedName or Name argument (or, where that is
     * empty or missing, its class),
     * made unique among the members, and takes the other arguments as its properties (a region's
     * Topology, a report monitor's Report, a layout object's ClientServerObject where that is not
     * the target; an object under the tag its class reads for it, Parts.tag; and its sides,
     * Parts.sides), or sets them in the sub-objects that its class's setters of their names set
     * (ClassReads.heldIn: a plane section's orientation as its Normal's Value, a sphere section's
     * radius as its Radius's Value), or starts the list its class reads under the argument's name
     * with an s (a field history's FieldFunctions), or fills with the objects it lists the group its class reads
     * for it (group: a derived part's Inputs, its InputParts); an argument that names its manager
     * is only its Parent.
     * The reply names it as Created, under the simple names of its class and superclasses up to
     * ClientServerObject and each of their trailing parts (ScalarGlobalParameter: GlobalParameter,
     * Parameter; BoundaryInterface: Interface) and under the command's last words, which is what the clients read, and
     * for a class argument &lt;x&gt;Key also as &lt;x&gt;; NoResult also tells the target
     * notifyCreated. A command whose class cannot be told makes nothing and is answered {}.
     */
    Map<String, Object> create(String command, String target, Map<String, Object> params) {
        Matcher m = CREATE_COMMAND.matcher(command);
        m.matches();
        String words = !m.group(2).isEmpty() && !m.group(2).equals("Instance") ? m.group(2) : m.group(1) == null ? "" : m.group(1);
        Class<?> targetClass = ObjectStore.clientClass(ObjectStore.className(target));
        Class<?> element = ObjectStore.elementClass(targetClass);
        Class<?> cls = null;
        String classArgument = null;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (cls == null && e.getValue() instanceof String && !ObjectStore.isKey(e.getValue())) {
                cls = ObjectStore.concreteClass((String) e.getValue());
                classArgument = cls == null ? null : e.getKey();
            }
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (cls == null && e.getKey().endsWith("Key") && e.getValue() instanceof String && !ObjectStore.isKey(e.getValue())) {
                return error("Unknown type", e.getKey() + " " + e.getValue() + " names no type the server makes");
            }
        }
        String method = Character.toLowerCase(command.charAt(0)) + command.substring(1);
        for (int i = 0; cls == null && targetClass != null && i < targetClass.getMethods().length; i++) {
            if (targetClass.getMethods()[i].getName().equals(method)) {
                cls = ObjectStore.concreteClass(targetClass.getMethods()[i].getReturnType().getName());
            }
        }
        for (int i = 0; cls == null && i < words.length(); i++) {
            cls = Character.isUpperCase(words.charAt(i)) ? classNamed(words.substring(i), targetClass, params) : null;
        }
        if (cls == null && element != null && !words.isEmpty()
                && (element.getSimpleName().endsWith(words) || words.startsWith(element.getSimpleName()))) {
            cls = _store.madeClass(element);
        }
        for (int end = words.length() - 1; cls == null && end > 0; end--) {
            for (int i = 0; cls == null && i < end && Character.isUpperCase(words.charAt(end)); i++) {
                cls = Character.isUpperCase(words.charAt(i)) ? classNamed(words.substring(i, end), targetClass, params) : null;
            }
        }
        if (cls == null) {
            return map();
        }
        String manager = element != null && element.isAssignableFrom(cls) ? target : null;
        for (Object module : _store.keys(_store.managerManager)) {
            Class<?> e = ObjectStore.elementClass(ObjectStore.clientClass(ObjectStore.className((String) module)));
            manager = manager == null && e != null && e.isAssignableFrom(cls)
                    && cls.getSimpleName().endsWith(e.getSimpleName()) ? (String) module : manager;
        }
        String key = _store.create(cls.getName(), manager != null ? manager : target);
        Map<String, Object> props = _store.get(key);
        String selfName = targetClass == null ? null : targetClass.getSimpleName();
        Object name = null;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            String k = e.getKey();
            if (NAME_ARGUMENTS.contains(k)) {
                // an empty name (Boundaries > New's RequestedName '') names it as none does
                name = name == null && !"".equals(e.getValue()) ? e.getValue() : name;
            } else if ((!CONTROL_KEYS.contains(k) && !TARGET_NAMES.contains(k) || k.equals("ClientServerObject") && !target.equals(e.getValue()))
                    && !k.equals(selfName)
                    && !k.equals(classArgument) && !(target.equals(manager) && target.equals(e.getValue()))) {
                List<String> held = ClassReads.heldIn(cls, k);
                Object group = group(cls, props, k, e.getValue());
                if (held != null && ObjectStore.isKey(props.get(held.get(0)))) {
                    _store.get((String) props.get(held.get(0))).put(held.get(1), e.getValue());
                } else if (group != null) {
                    _store.keys((String) group).addAll((List<?>) e.getValue());
                    inUseChanged(Stream.of(e.getValue()));
                } else if (ObjectStore.isKey(e.getValue()) && props.get(k + "s") instanceof List && !ClassReads.of(cls).containsKey(k)) {
                    // the first of the list its class reads under the argument's name with an s (a
                    // field history's FieldFunctions, FieldMonitor.java:169)
                    props.put(k + "s", new ArrayList<>(List.of(e.getValue())));
                } else {
                    props.put(Parts.tag(cls, k, e.getValue()), e.getValue());
                }
            }
        }
        String baseName = name != null ? name.toString() : ObjectStore.displayName(cls);
        props.put("PresentationName", manager != null ? _store.uniqueName(manager, baseName) : baseName);
        _parts.sides(key);
        // the objects it refers to are in use; those it only reports (a summary's target) are not
        inUseChanged(props.entrySet().stream().filter(e -> ObjectStore.uses(key, e.getKey())).map(Map.Entry::getValue));
        if (manager != null) {
            _store.keys(manager).add(key);
            keysChanged(manager);
        }
        if (m.group(3) != null) {
            objectNotify(target, "notifyCreated", map("Created", key));
        }
        Map<String, Object> reply = map("Created", key);
        for (Class<?> c = cls; c != null && ObjectStore.isA(c, ObjectStore.OBJECT_CLASS); c = c.getSuperclass()) {
            for (int i = 0; i < c.getSimpleName().length(); i++) {
                if (Character.isUpperCase(c.getSimpleName().charAt(i))) {
                    reply.put(c.getSimpleName().substring(i), key);
                }
            }
        }
        reply.put(words, key);
        if (classArgument != null && classArgument.endsWith("Key")) {
            reply.put(classArgument.substring(0, classArgument.length() - 3), key);
        }
        return reply;
    }

    /**
     * The group that a create's list of objects fills: the group (a manager) the new object holds
     * under a tag its class reads whose first word, with an s, is the argument's name (a derived
     * part's Inputs: its InputParts, Part.getInputParts, Part.java:44, which PartManager.createIsoPart,
     * PartManager.java:234, sends only so); null if it holds none.
     */
    private static Object group(Class<?> cls, Map<String, Object> props, String argument, Object value) {
        return !(value instanceof List) || !((List<?>) value).stream().allMatch(ObjectStore::isKey) ? null
                : ClassReads.of(cls).keySet().stream().filter(tag -> argument.equals(ObjectStore.words(tag).split(" ")[0] + "s")
                        && ObjectStore.isKey(props.get(tag)) && ObjectStore.isA(ObjectStore.classOf(props.get(tag)), ObjectStore.MANAGER_CLASS))
                        .map(props::get).findFirst().orElse(null);
    }

    /**
     * The class the store makes for a simple class name (Parts.named: by the command's name argument
     * where it is abstract): in the package of the target's class or of one of its superclasses,
     * else in any package; null if none.
     */
    private Class<?> classNamed(String name, Class<?> targetClass, Map<String, Object> params) {
        Object given = params.entrySet().stream().filter(e -> NAME_ARGUMENTS.contains(e.getKey())).map(Map.Entry::getValue)
                .findFirst().orElse(null);
        Class<?> cls = null;
        for (Class<?> c = targetClass; cls == null && c != null; c = c.getSuperclass()) {
            cls = Parts.named(_store, ObjectStore.clientClass(c.getPackageName() + "." + name), given);
        }
        for (Class<?> c : ObjectStore.clientClasses()) {
            cls = cls == null && c.getSimpleName().equals(name) ? Parts.named(_store, c, given) : cls;
        }
        return cls;
    }

    private Map<String, Object> startTask(Client client, Map<String, Object> params) {
        Map<String, Object> task = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!CONTROL_KEYS.contains(e.getKey()) && !e.getKey().equals("TaskManager")) {
                task.put(e.getKey(), e.getValue());
            }
        }
        long id = _nextTaskId++;
        task.put("ID", id);
        task.put("OwningClient", client.id);
        _tasks.put(id, task);
        notifyAll(taskNotify("Begin", task));
        return task;
    }

    @SuppressWarnings("unchecked")
    private void updateTask(Map<String, Object> params) {
        Map<String, Object> task = _tasks.get(params.get("ID"));
        if (task != null && params.get("Update") instanceof Map) {
            task.putAll((Map<String, Object>) params.get("Update"));
            notifyAll(taskNotify("Update", task));
        }
    }

    /**
     * Task progress is not queued behind the client's calls (queue: false), so it shows while a
     * long command runs and does not wait for the TaskManager the calling thread holds.
     */
    private static Map<String, Object> taskNotify(String type, Map<String, Object> task) {
        Map<String, Object> message = new LinkedHashMap<>(task);
        message.put("command", "TaskNotify");
        message.put("NotifyType", type);
        message.put("queue", false);
        return message;
    }

    /**
     * SaveState writes the store and the monitors' samples to the session file, RestoreState brings
     * back the objects and samples of a
     * stand-in session file (any other file or none leaves the simulation as it is; SessionFile.java),
     * except the session file of a server started with -new, which is not read.
     * The file's path and name become the root's and the root is no longer modified (not for a save
     * to a template); RestoreComplete or SaveComplete follows, with the error if the file could not
     * be written or read.
     */
    private Map<String, Object> restoreOrSave(String command, Map<String, Object> params) {
        String file = String.valueOf(params.get("filename"));
        boolean restore = command.equals("RestoreState");
        Map<String, Object> done = map("command", restore ? "RestoreComplete" : "SaveComplete");
        try {
            if (restore) {
                if (_newSession && file.equals(_sessionPath)) {
                    _newSession = false;
                } else {
                    SessionFile.restore(_store, _samples, new File(file), this::objectNotify);
                }
                _store.get(_store.root).put("parallel", _ranks > 1);
                _store.get(_store.root).putAll(_address);
            } else {
                SessionFile.write(_store, _samples, new File(file));
            }
        } catch (IOException | RuntimeException e) {
            Map<String, Object> reply = error(restore ? "Unable to read file" : "Unable to write file", file + ": " + e);
            done.putAll(reply);
            notifyAll(done);
            return reply;
        }
        if (!file.isEmpty() && !Boolean.TRUE.equals(params.get("toTemplate"))) {
            String name = file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1);
            int dot = name.lastIndexOf('.');
            // the client reads the name again on its change of path; it waits for no change of
            // name, which its tree node would pass on as a property it does not show
            _store.get(_store.root).put("name", dot > 0 ? name.substring(0, dot) : name);
            setRootProperty("path", file);
            setModified(false);
        }
        notifyAll(done);
        return map();
    }

    /**
     * The root's isModified (RootObject.isModified): true after a change of the store, false after a
     * save or restore.
     */
    private void setModified(boolean modified) {
        setRootProperty("isModified", modified);
    }

    private void setRootProperty(String property, Object value) {
        if (!value.equals(_store.get(_store.root).put(property, value))) {
            objectNotify(_store.root, "firePropertyChange", map("property", property));
        }
    }

    /**
     * Moves the object into another manager (its Parent) from the one that lists it, which tells the
     * client, as does the object of its Parent; the caller tells of the manager it joined.
     */
    void move(String key, String destination) {
        String from = (String) _store.get(key).put("Parent", destination);
        if (from != null && _store.keys(from).remove(key)) {
            keysChanged(from);
        }
        _store.keys(destination).add(key);
        objectNotify(key, "firePropertyChange", map("property", "Parent"));
    }

    /**
     * A manager's members changed: its Keys property, then its objects.
     */
    void keysChanged(String manager) {
        objectNotify(manager, "firePropertyChange", map("property", "Keys"));
        objectNotify(manager, "notifyObjectsChanged", map());
        membersChanged(manager);
        Scenes.shown(this, _store, manager);
    }

    /**
     * The manager's owner, which reads it under XManager, hears xChanged where its class has that
     * method (SummaryElement.childElementsChanged: its node lists its child elements anew).
     */
    private void membersChanged(String manager) {
        Object owner = _store.get(manager).get("Parent");
        String tag = !ObjectStore.isKey(owner) || !_store.has((String) owner) ? null : _store.get((String) owner).entrySet().stream()
                .filter(e -> manager.equals(e.getValue()) && e.getKey().endsWith("Manager")).map(Map.Entry::getKey).findFirst().orElse(null);
        String method = tag == null || tag.equals("Manager") ? null
                : Character.toLowerCase(tag.charAt(0)) + tag.substring(1, tag.length() - "Manager".length()) + "Changed";
        Class<?> cls = method == null ? null : ObjectStore.classOf(owner);
        if (cls != null && ObjectStore.hasMethod(cls, method)) {
            objectNotify((String) owner, method, map());
        }
    }

    /**
     * The objects that the values (or lists of them) name hear that they may be in use, or no
     * longer, as an object that refers to them (or a group that lists them) was set, made or
     * deleted; so the client reads them anew, with what they derive from it (a boundary's
     * interfaces, ObjectStore.properties).
     */
    void inUseChanged(Stream<?> values) {
        values.flatMap(v -> v instanceof List ? ((List<?>) v).stream() : Stream.of(v)).filter(k -> ObjectStore.isKey(k) && _store.has((String) k))
                .distinct().forEach(k -> objectNotify((String) k, "firePropertyChange", map("property", "InUse")));
    }

    void objectNotify(String key, String method, Map<String, Object> args) {
        notifyAll(objectNotice(key, method, args));
    }

    /** An ObjectNotify: the client calls the object's method with the arguments. */
    static Map<String, Object> objectNotice(String key, String method, Map<String, Object> args) {
        Map<String, Object> message = map("command", "ObjectNotify");
        message.put("object", key);
        message.put("message", method);
        message.put("args", args);
        return message;
    }

    void notifyAll(Map<String, Object> message) {
        for (Client c : _clients.values()) {
            notify(c, message);
        }
    }

    void notify(Client client, Map<String, Object> message) {
        if (client.notify != null) {
            client.notified = true;
            try {
                send(client.notify, message);
            } catch (IOException e) {
                client.notify = null;
            }
        }
    }

    void record(Client client, String command, String target, Map<String, Object> params) {
        _record.println("client " + client.id + ": " + command + " " + (target == null ? "-" : target) + " "
                + Wire.format(params));
    }

    static Map<String, Object> error(String error, String message) {
        Map<String, Object> reply = map("Neo.Error", error);
        reply.put("message", message);
        reply.put("severity", "ERROR");
        return reply;
    }

    /** The error answered for a key that names no object. */
    static Map<String, Object> notFound(Object key) {
        return error("Object not found", "Object " + key + " does not exist");
    }

    private static Map<String, Object> map() {
        return new LinkedHashMap<>();
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
