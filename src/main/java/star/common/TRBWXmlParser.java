/*
 * Parses an XML settings file into per-blade-row and global meshing, flow-path and flow-condition
 * settings, which other code then reads through getters. The constructor only records the file and
 * the simulation, so loadFile must run before the getters return any file data. loadFile makes two
 * passes over the children of the document's top-level nodes. The first pass finds the blade-row
 * count, every per-row vector then gets one default entry per row, and the second pass overwrites
 * those entries in place using 1-based row numbers from the file. Dimensional values are paired
 * with unit names through the simulation's units manager and stored as raw values. Vector getters
 * mostly return the stored vectors themselves, while the array getters build fresh arrays per row.
 */
package star.common;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import star.base.neo.NeoException;

// Reads a .trbw XML definition file into per-blade-row parameter vectors.
//--------------------------------------------------------------------------

public class TRBWXmlParser
{

  /**
   * Set once by the constructor; loadFile parses it, and its path appears in the NeoException
   * message when reading fails.
   */
  File                      _file;

  /**
   * Supplies the units manager, which turns the unit names read from the file into Units objects
   * for every dimensional value.
   */
  Simulation                _sim;

  /**
   * Read in the first pass from NumberOfBladeRows. It sets how many default entries each per-row
   * vector gets and how many rows the array getters copy, and getNumberOfStages returns it. It
   * stays 0 if the element is absent.
   */
  int                       _numberOfBladeRows;

  Vector<Boolean[]>         _useFileOrRegions;

  // 2-D array, dim1=Bladerow#, dim2=Blade#
  Vector<Vector<Integer>>   _surfaceRepRegions = new Vector<Vector<Integer>>();

  /**
   * One inner vector per blade row, holding one file name per blade with bladenumber 1 at index 0.
   * Each row starts with a single empty string. Growing a row with setSize leaves null in the
   * skipped slots, and getUseFileOrRegions treats null and empty alike as no file.
   */
  Vector<Vector<String>>    _bladeGeometryFiles = new Vector<Vector<String>>();

  /**
   * Per-row, per-blade flags from UseOpenHub children. Each row starts with one false and grows
   * only when a flag is given for a higher blade number, so its length can differ from that row's
   * file vector.
   */
  Vector<Vector<Boolean>>   _useHubOpen = new Vector<Vector<Boolean>>();

  Vector<Vector<Boolean>>   _useShroudOpen = new Vector<Vector<Boolean>>();

  /**
   * Per-row blade count, default 36, replaced by a NumberOfBlades element inside that row's
   * Geometry element.
   */
  Vector<Integer>           _numberOfBlades = new Vector<Integer>();

  Vector<String>            _inletBoundaryFiles = new Vector<String>();

  Vector<String>            _exitBoundaryFiles = new Vector<String>();

  /**
   * A single file name for the whole flow path rather than one per row; it stays empty until a
   * HubBoundaryFile element is read.
   */
  String                    _hubBoundaryFile = new String();

  String                    _shroudBoundaryFile = new String();

  /**
   * Global count taken from Flowpath/NumberOfStreamlines; it is 0 when the file has none.
   */
  int                       _numberOfStreamlines = 0;

  /**
   * Per-row spacing, default 0.005. A FlowpathBladeRow element replaces it with its value
   * expressed in that row's blade geometry units.
   */
  Vector<Double>            _hubSpacing = new Vector<Double>();

  Vector<Double>            _shroudSpacing = new Vector<Double>();

  /**
   * True unless a Meshing element carries the value on. Each Meshing element resets it, so the
   * last one in the file wins.
   */
  boolean                   _generateVolume = true;

  /**
   * Per-row rotation flags from the status attribute of BladeRowIsRotating; the hub and shroud
   * flags in the next two fields come from that element's children.
   */
  Vector<Boolean>           _isStageRotating = new Vector<Boolean>();

  Vector<Boolean>           _isHubRotating = new Vector<Boolean>();

  Vector<Boolean>           _isShroudRotating = new Vector<Boolean>();

  /**
   * Per-row speed, default 10000.0, replaced by the raw value of RPMValue paired with RPMUnits.
   */
  Vector<Double>            _rpmValue = new Vector<Double>();

  /**
   * Per-row unit name, default m. The Flowpath branch also reads it to express hub and shroud
   * spacing in these units.
   */
  Vector<String>            _bladeGeometryUnits = new Vector<String>();

  /**
   * Empty until a Meshing child with value on names a mesher; when several are on, the one that
   * appears latest in the file wins.
   */
  String                    _volumeMeshingModel = new String();

  // current optional meshing models
  Vector<String>            _optionalMeshingModels = new Vector<String>();

  // simulation parameters ===================
  double                    _initStatPress = 0.0;

  double                    _initStatTemp = 0.0;

  // vector holding x,y,z components of the initial velocity
  Vector<Double>            _initVelocity = new Vector<Double>();

  /**
   * The inlet, outlet and initial pressures and temperatures hold raw values of numbers paired
   * with units from the file; each stays 0.0 when its section is absent.
   */
  double                    _inletSuperStatPress = 0.0;

  double                    _inletTotPress = 0.0;

  double                    _inletTotTemp = 0.0;

  double                    _outletStatPress = 0.0;

  double                    _outletStatTemp = 0.0;

  // BC
  double                    _inletTurbIntens = 0.0;

  double                    _inletTurbVisc = 0.0;

  double                    _outletTurbIntens = 0.0;

  double                    _outletTurbVisc = 0.0;

  // IC
  double                    _initTurbIntens = 0.0;

  double                    _initTurbVisc = 0.0;

  /**
   * True unless StagnationInlet holds a SetupDefaultTurbulence element whose value is not on.
   */
  boolean                   _setupDefaultTurbulence = true;

  /**
   * Per row, four spacing values indexed 0 to 3 by the value attribute of DSUserValue; the
   * defaults are 0.001, 0.001, 0.001 and 0.1.
   */
  Vector<Vector<Double>>    _dsValues = new Vector<Vector<Double>>();

  /**
   * Per row, four flags parallel to _dsValues. True means the default is to be used, which is set
   * whenever a DSUserValue's use attribute is anything other than yes.
   */
  Vector<Vector<Boolean>>   _dsDefaults = new Vector<Vector<Boolean>>();

  /**
   * Per row, five point counts indexed 0 to 4, with defaults 9, 201, 9, 17 and 10; _ixDefaults
   * holds the matching use-default flags.
   */
  Vector<Vector<Integer>>   _ixValues = new Vector<Vector<Integer>>();

  Vector<Vector<Boolean>>   _ixDefaults = new Vector<Vector<Boolean>>();

  /**
   * Per row, five point counts indexed 0 to 4, with defaults 20, 25, 20, 18 and 6; the matching
   * flags are in _jyDefaults.
   */
  Vector<Vector<Integer>>   _jyValues = new Vector<Vector<Integer>>();

  Vector<Vector<Boolean>>   _jyDefaults = new Vector<Vector<Boolean>>();

  /**
   * Per-row inlet block boundary value, default 0.5, taken unconverted from the ZINO value
   * attribute; the ZEXO fields below do the same for the outlet.
   */
  Vector<Double>            _zinoValues = new Vector<Double>();

  Vector<Boolean>           _zinoDefaults = new Vector<Boolean>();

  Vector<Double>            _zexoValues = new Vector<Double>();

  Vector<Boolean>           _zexoDefaults = new Vector<Boolean>();

  /**
   * Per-row flag, default false, set from a DynamicMeshing element inside that row's
   * GridDistribution; the iteration count is in _dynamicMeshingIterations, default 8.
   */
  Vector<Boolean>           _dynamicMeshing = new Vector<Boolean>();

  /**
   * Per-row grid type name, default O-Grid, taken verbatim from GridType.
   */
  Vector<String>            _gridTypes = new Vector<String>();

  /**
   * Per-row clearance location code from ClearanceType: 0 for none, 1 for hub, 2 for shroud. Any
   * other string leaves the previous value.
   */
  Vector<Integer>           _makeClearanceGrids = new Vector<Integer>();

