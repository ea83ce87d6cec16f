/*
 * Part of the stand-in for the simulation server (stubs/server): the machine it runs on, as
 * GetSystemInformation answers it (the form star.common.SystemInformation reads) and GetHosts. One
 * host; its processors, memory and system come from the Java runtime and, where there is one,
 * /proc/cpuinfo; every rank is a thread of this one process.
 */
package starserver;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Machine {

    private Machine() {
    }

    static Map<String, Object> systemInformation(int ranks) {
        int cpus = Runtime.getRuntime().availableProcessors();
        Map<String, Object> chip = new LinkedHashMap<>();
        chip.put("model", cpuInfo("model name", System.getProperty("os.arch")));
        chip.put("architecture", System.getProperty("os.arch"));
        chip.put("clock speed", (int) Double.parseDouble(cpuInfo("cpu MHz", "0")));
        chip.put("cache", Integer.parseInt(cpuInfo("cache size", "0").replaceAll("\\D", "")));
        List<Object> cores = new ArrayList<>();
        for (int i = 0; i < cpus; i++) {
            cores.add(Map.of("LogicalProcessingUnitRanks", List.of(i)));
        }
        Map<String, Object> topology = new LinkedHashMap<>();
        topology.put("NumberSockets", 1);
        topology.put("NumberCoresPerSocket", cpus);
        topology.put("NumberThreadsPerCore", 1);
        topology.put("Sockets", List.of(Map.of("PhysicalCores", cores)));
        Map<String, Object> hardware = new LinkedHashMap<>();
        hardware.put("chip", chip);
        hardware.put("topology", topology);
        hardware.put("ram", ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getTotalMemorySize() / (1024 * 1024));
        hardware.put("numberGpgpus", 0);
        hardware.put("gpgpuMem", 0L);
        Map<String, Object> software = new LinkedHashMap<>();
        software.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
        software.put("glibc", "");
        List<Object> processes = new ArrayList<>();
        for (int rank = 0; rank < ranks; rank++) {
            Map<String, Object> process = new LinkedHashMap<>();
            process.put("mpirank", rank);
            process.put("pid", (int) ProcessHandle.current().pid());
            process.put("affinitymask", new ArrayList<>(Collections.nCopies(cpus, true)));
            processes.add(process);
        }
        Map<String, Object> host = new LinkedHashMap<>();
        host.put("hostname", hostName());
        host.put("hardware", hardware);
        host.put("software", software);
        host.put("processes", processes);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("hosts", List.of(host));
        info.put("Number of Hosts", 1);
        info.put("UserName", System.getProperty("user.name"));
        info.put("Number of Nodes", ranks);
        info.put("DoublePrecision", false);
        info.put("Number of GPGPUs", 0);
        return info;
    }

    /**
     * GetHosts (Simulation.getHosts): each host the server runs on with its process count, as a
     * machine file names them (host:np); the summary reports print it as "host: np".
     */
    static Map<String, Object> hosts(int ranks) {
        return StandInServer.map(hostName(), ranks);
    }

    /** More ranks than processors. */
    static boolean overSubscribed(int ranks) {
        return ranks > Runtime.getRuntime().availableProcessors();
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    /**
     * This process's memory in bytes by MemoryReportMetricOption's value: virtual, resident, their
     * high-water marks (/proc/self/status); 0 for GPGPU memory or without /proc.
     */
    static double memory(int metric) {
        if (metric > 3) {
            return 0;
        }
        String field = List.of("VmSize", "VmRSS", "VmPeak", "VmHWM").get(metric);
        return 1024.0 * Long.parseLong(procField("/proc/self/status", field, "0").replaceAll("\\D", ""));
    }

    /**
     * ReportStorage (MeshManager.reportStorage, "Reports the memory storage usage"): the report of
     * what the store holds (its objects, the managers among them, their properties) and of this
     * process's memory (memory), a line each.
     */
    static String storageReport(ObjectStore store) {
        long managers = store.objects().values().stream().filter(p -> p.get("Keys") instanceof List).count();
        long properties = store.objects().values().stream().mapToLong(Map::size).sum();
        Runtime java = Runtime.getRuntime();
        return String.format("Storage Report%n  Objects:     %d (%d managers)%n  Properties:  %d%n"
                + "  Memory:      %.1f MB resident (peak %.1f MB), %.1f MB virtual%n  Java heap:   %.1f MB used of %.1f MB%n",
                store.objects().size(), managers, properties, memory(1) / MB, memory(3) / MB, memory(0) / MB,
                (java.totalMemory() - java.freeMemory()) / MB, java.totalMemory() / MB);
    }

    private static final double MB = 1024.0 * 1024.0;

    private static String cpuInfo(String field, String otherwise) {
        return procField("/proc/cpuinfo", field, otherwise);
    }

    /** The first value of a field of a file in /proc, else the given default. */
    private static String procField(String file, String field, String otherwise) {
        try {
            for (String line : Files.readAllLines(Path.of(file))) {
                if (line.startsWith(field) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // not Linux
        }
        return otherwise;
    }
}
