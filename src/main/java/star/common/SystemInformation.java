package star.common;

import java.util.Vector;

import star.base.neo.NeoProperty;

/**
 * Represents a collection of information about the system which is in use, the operating system,
 * the nodes, etc.
 *
 */
public class SystemInformation {

  /**
   * Property keys used both to read in the constructors and to write in asProperties; changing a
   * key's text changes which stored entry is read.
   */
  private static final String _hostsTag          = "hosts";
  private static final String _numberOfHostsTag  = "Number of Hosts";
  private static final String _numberOfProcessesTag = "Number of Nodes";
  private static final String _userNameTag       = "UserName";
  private static final String _doublePrecisionTag= "DoublePrecision";
  private static final String _numberOfGpgpusTag = "Number of GPGPUs";

  private boolean _doublePrecision;
  private int _numberProcesses;
  private String _userName;
  private int _numberHosts;
  private int _numberGpgpus;

  /**
   * Hosts in the order they appear under the hosts entry.
   */
  private Vector<Host> _hosts;

  /**
   * Information about a host.
   */
  public class Host {

    private static final String _hardwareTag = "hardware";
    private static final String _softwareTag = "software";
    private static final String _hostNameTag = "hostname";
    private static final String _processesTag= "processes";

    private String _hostName;
    private Hardware _hardware;
    private Software _software;
    private Vector<Process> _processes;


    /**
     * Non-static inner class, so each Hardware needs an enclosing Host instance; the same holds
     * for every nested class in this file.
     */
    public class Hardware {
      
      private static final String _chipTag           = "chip";
      private static final String _cpuTopologyTag    = "topology";
      private static final String _ramTag            = "ram";
      private static final String _numberGpgpusTag   = "numberGpgpus";
      private static final String _gpgpuMemTag       = "gpgpuMem";

      private Chip _chip;
      private CpuTopology _topology;
      private long _ram;
      private int _nGpgpus;
      private long _gpgpuMem;
      
      /**
       * The counts are read from their own keys and are not derived from the socket list, so
       * getNumberSockets can differ from the number of sockets reachable through getSocket.
       */
      public class CpuTopology {

        private static final String _numberSocketsTag       = "NumberSockets";
        private static final String _numberCoresPerSocketTag= "NumberCoresPerSocket";
        private static final String _numberThreadsPerCoreTag= "NumberThreadsPerCore";
        private static final String _socketsTag             = "Sockets";

        private int _nSockets;
        private int _nCoresPerSocket;
        private int _nThreadsPerCore;
        private Vector<Socket> _sockets;
        
        public class Socket {

          private static final String _physicalCoresTag= "PhysicalCores";
          
          private Vector<Core> _cores;
          
          public class Core {

            private static final String _hardwareThreadRanksTag = "LogicalProcessingUnitRanks";

            /**
             * Ranks of the hardware threads on this core; its size is the core's thread count.
             */
            Vector<Integer> _logicalProcessingUnitRanks;

            public Core(NeoProperty asProperties) {
              _logicalProcessingUnitRanks = asProperties.getVector(_hardwareThreadRanksTag);
            }

            /**
             * Gets the number of hardware threads on this core.
             * @return the number of hardware threads on this core.
             */
            public int getNumberHardwareThreads() {
              return _logicalProcessingUnitRanks.size();
            }
            
            /**
             * Provides access to vector of hardware thread ranks on this core.
             * @return vector of ranks for this core.
             */
            public Vector<Integer> getLogicalProcessingUnitRanks() {
              // Returns the stored vector itself, not a copy; changes made through it show up in
              // later calls and in asProperties.
              return _logicalProcessingUnitRanks;
            }
            
            /** Converts this core to properties. */
            public NeoProperty asProperties() {
              final NeoProperty props = new NeoProperty();
              props.put(_hardwareThreadRanksTag, _logicalProcessingUnitRanks);
              return props;
            }
          }
          
          /**
           * Builds one Core per entry under PhysicalCores, keeping their order, so getCore(i)
           * matches the i-th stored entry.
           */
          public Socket(NeoProperty asProperties) {

            final Vector<NeoProperty> coreProps = asProperties.getPropertiesVector(_physicalCoresTag);
            _cores = new Vector<Core>();
            for (int i=0; i<coreProps.size(); ++i) {
              _cores.addElement(new Core(coreProps.get(i)));
            }
          }
          
          /**
           * Gets the number of physical cores this socket has.
           * @return the number of physical cores this socket has.
           */
          public int getNumberPhysicalCores() {
            return _cores.size();
          }