  /**
   * Per-row code for how the clearance is defined: 0 by spacing, 1 by boundary file. Whichever of
   * the two children appears later in the file decides.
   */
  Vector<Integer>           _clearanceDefinitionTypes = new Vector<Integer>();

  Vector<Double>            _clearanceSpacingValues = new Vector<Double>();

  Vector<String>            _clearanceBndyFiles = new Vector<String>();

  Vector<Integer>           _numClearanceStreamlines = new Vector<Integer>();

  /**
   * Global axis strings, stored verbatim from FlowAxis and SymmetryAxis; both stay empty when
   * absent.
   */
  String                    _flowAxis = new String();

  String                    _symmetryAxis = new String();

  /**
   * Defaults to ANNULAR and is replaced verbatim by a MeshArrangement element.
   */
  String                    _meshArrangement = new String("ANNULAR");

  /**
   * Per-row value, default 10.0, replaced only when that row's Geometry element gives
   * LinearSpacingUnits.
   */
  Vector<Double>            _linearSpacing = new Vector<Double>();

  Vector<Integer>           _dynamicMeshingIterations = new Vector<Integer>();

  /**
   * Per-row splitter count, default 1. It is set from the numsplitters attribute only when
   * GridType is the splitter-blade impeller type.
   */
  Vector<Integer>           _numberOfSplitterBlades = new Vector<Integer>();

  /**
   * Only records the file and the simulation; nothing is read until loadFile. Before that, every
   * per-row vector is empty and the counts are 0.
   */
  TRBWXmlParser(String filename, Simulation sim)
  {
    _file = new File(filename);
    _sim = sim;

  } // end constructor 

  /**
   * Parses the file and fills every field. Rows must be numbered from 1 up to NumberOfBladeRows,
   * because a row number outside that range makes a set call throw. Any exception from parsing,
   * number formats or indexes is replaced by a NeoException naming the file, and fields filled
   * before the failure keep their values. A second call on the same instance inserts another full
   * set of row defaults instead of clearing the vectors.
   */
  public void loadFile()
  {
    try
    {
      DocumentBuilderFactory factory = null;

      factory = DocumentBuilderFactory.newInstance();
      // Matching below always uses getNodeName, which includes any prefix, so a prefixed element
      // such as t:Geometry would not match any branch.
      factory.setNamespaceAware(true);
      // do not resolve external entities or external DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      Document doc = null;
      DocumentBuilder builder;

      // create a builder and parse the file
      builder = factory.newDocumentBuilder();
      // A missing file or malformed XML throws here and reaches the catch at the end as a
      // NeoException.
      doc = builder.parse(_file);

      // first pass: read the number of blade rows
      NodeList childNodes = doc.getChildNodes();
      // doc.getChildNodes() holds the top-level nodes, normally just the root element, so level 2
      // is the root's direct children; deeper settings are reached only through the branches
      // below. If NumberOfBladeRows occurs more than once, the last value wins.
      for (int n1 = 0; n1 < childNodes.getLength(); n1++)
      {
        Node l1Node = childNodes.item(n1);
        NodeList l1NodeChildren = l1Node.getChildNodes();
        for (int n2 = 0; n2 < l1NodeChildren.getLength(); n2++)
        {
          Node l2Node = l1NodeChildren.item(n2);
          if (l2Node.getNodeName().equals("NumberOfBladeRows"))
          {
            Element e2 = (Element) l2Node;
            // parseInt throws on a missing or non-integer attribute, so this element must carry a
            // numeric value.
            _numberOfBladeRows = Integer.parseInt(e2.getAttribute("value"));
          } // end if
        } // end for node n2

      } // end for node n1

      // fill the defaults for every blade row
      for (int i = 0; i < _numberOfBladeRows; i++)
      {
        // Each per-row vector gets exactly one entry per row here, so the second pass can use set
        // with index row-1. Unlike add, set on a missing index throws instead of growing the
        // vector.
        Vector<Integer> rowRegions = new Vector<Integer>();
        // -1 marks a blade that has no region index until BladeGeometryRegionIndex supplies one.
        rowRegions.add(0, -1);
        _surfaceRepRegions.add(i, rowRegions);

        Vector<String> files = new Vector<String>();
        // An empty name marks blade 1 as having no geometry file, which getUseFileOrRegions turns
        // into false.
        files.add(0, "");
        _bladeGeometryFiles.add(i, files);

        _useHubOpen.add(i, new Vector<Boolean>());
        _useHubOpen.get(i).add(false);

        _useShroudOpen.add(i, new Vector<Boolean>());
        _useShroudOpen.get(i).add(false);

        // Per-row defaults, kept whenever the file has no matching element: 36 blades, no inlet or
        // exit file, 0.005 hub and shroud spacing, no rotation, 10000.0 rpm and units m.
        _numberOfBlades.add(i, 36);

        _inletBoundaryFiles.add(i, "");

        _exitBoundaryFiles.add(i, "");

        _hubSpacing.add(i, 0.005);

        _shroudSpacing.add(i, 0.005);

        _isStageRotating.add(i, false);

        _isHubRotating.add(i, false);

        _isShroudRotating.add(i, false);

        _rpmValue.add(i, 10000.0);

        _bladeGeometryUnits.add(i, "m");

        // 0 = x, 1 = y, 2 = z component
        if (_initVelocity.isEmpty())
        {
          // Velocity is global rather than per row, so the isEmpty guard fills its three
          // components only on the first row. With zero rows it stays empty, and an
          // InitialConditions element then throws on set(0, ...).
          _initVelocity.add(0, 0.0);
          _initVelocity.add(1, 0.0);
          _initVelocity.add(2, 0.0);
        }

        // Four spacing defaults at indexes 0 to 3, matching the four-element arrays built by
        // getDSValues; a DSUserValue index outside 0 to 3 throws.
        Vector<Double> values = new Vector<Double>();
        values.add(0, 0.001);
        values.add(1, 0.001);
        values.add(2, 0.001);
        values.add(3, 0.1);

        _dsValues.add(i, values);

        Vector<Boolean> defaults = new Vector<Boolean>();
        defaults.add(0, false);
        defaults.add(1, false);
        defaults.add(2, false);
        defaults.add(3, false);

        _dsDefaults.add(i, defaults);

        // Five entries at indexes 0 to 4. getIXValues copies exactly five, so this size must stay
        // in step with that getter.
        Vector<Integer> ixValues = new Vector<Integer>();
        ixValues.add(0, 9);
        ixValues.add(1, 201);
        ixValues.add(2, 9);
        ixValues.add(3, 17);
        ixValues.add(4, 10);

        _ixValues.add(i, ixValues);

        Vector<Boolean> defaultsIX = new Vector<Boolean>();
        defaultsIX.add(0, false);
        defaultsIX.add(1, false);
        defaultsIX.add(2, false);
        defaultsIX.add(3, false);
        defaultsIX.add(4, false);

        _ixDefaults.add(i, defaultsIX);

        // Five JY defaults at indexes 0 to 4, copied by getJYValues; a JYValue index outside 0 to
        // 4 throws.
        Vector<Integer> jyValues = new Vector<Integer>();
        jyValues.add(0, 20);
        jyValues.add(1, 25);
        jyValues.add(2, 20);
        jyValues.add(3, 18);
        jyValues.add(4, 6);

        _jyValues.add(i, jyValues);

        Vector<Boolean> defaultsJY = new Vector<Boolean>();
        defaultsJY.add(0, false);
        defaultsJY.add(1, false);
        defaultsJY.add(2, false);
        defaultsJY.add(3, false);
        defaultsJY.add(4, false);

        _jyDefaults.add(i, defaultsJY);

        // ZINO and ZEXO both default to 0.5, with their use-default flags set to false.
        _zinoValues.add(i, 0.5);
        _zinoDefaults.add(i, false);

        _zexoValues.add(i, 0.5);

        _zexoDefaults.add(i, false);

        _dynamicMeshing.add(i, false);

        // The default grid type is O-Grid, which does not read a splitter count.
        _gridTypes.add(i, "O-Grid");
        // Clearance defaults: no clearance grid (0), defined by spacing (0), spacing 0.005, no
        // boundary file and 5 streamlines.
        _makeClearanceGrids.add(i, 0);
        _clearanceDefinitionTypes.add(i, 0);

        _clearanceSpacingValues.add(i, 0.005);
        _clearanceBndyFiles.add(i, "");
        _numClearanceStreamlines.add(i, 5);

        // By default, linear spacing is 10.0, there are 8 dynamic meshing iterations and 1
        // splitter blade per row.
        _linearSpacing.add(i, 10.0);

        _dynamicMeshingIterations.add(i, 8);

        _numberOfSplitterBlades.add(i, 1);

      } // end for i

      // second pass: read all remaining settings
      for (int n1 = 0; n1 < childNodes.getLength(); n1++)
      {
        // The second pass walks the same nodes and dispatches on element name in document order,
        // so a branch that reads another field sees only values set by elements earlier in the
        // file.
        Node l1Node = childNodes.item(n1);
        NodeList l1NodeChildren = l1Node.getChildNodes();
        for (int n2 = 0; n2 < l1NodeChildren.getLength(); n2++)
        {
          Node l2Node = l1NodeChildren.item(n2);

          // The row number comes from the value attribute and rotation from status; any status
          // other than on means not rotating.
          if (l2Node.getNodeName().equals("BladeRowIsRotating"))
          {
            Element e2 = (Element) l2Node;
            int bladeRowNumber = Integer.parseInt(e2.getAttribute("value"));

            String status = e2.getAttribute("status");
            boolean rotatingStatus = status.equals("on");

            // bladeRowNumber is 1-based: value=2 writes index 1, and value=0 throws.
            _isStageRotating.set(bladeRowNumber - 1, rotatingStatus);

            NodeList l2NodeChildren = l2Node.getChildNodes();
            double rpmValue = 0;
            // Stays null when no RPMUnits child appears, and in that case null is what gets passed
            // to DoubleWithUnits.
            Units rpmUnits = null;
            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {

              Node l3Node = l2NodeChildren.item(n3);
              if (l3Node.getNodeName().equals("RPMValue"))
              {
                rpmValue = Double
                  .parseDouble(((Element) l3Node).getAttribute("value"));
              } // end if l3Node equal RPMValue
              else if (l3Node.getNodeName().equals("RPMUnits"))
              {
                String unitString = (((Element) l3Node)
                  .getAttribute("value"));
                // Looks the units up by name with getObject, whereas the other branches use
                // getUnits.
                rpmUnits = _sim.getUnitsManager().getObject(unitString);
              } // end if l3node equals RPMUnits
              else if (l3Node.getNodeName().equals("HubIsRotating"))
              {
                String valueString = (((Element) l3Node)
                  .getAttribute("value"));
                boolean isRotating = valueString.equals("on");
                _isHubRotating.set(bladeRowNumber - 1, isRotating);

              }
              else if (l3Node.getNodeName().equals("ShroudIsRotating"))
              {
                String valueString = (((Element) l3Node)
                  .getAttribute("value"));
                boolean isRotating = valueString.equals("on");
                _isShroudRotating.set(bladeRowNumber - 1, isRotating);
              }

            } // end for n3

            // getLength counts all child nodes, including whitespace text. So an element written
            // across several lines still stores a speed when it has no RPMValue child, built from
            // rpmValue 0.
            if (l2NodeChildren.getLength() > 0)
            {
              DoubleWithUnits rpmDWU = new DoubleWithUnits(rpmValue,
                rpmUnits);
              // Only the raw value is stored; the units object is not kept.
              _rpmValue.set(bladeRowNumber - 1, rpmDWU.getRawValue());
            }

          } // end if node equal BladeRowIsRotating
          else if (l2Node.getNodeName().equals("Geometry"))
          {
            // Geometry names its row in a bladerow attribute, unlike most other sections, which
            // use value.
            int bladeRowNumber = Integer
              .parseInt(((Element) l2Node).getAttribute("bladerow"));

            NodeList l2NodeChildren = l2Node.getChildNodes();

            // linear spacing value and units are read separately and combined after the loop
            double linearSpacingValue = 0.0;
            // Value and units can appear in either order inside Geometry, which is why both are
            // collected first and combined after the loop.
            String linearSpacingUnits = new String();

            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {
              Node l3Node = l2NodeChildren.item(n3);

              if (l3Node.getNodeName().equals("GridType"))
              {
                String gridType = ((Element) l3Node).getAttribute("value");

                // Stored verbatim, so any string is accepted as a grid type.
                _gridTypes.set(bladeRowNumber - 1, gridType);

                // Only this exact grid type string reads numsplitters; for any other type the
                // row's splitter count keeps its earlier value.
                if (gridType.equals("Impeller Blade with Splitter Blades"))
                {
                  int numSplitters = Integer
                    .parseInt(((Element) l3Node).getAttribute("numsplitters"));

                  _numberOfSplitterBlades.set(bladeRowNumber - 1, numSplitters);
                }

                NodeList l3NodeChildren = l3Node.getChildNodes();
                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);
                  // Blade numbers are 1-based within each row, and a higher number grows the row
                  // vector. For example, starting from the single initial entry, bladenumber 3
                  // gives size 3, with null at index 1 and the file name at index 2.
                  if (l4Node.getNodeName().equals("BladeGeometryFile"))
                  {
                    String filename = ((Element) l4Node)
                      .getAttribute("value");
                    int bladeNumber = Integer.parseInt(((Element) l4Node)
                      .getAttribute("bladenumber"));

                    // grow the vector to hold this blade number
                    Vector<String> files = _bladeGeometryFiles
                      .get(bladeRowNumber - 1);
                    if (bladeNumber > files.size())
                    {
                      files.setSize(bladeNumber);
                    }

                    // Writes index bladeNumber-1, so bladenumber 0 gives -1 and throws.
                    files.set(bladeNumber - 1, filename);

                    // Keeps the region vector at least as long as the file vector. Only the new
                    // last slot is set to -1, so any slots opened in between hold null.
                    if (bladeNumber > _surfaceRepRegions
                      .get(bladeRowNumber - 1).size())
                    {
                      _surfaceRepRegions.get(bladeRowNumber - 1)
                        .setSize(bladeNumber);

                      Vector<Integer> rowRegions = new Vector<Integer>();

                      rowRegions.add(0, -1);
                      _surfaceRepRegions.get(bladeRowNumber - 1)
                        .set(bladeNumber - 1, -1);

                    }
                    // UseOpenHub and UseOpenShroud may sit under either a file element or a
                    // region-index element; both branches apply the same growth rule to the hub
                    // and shroud flag vectors.
                    NodeList l4NodeChildren = l4Node.getChildNodes();

                    for (int n5 = 0; n5 < l4NodeChildren.getLength(); n5++)
                    {
                      Node l5Node = l4NodeChildren.item(n5);
                      if (l5Node.getNodeName().equals("UseOpenHub"))
                      {
                        boolean useOpen = ((Element) l5Node)
                          .getAttribute("value").equals("on");
                        Vector<Boolean> vUseOpen = _useHubOpen
                          .get(bladeRowNumber - 1);
                        // Grown flag vectors hold null in skipped slots, and getUseHubOpen copies
                        // those nulls as they are.
                        if (bladeNumber > vUseOpen.size())
                        {
                          vUseOpen.setSize(bladeNumber);
                        }
                        vUseOpen.set(bladeNumber - 1, useOpen);

                      }
                      else if (l5Node.getNodeName().equals("UseOpenShroud"))
                      {
                        boolean useOpen = ((Element) l5Node)
                          .getAttribute("value").equals("on");
                        Vector<Boolean> vUseOpen = _useShroudOpen
                          .get(bladeRowNumber - 1);
                        if (bladeNumber > vUseOpen.size())
                        {
                          vUseOpen.setSize(bladeNumber);
                        }
                        vUseOpen.set(bladeNumber - 1, useOpen);
                      } // end if node equals UseOpenShroud
                    } // end for l4NodeChildren

                  } // end if n4 Node name BladeGeometryFile
                  else if (l4Node.getNodeName()
                    .equals("BladeGeometryRegionIndex"))
                  {
                    // A region index for a blade replaces its -1 marker. The blade's file entry is
                    // not touched, so a blade can have both a file and a region.
                    int regionIndex = Integer.parseInt(((Element) l4Node)
                      .getAttribute("value"));
                    int bladeNumber = Integer.parseInt(((Element) l4Node)
                      .getAttribute("bladenumber"));

                    Vector<Integer> vRegion = _surfaceRepRegions
                      .get(bladeRowNumber - 1);
                    // Same growth as for files, but skipped slots are left null without a -1
                    // marker.
                    if (bladeNumber > vRegion.size())
                    {
                      vRegion.setSize(bladeNumber);
                    }
                    vRegion.set(bladeNumber - 1, regionIndex);

                    NodeList l4NodeChildren = l4Node.getChildNodes();
                    for (int n5 = 0; n5 < l4NodeChildren.getLength(); n5++)
                    {
                      Node l5Node = l4NodeChildren.item(n5);
                      if (l5Node.getNodeName().equals("UseOpenHub"))
                      {
                        boolean useOpen = ((Element) l5Node)
                          .getAttribute("value").equals("on");
                        Vector<Boolean> vUseOpen = _useHubOpen
                          .get(bladeRowNumber - 1);
                        if (bladeNumber > vUseOpen.size())
                        {
                          vUseOpen.setSize(bladeNumber);
                        }
                        vUseOpen.set(bladeNumber - 1, useOpen);

                      }
                      else if (l5Node.getNodeName().equals("UseOpenShroud"))
                      {
                        boolean useOpen = ((Element) l5Node)
                          .getAttribute("value").equals("on");
                        Vector<Boolean> vUseOpen = _useShroudOpen
                          .get(bladeRowNumber - 1);
                        if (bladeNumber > vUseOpen.size())
                        {
                          vUseOpen.setSize(bladeNumber);
                        }
                        vUseOpen.set(bladeNumber - 1, useOpen);
                      } // end if node equals UseOpenShroud
                    } // end for l4NodeChildren
                  } // end if l4Node name = BladeGeometryRegionIndex

                } // end for n4

              }
              else if (l3Node.getNodeName().equals("NumberOfBlades"))
              {
                // Sets the blade count independently of how many geometry files or region indices
                // are listed.
                int numberOfBlades = Integer
                  .parseInt(((Element) l3Node).getAttribute("value"));
                _numberOfBlades.set(bladeRowNumber - 1, numberOfBlades);
              }
              else if (l3Node.getNodeName().equals("BladeGeometryUnits"))
              {
                // The unit name is stored verbatim; the Flowpath branch later passes it to
                // getUnits.
                String unitsString = ((Element) l3Node).getAttribute("value");
                _bladeGeometryUnits.set(bladeRowNumber - 1, unitsString);
              }
              else if (l3Node.getNodeName().equals("LinearSpacingValue"))
              {
                linearSpacingValue = Double
                  .parseDouble(((Element) l3Node).getAttribute("value"));
              }
              else if (l3Node.getNodeName().equals("LinearSpacingUnits"))
              {
                linearSpacingUnits = ((Element) l3Node).getAttribute("value");
              }

            } // end for n3

            // Without a LinearSpacingUnits element the parsed value is ignored and the default
            // stays; for example, a value of 2.5 with no units leaves 10.0.
            if (linearSpacingUnits.length() > 0)
            {
              DoubleWithUnits dwu = new DoubleWithUnits(linearSpacingValue,
                _sim.getUnitsManager().getUnits(linearSpacingUnits));
              _linearSpacing.set(bladeRowNumber - 1, dwu.getRawValue());
            }

          } // end else if l2Node equal to Geometry
          else if (l2Node.getNodeName().equals("Meshing"))
          {
            NodeList l2NodeChildren = l2Node.getChildNodes();

            // a Meshing value of "on" turns volume generation off
            String meshStatus = ((Element) l2Node).getAttribute("value");
            if (meshStatus.equals("on"))
            {
              _generateVolume = false;
            }
            else
            {
              _generateVolume = true;
            }

            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {
              Node l3Node = l2NodeChildren.item(n3);

              // Each mesher element with value on overwrites the chosen model, so the last one on
              // in the file wins; an off value does not clear an earlier choice.
              if (l3Node.getNodeName().equals("PolyhedralMesher"))
              {
                String status = ((Element) l3Node).getAttribute("value");

                if (status.equals("on"))
                {
                  _volumeMeshingModel = "Polyhedral Mesher";
                }

              } // end if node equal PolyhedralMesher
              else if (l3Node.getNodeName().equals("TetrahedralMesher"))
              {
                String status = ((Element) l3Node).getAttribute("value");
                if (status.equals("on"))
                {
                  _volumeMeshingModel = "Tetrahedral Mesher";
                }

              } // end if node equal TetrahedralMesher
              else if (l3Node.getNodeName().equals("TrimmerMesher"))
              {
                String status = ((Element) l3Node).getAttribute("value");
                if (status.equals("on"))
                {
                  _volumeMeshingModel = "Trimmer";
                }

              } // end if node equal TrimmerMesher
              else if (l3Node.getNodeName().equals("PrismLayerMesher"))
              {
                String status = ((Element) l3Node).getAttribute("value");
                if (status.equals("on"))
                {
                  // Each PrismLayerMesher set to on appends a name, so the same name appears more
                  // than once if the element repeats or loadFile runs again.
                  _optionalMeshingModels.add("Prism Layer Mesher");
                }

              } // end if node equal PrismLayerMesher
            } // end for n3

          } // end if node equal Meshing
          else if (l2Node.getNodeName().equals("Flowpath"))
          {

            NodeList l2NodeChildren = l2Node.getChildNodes();

            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {

              Node l3Node = l2NodeChildren.item(n3);

              // Streamlines and the hub and shroud boundary files are global Flowpath settings,
              // each held in a single field.
              if (l3Node.getNodeName().equals("NumberOfStreamlines"))
              {
                int numberOfStreamlines = Integer
                  .parseInt(((Element) l3Node).getAttribute("value"));
                _numberOfStreamlines = numberOfStreamlines;
              }
              else if (l3Node.getNodeName().equals("HubBoundaryFile"))
              {
                String filename = ((Element) l3Node).getAttribute("value");

                _hubBoundaryFile = filename;

              }
              else if (l3Node.getNodeName().equals("ShroudBoundaryFile"))
              {
                String filename = ((Element) l3Node).getAttribute("value");
                _shroudBoundaryFile = filename;

              }
              else if (l3Node.getNodeName().equals("FlowpathBladeRow"))
              {
                // The row number comes from the value attribute; the inlet and exit files and the
                // spacings below go into that row's entries.
                int bladeRowNumber = Integer
                  .parseInt(((Element) l3Node).getAttribute("value"));

                NodeList l3NodeChildren = l3Node.getChildNodes();

                // hub and shroud spacing values and units are combined after the loop
                double hubSpacingValue = 0.0;
                String hubSpacingUnits = new String();

                double shroudSpacingValue = 0.0;
                String shroudSpacingUnits = new String();

                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);

                  // Inlet and exit file names replace the empty defaults for this row.
                  if (l4Node.getNodeName().equals("InletBoundaryFile"))
                  {
                    String filename = ((Element) l4Node).getAttribute("value");
                    _inletBoundaryFiles.set(bladeRowNumber - 1, filename);

                  }
                  else if (l4Node.getNodeName().equals("ExitBoundaryFile"))
                  {
                    String filename = ((Element) l4Node).getAttribute("value");
                    _exitBoundaryFiles.set(bladeRowNumber - 1, filename);

                  }
                  else if (l4Node.getNodeName().equals("HubSpacingValue"))
                  {
                    hubSpacingValue = Double
                      .parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("HubSpacingUnits"))
                  {
                    hubSpacingUnits = ((Element) l4Node)
                      .getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("ShroudSpacingValue"))
                  {
                    shroudSpacingValue = Double
                      .parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("ShroudSpacingUnits"))
                  {
                    shroudSpacingUnits = ((Element) l4Node)
                      .getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("ClearanceType"))
                  {
                    // ClearanceType none, hub or shroud maps to 0, 1 or 2. The children below are
                    // read whatever the type is.
                    String clearanceType = ((Element) l4Node)
                      .getAttribute("value");

                    // 0 = none, 1 = hub, 2 = shroud
                    if (clearanceType.equals("none"))
                    {
                      _makeClearanceGrids.set(bladeRowNumber - 1, 0);
                    }
                    else if (clearanceType.equals("hub"))
                    {
                      _makeClearanceGrids.set(bladeRowNumber - 1, 1);
                    }
                    else if (clearanceType.equals("shroud"))
                    {
                      _makeClearanceGrids.set(bladeRowNumber - 1, 2);
                    }

                    NodeList l4NodeChildren = l4Node.getChildNodes();

                    // Clearance spacing units are collected separately and combined after the
                    // loop, as for linear spacing.
                    double clearanceSpacingValue = 0.0;
                    String clearanceSpacingUnits = new String();

                    for (int n5 = 0; n5 < l4NodeChildren.getLength(); n5++)
                    {
                      Node l5Node = l4NodeChildren.item(n5);
                      if (l5Node.getNodeName()
                        .equals("NumberOfClearanceStreamlines"))
                      {
                        int ncs = Integer
                          .parseInt(((Element) l5Node).getAttribute("value"));
                        _numClearanceStreamlines.set(bladeRowNumber - 1, ncs);
                      }
                      else if (l5Node.getNodeName()
                        .equals("ClearanceSpacingValue"))
                      {
                        // A spacing value marks the clearance as defined by spacing, code 0. A
                        // boundary file later in the same element switches it to 1, while the
                        // reverse order leaves 0.
                        clearanceSpacingValue = Double.parseDouble(
                          ((Element) l5Node).getAttribute("value"));
                        // clearance defined by spacing
                        _clearanceDefinitionTypes.set(bladeRowNumber - 1, 0);

                      }
                      else if (l5Node.getNodeName()
                        .equals("ClearanceSpacingUnits"))
                      {
                        clearanceSpacingUnits = ((Element) l5Node)
                          .getAttribute("value");
                      }
                      else if (l5Node.getNodeName()
                        .equals("ClearanceBoundaryFile"))
                      {
                        String filename = ((Element) l5Node)
                          .getAttribute("value");
                        _clearanceBndyFiles.set(bladeRowNumber - 1, filename);

                        // clearance defined by boundary file
                        _clearanceDefinitionTypes.set(bladeRowNumber - 1, 1);

                      }

                    }

                    // As with linear spacing, without units the parsed value is dropped and the
                    // default 0.005 stays.
                    if (clearanceSpacingUnits.length() > 0)
                    {
                      DoubleWithUnits dwu = new DoubleWithUnits(
                        clearanceSpacingValue,  _sim.getUnitsManager()
                          .getUnits(clearanceSpacingUnits));
                      _clearanceSpacingValues.set(bladeRowNumber - 1,
                        dwu.getRawValue());
                    }

                  } // end if node equals ClearanceType

                } // end for n4

                // The row's geometry units come from the Geometry branch. If that row's Geometry
                // element comes later in the file, the spacing is expressed in the default m
                // rather than the units the file gives.
                Units bgUnits = _sim.getUnitsManager()
                  .getUnits(_bladeGeometryUnits.get(bladeRowNumber - 1));

                // Unlike linear and clearance spacing, hub and shroud spacing are stored even when
                // no value or units were given, so the 0.005 default is replaced for every row
                // that has a FlowpathBladeRow element.
                DoubleWithUnits dwu_hub = new DoubleWithUnits(hubSpacingValue,
                  _sim.getUnitsManager().getUnits(hubSpacingUnits));

                DoubleWithUnits dwu_shr = new DoubleWithUnits(
                  shroudSpacingValue,
                  _sim.getUnitsManager().getUnits(shroudSpacingUnits));

                // Both spacings are switched to the blade geometry units with setUnits before
                // their raw values are read.
                dwu_hub.setUnits(bgUnits, true);
                dwu_shr.setUnits(bgUnits, true);

                _hubSpacing.set(bladeRowNumber - 1, dwu_hub.getRawValue());
                _shroudSpacing.set(bladeRowNumber - 1, dwu_shr.getRawValue());

              } // end if node equals FlowpathBladeRow

            } // end for n3

          } // end if node equals Flowpath
          else if (l2Node.getNodeName().equals("GridSettings"))
          {
            NodeList l2NodeChildren = l2Node.getChildNodes();

            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {
              Node l3Node = l2NodeChildren.item(n3);
              // GridDistribution, NumberOfPoints and BlockBoundarySettings each name their row in
              // the value attribute, which is read into br.
              if (l3Node.getNodeName().equals("GridDistribution"))
              {
                NodeList l3NodeChildren = l3Node.getChildNodes();
                int br = Integer
                  .parseInt(((Element) l3Node).getAttribute("value"));

                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);

                  if (l4Node.getNodeName().equals("DSUserValue"))
                  {
                    // The index picks one of the four spacing slots, 0 to 3. For example, value=3
                    // with use=yes sets flag 3 to false and replaces the 0.1 default.
                    int index = Integer
                      .parseInt(((Element) l4Node).getAttribute("value"));

                    // the default is used unless "use" is "yes"
                    boolean useDefault = !(((Element) l4Node)
                      .getAttribute("use").equals("yes"));
                    Vector<Boolean> defaults = _dsDefaults.get(br - 1);
                    // The flag is set before the children are read, so it changes even if no
                    // DSValue follows.
                    defaults.set(index, useDefault);

                    NodeList l4NodeChildren = l4Node.getChildNodes();
                    double dsValue = 0.0;
                    String dsUnits = new String();

                    for (int n5 = 0; n5 < l4NodeChildren.getLength(); n5++)
                    {
                      Node l5Node = l4NodeChildren.item(n5);
                      if (l5Node.getNodeName().equals("DSValue"))
                      {
                        dsValue = Double
                          .parseDouble(((Element) l5Node).getAttribute("value"));
                      }
                      else if (l5Node.getNodeName().equals("DSUnits"))
                      {
                        dsUnits = ((Element) l5Node).getAttribute("value");
                      }
                    }

                    // With no DSValue child, the stored value becomes the raw value built from
                    // 0.0, overwriting the default.
                    DoubleWithUnits dwu = new DoubleWithUnits(dsValue,
                      _sim.getUnitsManager().getUnits(dsUnits));

                    Vector<Double> values = _dsValues.get(br - 1);
                    // Overwrites only the slot chosen by index, leaving the other three untouched.
                    values.set(index, dwu.getRawValue());

                  } // end if node equal DSUserValue
                  else if (l4Node.getNodeName().equals("DynamicMeshing"))
                  {
                    // Dynamic meshing and its iteration count both come from the GridDistribution
                    // element of their row.
                    boolean useDynamicMeshing = ((Element) l4Node)
                      .getAttribute("value").equals("on");
                    _dynamicMeshing.set(br - 1, useDynamicMeshing);
                  }
                  else if (l4Node.getNodeName()
                    .equals("DynamicMeshingIterations"))
                  {
                    int iterations = Integer
                      .parseInt(((Element) l4Node).getAttribute("value"));
                    _dynamicMeshingIterations.set(br - 1, iterations);

                  } // end if node equal DynamicMeshingIterations

                } // end for n4

              } // end if node equals GridDistribution
              else if (l3Node.getNodeName().equals("NumberOfPoints"))
              {
                int br = Integer
                  .parseInt(((Element) l3Node).getAttribute("value"));

                NodeList l3NodeChildren = l3Node.getChildNodes();

                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);