          /**
           * Get the number of hardware threads this socket has.
           * @return the number of hardware threads this socket has.
           */
          public int getNumberHardwareThreads() {
            // Assumes every core has as many threads as the first one; e.g. 8 cores with 2 ranks
            // on the first core give 16. A socket with no cores throws NoSuchElementException from
            // firstElement.
            return _cores.size() * _cores.firstElement().getNumberHardwareThreads();
          }

          /**
           * Provides access to a core.
           * @return core i.
           */
          public Core getCore(int i) {
            // Vector.get throws ArrayIndexOutOfBoundsException for i outside 0 to count minus 1.
            return _cores.get(i);
          }       

          /** Converts this socket to properties. */
          public NeoProperty asProperties() {
            final NeoProperty props = new NeoProperty();
            final Vector<NeoProperty> coreProps = new Vector<NeoProperty>();
            for (int i=0; i<_cores.size(); ++i)
              coreProps.addElement(_cores.get(i).asProperties());
           
            props.put(_physicalCoresTag, coreProps);
              
            return props;
          }
        }
        
        public CpuTopology(NeoProperty asProperties) {
          
          final Vector<NeoProperty> socketProps = asProperties.getPropertiesVector(_socketsTag);
          _sockets = new Vector<Socket>();
          for (int i=0; i<socketProps.size(); ++i)
            _sockets.addElement(new Socket(socketProps.get(i)));
          
          // Taken as stored, not counted from _sockets; e.g. a topology stored as 2 sockets, 8
          // cores per socket and 2 threads per core reports 2, 8 and 2 whatever the socket list
          // holds.
          _nSockets = asProperties.getInt(_numberSocketsTag);
          _nCoresPerSocket = asProperties.getInt(_numberCoresPerSocketTag);
          _nThreadsPerCore = asProperties.getInt(_numberThreadsPerCoreTag);
        }

        /**
         * Gets the number of sockets on the node.
         * @return the number of sockets on the node.
         */
        public int getNumberSockets() { 
          return _nSockets; 
        }

        /**
         * Gets the number of cores per socket on the node.
         * @return number of cores per socket on the node.
         */
        public int getNumberCoresPerSocket() {
          return _nCoresPerSocket; 
        }

        /**
         * Gets the number of threads per core on the node.
         * @return the number of threads per core on the node.
         */
        public int getNumberThreadsPerCore() {
          return _nThreadsPerCore; 
        }

        /**
         * Provides access to i-th socket topology.
         * @return socket i.
         */
        public Socket getSocket(int i) {
          return _sockets.get(i);
        }
 

        /** Converts this topology to properties. */
        public NeoProperty asProperties() {
          final NeoProperty props = new NeoProperty();
          final Vector<NeoProperty> socketProps = new Vector<NeoProperty>();
          for (int i=0; i<_sockets.size(); ++i)
            socketProps.addElement(_sockets.get(i).asProperties());
          props.put(_socketsTag, socketProps);
          
          props.put(_numberSocketsTag, _nSockets);
          props.put(_numberCoresPerSocketTag, _nCoresPerSocket);
          props.put(_numberThreadsPerCoreTag, _nThreadsPerCore);

          return props;
        }
      }


      public class Chip {

        private static final String _chipModelTag = "model";
        private static final String _chipArchTag  = "architecture";
        private static final String _clockTag     = "clock speed";
        private static final String _cacheTag     = "cache";

        private String _model, _architecture;

        private int _clockSpeed, _cache;

        public Chip(NeoProperty asProperties) {
          _model = asProperties.getString(_chipModelTag);
          _architecture = asProperties.getString(_chipArchTag);
          _clockSpeed = asProperties.getInt(_clockTag);
          _cache = asProperties.getInt(_cacheTag);
        }

        /**
         * Gets the chip model.
         * @return the chip model.
         */
        public String getModel() {
          return _model;
        }

        /**
         * Gets the chip architecture.
         * @return the chip architecture.
         */
        public String getArchitecture() {
          return _architecture;
        }

        /**
         * Gets the clock speed of the processor.
         * @return the clock speed of the processor.
         */
        public int getClockSpeed() {
          return _clockSpeed;
        }

        /**
         * Gets the processor memory cache size.
         * @return the processor memory cache size.
         */
        public int getCache() {
          return _cache;
        }

        /** Converts this chip to properties. */
        public NeoProperty asProperties() {
          NeoProperty props = new NeoProperty();

          props.put(_chipModelTag, _model);
          props.put(_chipArchTag, _architecture);
          props.put(_clockTag, _clockSpeed);
          props.put(_cacheTag, _cache);

          return props;
        }
      }

      public Hardware(NeoProperty asProperties) {
        // Chip and topology are read from nested property sets under the chip and topology keys.
        _chip = new Chip(asProperties.getNeoProperty(_chipTag));
        _topology = new CpuTopology(asProperties.getNeoProperty(_cpuTopologyTag));
        _ram = asProperties.getLong(_ramTag);
        _nGpgpus = asProperties.getInt(_numberGpgpusTag);
        _gpgpuMem = asProperties.getLong(_gpgpuMemTag);
      }


      /**
       * Gets the topology of the cpu on this node.
       * @return the topology of the cpu on this node.
       */
      public CpuTopology getCpuTopology() {
        return _topology;
      }
      
      /**
       * Gets the chip information.
       * @return the chip information.
       */
      public Chip getChip() {
        return _chip;
      }


      /**
       * Gets the total memory on this node.
       * @return the total memory on this node.
       */
      public long getRam() {
        return _ram;
      }

      /**
       * Gets the number of GPGPUs on this node.
       * @return the number of GPGPUs on this node.
       */
      public int getNumberGpgpus() {
        return _nGpgpus; 
      }
      
      /**
       * Gets the total memory on GPGPU.
       * @return the total memory on GPGPU.
       */
      public long getGpgpuMemory() {
        return _gpgpuMem;
      }

      /** Converts this hardware information to properties. */
      public NeoProperty asProperties() {
        NeoProperty props = new NeoProperty();
        props.put(_chipTag, _chip.asProperties());
        props.put(_cpuTopologyTag, _topology.asProperties());
        props.put(_ramTag, _ram);
        props.put(_numberGpgpusTag, _nGpgpus);
        props.put(_gpgpuMemTag, _gpgpuMem);

        return props;
      }
    }

    public class Software {
      private static final String _osTag = "os";
      private static final String _glibcTag = "glibc";

      private String _os;
      private String _glibc;

      public Software(NeoProperty asProperties) {
        _os = asProperties.getString(_osTag);
        _glibc = asProperties.getString(_glibcTag);
      }


      /**
       * Gets the operating system.
       *
       * @return the operating system.
       */
      public String getOs() {
        return _os;
      }

 
      /**
       * Gets the glibc version.
       *
       * @return the glibc version.
       */
      public String getGlibc() {
        return _glibc;
      }

      /** Converts this software information to properties. */
      public NeoProperty asProperties() {
        NeoProperty props = new NeoProperty();

        props.put(_osTag, _os);
        props.put(_glibcTag, _glibc);

        return props;
      }
    }

    /**
     * One process on the host, holding its MPI rank, pid and affinity mask as stored.
     */
    public class Process {

      private static final String _mpiRankTag = "mpirank";
      private static final String _pidTag     = "pid";
      private static final String _affinityTag= "affinitymask";

      private int _mpiRank;
      private int _pid;
      private Vector<Boolean> _affinityMask;

      public Process(NeoProperty asProperties) {
        _mpiRank = asProperties.getInt(_mpiRankTag);
        _pid = asProperties.getInt(_pidTag);
        // The affinity mask is kept as the stored Boolean vector, one entry per stored element.
        _affinityMask = asProperties.getVector(_affinityTag);
      }

      
      /**
       * Gets the MPI rank of the process.
       * 
       * @return the MPI rank of the process.
       */
      public int getMpiRank() {
        return _mpiRank;
      }

      /**
       * Gets the process identifier.
       *
       * @return the process identifier.
       */
      public int getPid() {
        return _pid;
      }

      /**
       * Gets the affinity mask of this process.
       *
       * @return the affinity mask of this process.
       */
      public Vector<Boolean> getAffinityMask() {
        return _affinityMask;
      }

      /** Converts this process information to properties. */
      public NeoProperty asProperties() {
        NeoProperty props = new NeoProperty();

        props.put(_mpiRankTag, _mpiRank);
        props.put(_pidTag, _pid);
        props.put(_affinityTag, _affinityMask);

        return props;
      }

    }

    /**
     * Process order follows the processes entry, so getProcess(i) matches the i-th stored entry.
     */
    public Host(NeoProperty asProperties) {
      _hostName = asProperties.getString(_hostNameTag);

      _hardware = new Hardware(asProperties.getNeoProperty(_hardwareTag));
      _software = new Software(asProperties.getNeoProperty(_softwareTag));

      Vector<NeoProperty> procProps = asProperties.getPropertiesVector(_processesTag);
      _processes = new Vector<Process>();
      for (int i = 0; i < procProps.size(); ++i) {
        _processes.addElement(new Process(procProps.get(i)));
      }
    }