                  if (l4Node.getNodeName().equals("IXValue")
                    || l4Node.getNodeName().equals("JYValue"))
                  {
                    // For IXValue and JYValue, value is the slot index 0 to 4, and use decides the
                    // default flag for that slot.
                    int index = Integer
                      .parseInt(((Element) l4Node).getAttribute("value"));
                    boolean useDefault = !(((Element) l4Node)
                      .getAttribute("use").equals("yes"));

                    if (l4Node.getNodeName().equals("IXValue"))
                    {
                      Vector<Boolean> defaults = _ixDefaults.get(br - 1);
                      defaults.set(index, useDefault);
                    }
                    else if (l4Node.getNodeName().equals("JYValue"))
                    {
                      Vector<Boolean> defaults = _jyDefaults.get(br - 1);
                      defaults.set(index, useDefault);

                    } // end else JYValue

                    NodeList l4NodeChildren = l4Node.getChildNodes();

                    for (int n5 = 0; n5 < l4NodeChildren.getLength(); n5++)
                    {
                      Node l5Node = l4NodeChildren.item(n5);

                      // The child element name, not the parent, picks the target vector, so an
                      // IXNumPoints inside a JYValue updates the IX counts at that index.
                      if (l5Node.getNodeName().equals("IXNumPoints"))
                      {
                        int np = Integer
                          .parseInt(((Element) l5Node).getAttribute("value"));
                        Vector<Integer> values = _ixValues.get(br - 1);
                        values.set(index, np);

                      }
                      else if (l5Node.getNodeName().equals("JYNumPoints"))
                      {
                        int np = Integer
                          .parseInt(((Element) l5Node).getAttribute("value"));

                        Vector<Integer> values = _jyValues.get(br - 1);
                        values.set(index, np);
                      }

                    } // end for n5

                  } // endif node == IXValue or JYValue

                } // end for n4

              } // endif node == NumberOfPoints
              else if (l3Node.getNodeName().equals("BlockBoundarySettings"))
              {
                // ZINO and ZEXO store their value attribute as a plain number, without unit
                // conversion.
                int br = Integer
                  .parseInt(((Element) l3Node).getAttribute("value"));

                NodeList l3NodeChildren = l3Node.getChildNodes();
                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);

                  if (l4Node.getNodeName().equals("ZINO")
                    || l4Node.getNodeName().equals("ZEXO"))
                  {
                    boolean useDefault = !(((Element) l4Node)
                      .getAttribute("use").equals("yes"));
                    // The value is parsed even when use is not yes, so a ZINO or ZEXO element
                    // without a value attribute throws.
                    double z = Double
                      .parseDouble(((Element) l4Node).getAttribute("value"));

                    if (l4Node.getNodeName().equals("ZINO"))
                    {
                      // inlet
                      _zinoDefaults.set(br - 1, useDefault);
                      _zinoValues.set(br - 1, z);

                    }
                    else if (l4Node.getNodeName().equals("ZEXO"))
                    {
                      // outlet
                      _zexoDefaults.set(br - 1, useDefault);
                      _zexoValues.set(br - 1, z);
                    }
                  }

                } // end for n4

              } // end if node equals BlockBoundarySettings
            } // end for n3 of GridSettings

          } // end if node equal GridSettings
          else if (l2Node.getNodeName().equals("BoundaryConditionsTurbulence"))
          {
            // The inlet and outlet sections first collect value and unit pairs, then convert each
            // pair once after reading their children.
            NodeList l2NodeChildren = l2Node.getChildNodes();
            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {
              Node l3Node = l2NodeChildren.item(n3);
              if (l3Node.getNodeName().equals("StagnationInlet"))
              {
                NodeList l3NodeChildren = l3Node.getChildNodes();

                double supersonicPValue = 0.0;
                String supersonicPUnits = new String();

                double totPValue = 0.0;
                String totPUnits = new String();

                double totTValue = 0.0;
                String totTUnits = new String();

                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);
                  if (l4Node.getNodeName().equals("SupersonicStaticPressureValue"))
                  {

                    supersonicPValue = Double
                      .parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("SupersonicStaticPressureUnits"))
                  {
                    supersonicPUnits = ((Element) l4Node).getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("TotalPressureValue"))
                  {
                    totPValue = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("TotalPressureUnits"))
                  {
                    totPUnits = ((Element) l4Node).getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("TotalTemperatureValue"))
                  {
                    totTValue = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("TotalTemperatureUnits"))
                  {
                    totTUnits = ((Element) l4Node).getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("SetupDefaultTurbulence"))
                  {
                    // Only the value on keeps the default turbulence setup; this flag and the
                    // inlet turbulence numbers are stored unconverted.
                    boolean setupTurb = ((Element) l4Node).getAttribute("value").equals("on");

                    _setupDefaultTurbulence = setupTurb;
                  }
                  else if (l4Node.getNodeName().equals("TurbulenceIntensity"))
                  {
                    double ti = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                    _inletTurbIntens = ti;
                  }
                  else if (l4Node.getNodeName().equals("TurbulentViscosityRatio"))
                  {
                    double tvr = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                    _inletTurbVisc = tvr;

                  }

                }

                // All three inlet quantities are converted and stored after the loop even when
                // their elements are missing, so a StagnationInlet element replaces all three
                // fields.
                DoubleWithUnits dwu_superP = new DoubleWithUnits(
                  supersonicPValue,
                  _sim.getUnitsManager().getUnits(supersonicPUnits));

                _inletSuperStatPress = dwu_superP.getRawValue();
                DoubleWithUnits dwu_totP = new DoubleWithUnits(totPValue,
                  _sim.getUnitsManager().getUnits(totPUnits));

                _inletTotPress = dwu_totP.getRawValue();

                DoubleWithUnits dwu_totT = new DoubleWithUnits(totTValue,
                  _sim.getUnitsManager().getUnits(totTUnits));

                _inletTotTemp = dwu_totT.getRawValue();

              } // endif node equals StagnationInlet
              else if (l3Node.getNodeName().equals("PressureOutlet"))
              {
                // The outlet follows the same pattern with static pressure and temperature; its
                // turbulence numbers are again stored unconverted.
                NodeList l3NodeChildren = l3Node.getChildNodes();

                double statPValue = 0.0;
                String statPUnits = new String();

                double statTValue = 0.0;
                String statTUnits = new String();

                for (int n4 = 0; n4 < l3NodeChildren.getLength(); n4++)
                {
                  Node l4Node = l3NodeChildren.item(n4);

                  if (l4Node.getNodeName().equals("StaticPressureValue"))
                  {

                    statPValue = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("StaticPressureUnits"))
                  {
                    statPUnits = ((Element) l4Node).getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("StaticTemperatureValue"))
                  {
                    statTValue = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                  }
                  else if (l4Node.getNodeName().equals("StaticTemperatureUnits"))
                  {
                    statTUnits = ((Element) l4Node).getAttribute("value");
                  }
                  else if (l4Node.getNodeName().equals("TurbulenceIntensity"))
                  {
                    double ti = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                    _outletTurbIntens = ti;
                  }
                  else if (l4Node.getNodeName().equals("TurbulentViscosityRatio"))
                  {
                    double tvr = Double.parseDouble(((Element) l4Node).getAttribute("value"));
                    _outletTurbVisc = tvr;
                  }
                }

                DoubleWithUnits dwu_statP = new DoubleWithUnits(statPValue,
                  _sim.getUnitsManager().getUnits(statPUnits));
                _outletStatPress = dwu_statP.getRawValue();

                DoubleWithUnits dwu_statT = new DoubleWithUnits(statTValue,
                  _sim.getUnitsManager().getUnits(statTUnits));
                _outletStatTemp = dwu_statT.getRawValue();

              } // endif node equals PressureOutlet

            } // end for n3

          } // else if l2Node equal to BoundaryConditionsTurbulence
          else if (l2Node.getNodeName().equals("InitialConditions"))
          {
            // Initial conditions sit directly under this element, whereas the inlet and outlet
            // each have their own child element per boundary.
            NodeList l2NodeChildren = l2Node.getChildNodes();

            double pValue = 0.0;
            String pUnits = new String();

            double tValue = 0.0;
            String tUnits = new String();

            // x,y,z velocity components
            double velX = 0.0;
            double velY = 0.0;
            double velZ = 0.0;

            for (int n3 = 0; n3 < l2NodeChildren.getLength(); n3++)
            {
              Node l3Node = l2NodeChildren.item(n3);

              if (l3Node.getNodeName().equals("StaticPressureValue"))
              {
                pValue = Double.parseDouble(((Element) l3Node).getAttribute("value"));
              }
              else if (l3Node.getNodeName().equals("StaticPressureUnits"))
              {
                pUnits = ((Element) l3Node).getAttribute("value");
              }
              else if (l3Node.getNodeName().equals("StaticTemperatureValue"))
              {
                tValue = Double.parseDouble(((Element) l3Node).getAttribute("value"));
              }
              else if (l3Node.getNodeName().equals("StaticTemperatureUnits"))
              {
                tUnits = ((Element) l3Node).getAttribute("value");
              }
              else if (l3Node.getNodeName().equals("InitialVelocityX"))
              {
                velX = Double.parseDouble(((Element) l3Node).getAttribute("value"));
              }
              else if (l3Node.getNodeName().equals("InitialVelocityY"))
              {
                velY = Double.parseDouble(((Element) l3Node).getAttribute("value"));
              }
              else if (l3Node.getNodeName().equals("InitialVelocityZ"))
              {
                velZ = Double.parseDouble(((Element) l3Node).getAttribute("value"));
              }
              else if (l3Node.getNodeName().equals("TurbulenceIntensity"))
              {
                double ti = Double.parseDouble(((Element) l3Node).getAttribute("value"));
                _initTurbIntens = ti;
              }
              else if (l3Node.getNodeName().equals("TurbulentViscosityRatio"))
              {
                double tvr = Double.parseDouble(((Element) l3Node).getAttribute("value"));
                _initTurbVisc = tvr;
              }

            }

            DoubleWithUnits dwu_p = new DoubleWithUnits(pValue,
              _sim.getUnitsManager().getUnits(pUnits));
            _initStatPress = dwu_p.getRawValue();

            DoubleWithUnits dwu_t = new DoubleWithUnits(tValue,
              _sim.getUnitsManager().getUnits(tUnits));

            _initStatTemp = dwu_t.getRawValue();
            // All three velocity components are written, so a missing component becomes 0.0 rather
            // than keeping an earlier value; they are stored without unit conversion.
            _initVelocity.set(0, velX);
            _initVelocity.set(1, velY);
            _initVelocity.set(2, velZ);

          } // else if l2Node equal to InitialConditions
          else if (l2Node.getNodeName().equals("FlowAxis"))
          {
            // FlowAxis, SymmetryAxis and MeshArrangement are single global strings stored
            // verbatim; a repeated element overwrites the earlier one.
            String axis = ((Element) l2Node).getAttribute("value");
            _flowAxis = axis;
          }
          else if (l2Node.getNodeName().equals("SymmetryAxis"))
          {
            String axis = ((Element) l2Node).getAttribute("value");
            _symmetryAxis = axis;
          }
          else if (l2Node.getNodeName().equals("MeshArrangement"))
          {
            String ma = ((Element) l2Node).getAttribute("value");
            _meshArrangement = ma;
          }

        }  // end for n2

      }  // end for n1
    } // end try
    catch (Exception e)
    {
      // Every failure while parsing or reading values ends here as a NeoException whose message
      // names the file path.
      throw new NeoException("Problem reading .trbw file: " + _file);
    }
  } // end loadFile   

  /**
   * Returns the stored vector itself, so changes made by the caller show up in this parser; the
   * other getters that return a field directly behave the same way.
   */
  public Vector<Integer> getNumberOfBlades()
  {
    return _numberOfBlades;
  }

  public Vector<String> getInletBoundaryFiles()
  {
    return _inletBoundaryFiles;
  }

  public Vector<String> getExitBoundaryFiles()
  {
    return _exitBoundaryFiles;
  }

  public String getHubBoundaryFile()
  {
    return _hubBoundaryFile;
  }

  public String getShroudBoundaryFile()
  {
    return _shroudBoundaryFile;
  }

  public Vector<Double> getHubSpacing()
  {
    return _hubSpacing;
  }

  public Vector<Double> getShroudSpacing()
  {
    return _shroudSpacing;
  }

  /**
   * False means the file's Meshing element had the value on.
   */
  public boolean getGenerateVolume()
  {
    return _generateVolume;
  }

  public int getNumberOfStreamlines()
  {
    return _numberOfStreamlines;
  }

  public Vector<Boolean> getIsStageRotating()
  {
    return _isStageRotating;
  }

  public Vector<Boolean> getIsHubRotating()
  {
    return _isHubRotating;
  }

  public Vector<Boolean> getIsShroudRotating()
  {
    return _isShroudRotating;
  }

  /**
   * Holds raw values built from RPMValue and RPMUnits, or 10000.0 for rows without them.
   */
  public Vector<Double> getRpmValue()
  {
    return _rpmValue;
  }

  public Vector<String> getBladeGeometryUnits()
  {
    return _bladeGeometryUnits;
  }

  // returns the current volume meshing model string
  public String getVolumeMeshModel()
  {
    return _volumeMeshingModel;
  }

  // returns a Vector object that contains the "on" optional meshing models
  public Vector<String> getOptionalMeshingModels()
  {
    return _optionalMeshingModels;
  }

  public double getInitStatPress()
  {
    return _initStatPress;
  }

  public double getInitStatTemp()
  {
    return _initStatTemp;
  }

  /**
   * Holds three entries, x, y and z, once loadFile has run with at least one row; otherwise it is
   * empty.
   */
  public Vector<Double> getInitVelocity()
  {
    return _initVelocity;
  }

  public double getInletSuperStatPress()
  {
    return _inletSuperStatPress;
  }

  public double getInletTotPress()
  {
    return _inletTotPress;
  }

  public double getInletTotTemp()
  {
    return _inletTotTemp;
  }

  public double getOutletStatPress()
  {
    return _outletStatPress;
  }

  public double getOutletStatTemp()
  {
    return _outletStatTemp;
  }

  public double getInletTurbIntens()
  {
    return _inletTurbIntens;
  }

  public double getInletTurbVisc()
  {
    return _inletTurbVisc;
  }

  public double getOutletTurbIntens()
  {
    return _outletTurbIntens;
  }

  public double getOutletTurbVisc()
  {
    return _outletTurbVisc;
  }

  public double getInitTurbIntens()
  {
    return _initTurbIntens;
  }

  public double getInitTurbVisc()
  {
    return _initTurbVisc;
  }

  public boolean getSetupDefaultTurbulence()
  {
    return _setupDefaultTurbulence;
  }

  /**
   * Builds a new vector of four-element arrays, one per row up to _numberOfBladeRows, copying the
   * current values. Changes to the returned arrays therefore do not reach the parser.
   */
  public Vector<Double[]> getDSValues()
  {

    Vector<Double[]> dsValues = new Vector<Double[]>();

    for (int i = 0; i < _numberOfBladeRows; i++)
    {
      Double[] bladeDSValue = new Double[4];

      Vector<Double> vectorValues = _dsValues.get(i);

      for (int j = 0; j < 4; j++)
      {

        bladeDSValue[j] = vectorValues.get(j);
      }

      dsValues.add(i, bladeDSValue);

    }

    return dsValues;
  }

  /**
   * Copies the four use-default flags of each row in the same way as getDSValues.
   */
  public Vector<Boolean[]> getDSDefaults()
  {

    Vector<Boolean[]> dsDefaults = new Vector<Boolean[]>();

    for (int i = 0; i < _numberOfBladeRows; i++)
    {
      Boolean[] bladeDSDefaults = new Boolean[4];

      Vector<Boolean> vectorDefaults = _dsDefaults.get(i);

      for (int j = 0; j < 4; j++)
      {

        bladeDSDefaults[j] = vectorDefaults.get(j);
      }

      dsDefaults.add(i, bladeDSDefaults);

    }

    return dsDefaults;
  }

  /**
   * Copies five point counts per row into new arrays. This relies on each inner vector having at
   * least five entries, which the defaults in loadFile provide.
   */
  public Vector<Integer[]> getIXValues()
  {

    Vector<Integer[]> ixValues = new Vector<Integer[]>();

    for (int i = 0; i < _numberOfBladeRows; i++)
    {
      Integer[] bladeIXValue = new Integer[5];

      Vector<Integer> vectorValues = _ixValues.get(i);

      for (int j = 0; j < 5; j++)
      {

        bladeIXValue[j] = vectorValues.get(j);
      }

      ixValues.add(i, bladeIXValue);

    }

    return ixValues;
  }

  /**
   * Copies the five IX use-default flags per row into new arrays.
   */
  public Vector<Boolean[]> getIXDefaults()
  {

    Vector<Boolean[]> ixDefaults = new Vector<Boolean[]>();

    for (int i = 0; i < _numberOfBladeRows; i++)
    {
      Boolean[] bladeIXDefaults = new Boolean[5];

      Vector<Boolean> vectorDefaults = _ixDefaults.get(i);

      for (int j = 0; j < 5; j++)
      {

        bladeIXDefaults[j] = vectorDefaults.get(j);
      }

      ixDefaults.add(i, bladeIXDefaults);

    }

    return ixDefaults;
  }

  /**
   * Copies the five JY point counts per row, mirroring getIXValues.
   */
  public Vector<Integer[]> getJYValues()
  {

    Vector<Integer[]> jyValues = new Vector<Integer[]>();

    for (int i = 0; i < _numberOfBladeRows; i++)
    {
      Integer[] bladeJYValue = new Integer[5];

      Vector<Integer> vectorValues = _jyValues.get(i);

      for (int j = 0; j < 5; j++)
      {

        bladeJYValue[j] = vectorValues.get(j);
      }

      jyValues.add(i, bladeJYValue);

    }

    return jyValues;
  }

  /**
   * Copies the five JY use-default flags per row into new arrays.
   */
  public Vector<Boolean[]> getJYDefaults()
  {

    Vector<Boolean[]> jyDefaults = new Vector<Boolean[]>();

    for (int i = 0; i < _numberOfBladeRows; i++)
    {
      Boolean[] bladeJYDefaults = new Boolean[5];

      Vector<Boolean> vectorDefaults = _jyDefaults.get(i);

      for (int j = 0; j < 5; j++)
      {

        bladeJYDefaults[j] = vectorDefaults.get(j);
      }

      jyDefaults.add(i, bladeJYDefaults);

    }

    return jyDefaults;
  }

  /**
   * Computed on demand from _bladeGeometryFiles rather than stored: one flag per blade, true when
   * that blade has a non-empty file name. For a row holding "", null and "b3.dat", the result is
   * false, false, true. The row count comes from the vector size, not from _numberOfBladeRows.
   */
  public Vector<Boolean[]> getUseFileOrRegions()
  {

    Vector<Boolean[]> useFileOrRegion = new Vector<Boolean[]>();

    // a blade uses a file when its geometry file name is not empty
    for (int i = 0; i < _bladeGeometryFiles.size(); i++)
    {
      Vector<String> filesVector = _bladeGeometryFiles.get(i);
      Boolean[] useFileOrRegionArray = new Boolean[filesVector.size()];
      for (int j = 0; j < filesVector.size(); j++)
      {
        if (filesVector.get(j) == null || filesVector.get(j).length() == 0)
        {
          useFileOrRegionArray[j] = false;
        }
        else
        {
          useFileOrRegionArray[j] = true;
        }

      }
      useFileOrRegion.add(i, useFileOrRegionArray);
    }

    return useFileOrRegion;
  }

  /**
   * Raw numbers from the ZINO value attributes, default 0.5; getZINODefaults tells whether the
   * default is meant instead.
   */
  public Vector<Double> getZINOValues()
  {
    return _zinoValues;
  }

  public Vector<Boolean> getZINODefaults()
  {
    return _zinoDefaults;
  }

  public Vector<Double> getZEXOValues()
  {
    return _zexoValues;
  }

  public Vector<Boolean> getZEXODefaults()
  {
    return _zexoDefaults;
  }

  public Vector<Boolean> getDynamicMeshing()
  {
    return _dynamicMeshing;
  }

  public Vector<String> getGridTypes()
  {
    return _gridTypes;
  }

  public Vector<Integer> getMakeClearanceGrids()
  {
    return _makeClearanceGrids;
  }

  public Vector<Integer> getClearanceDefinitionTypes()
  {
    return _clearanceDefinitionTypes;
  }

  public Vector<Double> getClearanceSpacingValues()
  {
    return _clearanceSpacingValues;
  }

  public Vector<String> getClearanceBndyFiles()
  {
    return _clearanceBndyFiles;
  }

  public Vector<Integer> getNumClearanceStreamlines()
  {
    return _numClearanceStreamlines;
  }

  public String getFlowAxis()
  {
    return _flowAxis;
  }

  public String getSymmetryAxis()
  {
    return _symmetryAxis;
  }

  public String getMeshArrangement()
  {
    return _meshArrangement;
  }

  public Vector<Double> getLinearSpacing()
  {
    return _linearSpacing;
  }

  public Vector<Integer> getDynamicMeshingIterations()
  {
    return _dynamicMeshingIterations;
  }

  /**
   * Returns the blade-row count read from NumberOfBladeRows.
   */
  public int getNumberOfStages()
  {
    return _numberOfBladeRows;
  }

  /**
   * Copies each row's region indices into an array sized to that row, so rows can differ in
   * length. Entries are -1 for no region, or null where growth skipped a blade.
   */
  public Vector<Integer[]> getSurfaceRepRegions()
  {

    Vector<Integer[]> surfaceRepRegions = new Vector<Integer[]>();

    for (int i = 0; i < _surfaceRepRegions.size(); i++)
    {

      Vector<Integer> regionsVector = _surfaceRepRegions.get(i);
      Integer[] regionsArray = new Integer[regionsVector.size()];
      for (int j = 0; j < regionsVector.size(); j++)
      {
        regionsArray[j] = regionsVector.get(j);
      }
      surfaceRepRegions.add(i, regionsArray);
    }

    return surfaceRepRegions;
  }

  /**
   * Copies each row's file names into an array; both empty strings and null mean the blade has no
   * file.
   */
  public Vector<String[]> getBladeGeometryFiles()
  {

    Vector<String[]> bladeGeometryFiles = new Vector<String[]>();

    for (int i = 0; i < _bladeGeometryFiles.size(); i++)
    {
      Vector<String> bladeRowFilesVector = _bladeGeometryFiles.get(i);
      String[] bladeRowFilesArray = new String[bladeRowFilesVector.size()];
      for (int j = 0; j < bladeRowFilesVector.size(); j++)
      {
        bladeRowFilesArray[j] = bladeRowFilesVector.get(j);
      }
      bladeGeometryFiles.add(i, bladeRowFilesArray);
    }

    return bladeGeometryFiles;
  }

  /**
   * Copies the hub flags per row. An empty row vector first gets a false added to the stored
   * vector itself, so each returned array has at least one element; entries left null by growth
   * are copied as null.
   */
  public Vector<Boolean[]> getUseHubOpen()
  {
    Vector<Boolean[]> useOpenHub = new Vector<Boolean[]>();

    for (int i = 0; i < _useHubOpen.size(); i++)
    {
      Vector<Boolean> bladeRowUseOpenHubVector = _useHubOpen.get(i);
      if (bladeRowUseOpenHubVector.size() == 0)
      {
        bladeRowUseOpenHubVector.add(0, false);
      }
      Boolean[] bladeRowUseOpenHubArray = new Boolean[bladeRowUseOpenHubVector
        .size()];
      for (int j = 0; j < bladeRowUseOpenHubVector.size(); j++)
      {
        bladeRowUseOpenHubArray[j] = bladeRowUseOpenHubVector.get(j);
      }
      useOpenHub.add(i, bladeRowUseOpenHubArray);
    }

    return useOpenHub;
  }

  /**
   * Works like getUseHubOpen for the shroud flags, including the in-place false added for an empty
   * row.
   */
  public Vector<Boolean[]> getUseShroudOpen()
  {
    Vector<Boolean[]> useOpenShroud = new Vector<Boolean[]>();

    for (int i = 0; i < _useShroudOpen.size(); i++)
    {
      Vector<Boolean> bladeRowUseOpenShroudVector = _useShroudOpen.get(i);
      if (bladeRowUseOpenShroudVector.size() == 0)
      {
        bladeRowUseOpenShroudVector.add(0, false);
      }
      Boolean[] bladeRowUseOpenShroudArray = new Boolean[bladeRowUseOpenShroudVector
        .size()];
      for (int j = 0; j < bladeRowUseOpenShroudVector.size(); j++)
      {
        bladeRowUseOpenShroudArray[j] = bladeRowUseOpenShroudVector.get(j);
      }
      useOpenShroud.add(i, bladeRowUseOpenShroudArray);
    }

    return useOpenShroud;
  }

}