    /**
     * Gets the hardware component of the host information.
     * @return the hardware component of the host information.
     */
    public Hardware getHardware() {
      return _hardware;
    }

 
    /**
     * Gets the software component of the host information.
     *
     * @return the software component of the host information.
     */
    public Software getSoftware() {
      return _software;
    }

 
    /**
     * Gets the hostname.
     *
     * @return the hostname.
     */
    public String getHostName() {
      return _hostName;
    }


    /**
     * Gets the process count.
     *
     * @return the process count.
     */
    public int getNumberProcesses() {
      // Counts the process entries stored for this host, unlike
      // SystemInformation.getNumberProcesses, which returns a separately stored total.
      return _processes.size();
    }


    /**
     * Provides access to a specific process.
     * @return process i.
     */
    public Process getProcess(int i) {
      return _processes.get(i);
    }

    /** Converts this host information to properties. */
    public NeoProperty asProperties() {
      NeoProperty props = new NeoProperty();

      props.put(_hostNameTag, _hostName);
      props.put(_hardwareTag, _hardware.asProperties());
      props.put(_softwareTag, _software.asProperties());

      Vector<NeoProperty> procProps = new Vector<NeoProperty>();
      for (int i = 0; i < _processes.size(); ++i) {
        procProps.addElement(_processes.get(i).asProperties());
      }

      props.put(_processesTag, procProps);

      return props;
    }
  }

  
  /**
   * Constructor to create an instance from its properties.
   */
  public SystemInformation(NeoProperty asProperties) {
    // Hosts are built in stored order, so getHost(i) matches the i-th stored entry.
    Vector<NeoProperty> hostProps = asProperties.getPropertiesVector(_hostsTag);
    _hosts = new Vector<Host>();
    for (int i=0; i<hostProps.size(); ++i) {
      _hosts.addElement(new Host(hostProps.get(i)));
    }
    
    // The host count is read from its own key, not from the size of the hosts vector, so it can
    // differ from getHosts().size().
    _numberHosts = asProperties.getInt(_numberOfHostsTag);
    
    _userName = asProperties.getString(_userNameTag);
    // The process total is stored under the key "Number of Nodes".
    _numberProcesses = asProperties.getInt(_numberOfProcessesTag);
    _doublePrecision = asProperties.getBoolean(_doublePrecisionTag);
    
    _numberGpgpus = asProperties.getInt(_numberOfGpgpusTag);
  }
  
  
  /**
   * Gets the number of hosts involved.
   * @return the number of hosts. 
   */
  public int getNumberHosts() {
    return _numberHosts;
  }
  
  
  /**
   * Gets the user name.
   * @return the user name.
   */
  public String getUsername() {
    return _userName;
  }

  
  /**
   * Gets the number of processes used for the analysis.
   * @return the number of processes used for the analysis.
   */
  public int getNumberProcesses() {
    return _numberProcesses;
  }

  
  /**
   * Gets whether the analysis was done using double precision real variables.
   * @return <tt>true</tt> if the analysis was done using double precision real variables.
   */
  public boolean isDoublePrecision() {
    return _doublePrecision;
  }

  /**
   * Gets the number of GPGPUs used for this analysis.
   * @return the number of GPGPUs used for this analysis.
   */
  public int getNumberGpgpus() {
    return _numberGpgpus;
  }
  
  /**
   * Provides access to a specific host.
   * @return host i.
   */
  public Host getHost(int i) {
    return _hosts.get(i);
  }

  
  /**
   * Provides access to the full set of Hosts.
   * @return vector of hosts.
   */
  public Vector<Host> getHosts() {
    // Returns the stored vector itself; changes through it affect getHost and asProperties.
    return _hosts;
  }

  /** Converts this system information to properties. */
  public NeoProperty asProperties() {
    // Writes the scalar entries first, then one nested property set per host in the current vector
    // order.
    NeoProperty props = new NeoProperty();

    props.put(_numberOfHostsTag, _numberHosts);
    props.put(_userNameTag, _userName);
    props.put(_numberOfProcessesTag, _numberProcesses);
    props.put(_doublePrecisionTag, _doublePrecision);
    props.put(_numberOfGpgpusTag, _numberGpgpus);

    Vector<NeoProperty> hostProps = new Vector<NeoProperty>();
    for (int i=0; i<_hosts.size(); ++i) {
      hostProps.addElement(_hosts.get(i).asProperties());
    }

    props.put(_hostsTag, hostProps);
        
    return props;
  }
}
