/*
 * Builds the lists of importable CAD file types for a simulation and maps file extensions to
 * format keys. A constructor fixes which optional groups are merged in: tessellated, CAD client,
 * PLM and faceted. The first call to getExtensionsByType, getExtensions or getDescriptions asks
 * the simulation once for its translatable formats and caches the merged set in _allFormats. Those
 * three methods test the same fixed sequence of format keys, so entry i of each result describes
 * the same format. getFileType works the other way, turning one file's extension into a key, and
 * does not load the format lists itself.
 */
package star.common;

import java.io.File;
import java.util.Vector;

import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Initialize a set of supported CAD formats 
 *
 */
public class CadImportExtensions 
{
    /**
     * Only getSupportedFileTypes uses this, so the simulation must be able to load meshing and run
     * the format query when the first list is requested.
     */
    private Simulation     _sim;
    /**
     * The four flags are fixed by the constructor and decide which response lists
     * getSupportedFileTypes reads and merges; a flag left false leaves its list untouched.
     */
    private boolean        _includeTessellatedFormats;
    private boolean        _includeCadClientsFormats;
    private boolean        _includePLMFormats;
    private boolean        _include3DCadFacetedFormats;

    /**
     * Stays null until getSupportedFileTypes runs, and that null is the test for whether the
     * simulation still has to be queried; getCadFormats returns null before then.
     */
    private Vector<String> _cadFormats = null;
    /**
     * Filled only when the matching flag is set and the load has run, so getTessellatedFormats
     * returns null when tessellated formats were not requested.
     */
    private Vector<String> _plmFormats = null;
    private Vector<String> _tessFormats = null;
    /**
     * Start empty rather than null so the merge loops, the catanalysis checks in getFileType and
     * getExtensions, and getCadClientFormats work before a load or without the matching flag.
     */
    private Vector<String> _cadClientFormats = new Vector<String>(); 
    private Vector<String> _facetedFormats = new Vector<String>();
    /**
     * Union of every requested group, built from a copy of _cadFormats so additions never change
     * the list returned by getCadFormats; every format check in the list-building methods reads
     * this.
     */
    private Vector<String> _allFormats = null;

    /**
     * With only a simulation, no optional group is merged and just the formats the simulation
     * reports as translatable are used.
     */
    public CadImportExtensions(Simulation sim)
    {
        _sim = sim;
        _includeTessellatedFormats = false;
        _includeCadClientsFormats = false;
        _includePLMFormats = false;
        _include3DCadFacetedFormats = false;
    }


    public CadImportExtensions(Simulation sim, boolean includeTessellatedFormats)
    {
        _sim = sim;
        _includeTessellatedFormats = includeTessellatedFormats;
        _includeCadClientsFormats = false;
        _includePLMFormats = false;
        _include3DCadFacetedFormats = false;
    }


    public CadImportExtensions(Simulation sim, boolean includeTessellatedFormats, boolean includeCadClientsFormats)
    {
        _sim = sim;
        _includeTessellatedFormats = includeTessellatedFormats;
        _includeCadClientsFormats = includeCadClientsFormats;
        _includePLMFormats = false;
        _include3DCadFacetedFormats = false;
    }


    public CadImportExtensions(Simulation sim, boolean includeTessellatedFormats, boolean includeCadClientsFormats, 
        boolean includePLMFormats)
    {
        _sim = sim;
        _includeTessellatedFormats = includeTessellatedFormats;
        _includeCadClientsFormats = includeCadClientsFormats;
        _includePLMFormats = includePLMFormats;
        _include3DCadFacetedFormats = false;
    }


    /**
     * Each shorter constructor is this one with the trailing flags set to false, in the order
     * tessellated, CAD client, PLM, faceted.
     */
    public CadImportExtensions(Simulation sim, boolean includeTessellatedFormats, boolean includeCadClientsFormats, 
        boolean includePLMFormats, boolean include3DCadFacetedFormats)
    {
        _sim = sim;
        _includeTessellatedFormats = includeTessellatedFormats;
        _includeCadClientsFormats = includeCadClientsFormats;
        _includePLMFormats = includePLMFormats;
        _include3DCadFacetedFormats = include3DCadFacetedFormats;
    }


    /**
     * Null until one of the list-building methods has triggered the load.
     */
    public Vector<String> getCadFormats()
    {
        return _cadFormats;
    }


    public Vector<String> getTessellatedFormats()
    {
        return _tessFormats;
    }


    /**
     * Holds the native formats from CadClientInfo only after a load with the client flag set;
     * otherwise it is the empty vector set at construction.
     */
    public Vector<String> getCadClientFormats()
    {
        return _cadClientFormats;
    }


    /**
     * Each label is looked up through Localizer by its key once, when the class initializes;
     * getDescriptions adds them in the order of its format checks.
     */
    @StarField("Parasolid Transmit Files")
    private static final String XT_FILES_LABEL = Localizer.getField("XT_FILES_LABEL");

    @StarField("IGES Files")
    private static final String IGES_FILES_LABEL = Localizer.getField("IGES_FILES_LABEL");

    @StarField("STEP Files")
    private static final String STEP_FILES_LABEL = Localizer.getField("STEP_FILES_LABEL");

    @StarField("CATIA V4 Files")
    private static final String CATIAV4_FILES_LABEL = Localizer.getField("CATIAV4_FILES_LABEL");

    @StarField("CATIA V5 Files")
    private static final String CATIAV5_FILES_LABEL = Localizer.getField("CATIAV5_FILES_LABEL");

    @StarField("SolidWorks Files")
    private static final String SOLIDWORKS_FILES_LABEL = Localizer.getField("SOLIDWORKS_FILES_LABEL");

    @StarField("Pro/ENGINEER Files")
    private static final String PROE_FILES_LABEL = Localizer.getField("PROE_FILES_LABEL");

    @StarField("${Branding.COMPANY_NAME} NX Files")
    private static final String NX_FILES_LABEL = Localizer.getField("NX_FILES_LABEL");

    @StarField("Autodesk Inventor Files")
    private static final String INVENTOR_FILES_LABEL = Localizer.getField("INVENTOR_FILES_LABEL");

    @StarField("VDA Files")
    private static final String VDA_FILES_LABEL = Localizer.getField("VDA_FILES_LABEL");

    @StarField("CATIA CGR Files")
    private static final String CGR_FILES_LABEL = Localizer.getField("CGR_FILES_LABEL");

    @StarField("Universal 3D")
    private static final String U3D_FILES_LABEL = Localizer.getField("U3D_FILES_LABEL");

    @StarField("Industry Foundation Classes")
    private static final String IFC_FILES_LABEL = Localizer.getField("IFC_FILES_LABEL");

    @StarField("3D XML")
    private static final String THREEDXML_FILES_LABEL = Localizer.getField("THREEDXML_FILES_LABEL");

    @StarField("Rhino Files")
    private static final String RHINO_FILES_LABEL = Localizer.getField("RHINO_FILES_LABEL");

    @StarField("SpaceClaim Files")
    private static final String SPACECLAIM_FILES_LABEL = Localizer.getField("SPACECLAIM_FILES_LABEL");

    @StarField("ACIS Files")
    private static final String ACIS_FILES_LABEL = Localizer.getField("ACIS_FILES_LABEL");

    @StarField("Solid Edge Files")
    private static final String SOLID_EDGE_FILES_LABEL = Localizer.getField("SOLID_EDGE_FILES_LABEL");

    @StarField("PLMXML")
    private static final String PLMXML_FILES_LABEL = Localizer.getField("PLMXML_FILES_LABEL");

    @StarField("Stereolithography files")
    private static final String STL_FILES_LABEL = Localizer.getField("STL_FILES_LABEL");

    @StarField("STAR-CD pro-STAR Surface Mesh")
    private static final String PROSTAR_FILES_LABEL = Localizer.getField("PROSTAR_FILES_LABEL");


    /**
     * Runs the query at most once per instance: later calls see a non-null _cadFormats and return
     * at once.
     */
    private void getSupportedFileTypes()
    {
        if (_cadFormats == null)
        {
            // Meshing is loaded before the command runs; the one response carries every group,
            // read by name as cadFormats, tessFormats, facetedFormats and plmFormats.
            _sim.loadMeshing();
            NeoProperty response = _sim.execute("GetTranslatableCadFormats");
            _cadFormats = response.getVector("cadFormats");
            if (_includeTessellatedFormats)
                _tessFormats = response.getVector("tessFormats");
            if (_includeCadClientsFormats)
            {
                // Client formats come from CadClientInfo, not from the simulation response.
                CadClientInfo info = CadClientInfo.getInfo();
                _cadClientFormats = info.getNativeFormats();
            }
            if (_include3DCadFacetedFormats)
                _facetedFormats = response.getVector("facetedFormats");

            // Copying keeps _cadFormats exactly as the simulation returned it; the list builders
            // below only test membership in _allFormats, so the merge order does not affect their
            // output order.
            _allFormats = new Vector<String>(_cadFormats);

            if (_includePLMFormats)
            {
                _plmFormats = response.getVector("plmFormats");
                // PLM and faceted entries are checked against the merged list so far, while the
                // tessellated and client loops below check only _cadFormats.
                for (String f : _plmFormats)
                    if (!_allFormats.contains(f))
                        _allFormats.addElement(f);
            }

            if (_includeTessellatedFormats)
            {
                for (String f : _tessFormats)
                    if (!_cadFormats.contains(f))
                        _allFormats.addElement(f);
            }

            if (_includeCadClientsFormats)
            {
                for (String f : _cadClientFormats)
                    if (!_cadFormats.contains(f))
                        _allFormats.addElement(f);
            }


            if (_include3DCadFacetedFormats)
            {
                for (String f : _facetedFormats)
                    if (!_allFormats.contains(f))
                        _allFormats.addElement(f);
            }
        }
    }


    /**
     * Maps a file's extension, compared without case, to the key used in _allFormats; an extension
     * of X_T lowers to x_t and returns xt. Extensions with no rule come back lowercased as they
     * are, so vda, 3dxml and scdoc already equal their keys, while xml is returned as xml rather
     * than plmxml.
     */
    public String getFileType(File file)
    {
        String extension = NeoFileUtils.getExtension(file).toLowerCase();

        if (extension.equals("x_t") || extension.equals("x_b") || extension.equals("xmt_txt") || extension.equals("xmt_bin"))
            return "xt";

        if (extension.equals("iges") || extension.equals("igs"))
            return "iges";

        if (extension.equals("ifc"))
            return "ifc";

        if (extension.equals("cgr"))
            return "cgr";

        if (extension.equals("step") || extension.equals("stp")) 
            return "step";

        if (extension.equals("model") || extension.equals("exp") || extension.equals("session"))
            return "catiav4";

        if (extension.equals("catpart") || extension.equals("catproduct"))
            return "catiav5";

        // catanalysis counts as CATIA V5 only when the client formats include catiav5, which needs
        // the client flag and a completed load; otherwise it falls through and is returned as
        // catanalysis.
        if (extension.equals("catanalysis") && _cadClientFormats.contains("catiav5"))
            return "catiav5";

        if (extension.equals("sldprt") || extension.equals("sldasm"))
            return "solidworks";

        // asm and prt are each shared by two formats, so the file itself is checked through
        // CadClientInfo: PTC files go to proe, other asm files to solidedge and other prt files to
        // nx.
        if (extension.equals("asm"))
        {
            if (CadClientInfo.getInfo().isPtc(file))
                return "proe";
            else
                return "solidedge";
        }

        if (extension.equals("prt"))
        {
            if (CadClientInfo.getInfo().isPtc(file))
                return "proe";
            else
                return "nx";
        }

        if (extension.equals("ipt") || extension.equals("iam"))
            return "inventor";

        if (extension.equals("u3d") || extension.equals("pdf"))
            return "u3d";

        if (extension.equals("3dm"))
            return "rhino";

        if (extension.equals("sat") || extension.equals("sab"))
            return "acis";

        if (extension.equals("par"))
            return "solidedge";

        if (extension.equals("dbs"))
            return "dbs";

        if (extension.equals("stl"))
            return "stl";

        return extension;
    }


    /**
     * Returns one extension group per available format, in the same order as getExtensions and
     * getDescriptions, so index i of each result names the same format. Unlike getExtensions, the
     * CATIA V5 group always lists catanalysis.
     */
    public Vector<Vector<String>> getExtensionsByType()
    {
        // Loads and caches the format lists on first use, so _allFormats is set before the checks
        // below.
        this.getSupportedFileTypes();

        Vector<Vector<String>> extensionsByType = new Vector<Vector<String>>();

        if (_allFormats.contains("xt"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("x_t");
            extensions.add("x_b");
            extensions.add("xmt_txt");
            extensions.add("xmt_bin");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("iges"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("iges");
            extensions.add("igs");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("step"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("step");
            extensions.add("stp");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("catiav4"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("model");
            extensions.add("exp");
            extensions.add("session");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("catiav5"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("catpart");
            extensions.add("catproduct");
            extensions.add("catanalysis");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("solidworks"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("sldprt");
            extensions.add("sldasm");
            extensionsByType.add(extensions);
        }

        // prt is listed under both proe and nx, and asm under both proe and solidedge, so one
        // extension can appear in more than one group.
        if (_allFormats.contains("proe"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("prt");
            extensions.add("asm");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("nx"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("prt");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("inventor"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("ipt");
            extensions.add("iam");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("vda"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("vda");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("cgr"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("cgr");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("u3d"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("u3d");
            extensions.add("pdf");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("ifc"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("ifc");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("3dxml"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("3dxml");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("rhino"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("3dm");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("scdoc"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("scdoc");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("acis"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("sat");
            extensions.add("sab");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("solidedge"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("par");
            extensions.add("asm");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("plmxml"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("xml");
            extensions.add("plmxml");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("dbs"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("dbs");
            extensionsByType.add(extensions);
        }

        if (_allFormats.contains("stl"))
        {
            Vector<String> extensions = new Vector<String>();
            extensions.add("stl");
            extensionsByType.add(extensions);
        }

        return extensionsByType;
    }


    /**
     * Each entry is one comma-separated string for a format, such as iges, igs, giving one element
     * per available format.
     */
    public String[] getExtensions()
    {
        this.getSupportedFileTypes();

        Vector<String> extensions = new Vector<String>();

        if (_allFormats.contains("xt"))
            extensions.add(new String("x_t, x_b, xmt_txt, xmt_bin"));

        if (_allFormats.contains("iges"))
            extensions.add(new String("iges, igs"));

        if (_allFormats.contains("step"))
            extensions.add(new String("step, stp"));

        if (_allFormats.contains("catiav4"))
            extensions.add(new String("model, exp, session"));

        if (_allFormats.contains("catiav5"))
        {
            // catanalysis is offered only when the CAD client reports catiav5, matching the rule
            // in getFileType.
            if (_cadClientFormats.contains("catiav5"))
                extensions.add(new String("catpart, catproduct, catanalysis"));
            else
                extensions.add(new String("catpart, catproduct"));
        }

        if (_allFormats.contains("solidworks"))
            extensions.add(new String("sldprt, sldasm"));

        if (_allFormats.contains("proe"))
            extensions.add(new String("prt, asm"));

        if (_allFormats.contains("nx"))
            extensions.add(new String("prt"));

        if (_allFormats.contains("inventor"))
            extensions.add(new String("ipt, iam"));

        if (_allFormats.contains("vda"))
            extensions.add(new String("vda"));

        if (_allFormats.contains("cgr"))
            extensions.add(new String("cgr"));

        if (_allFormats.contains("u3d"))
            extensions.add(new String("u3d, pdf"));

        if (_allFormats.contains("ifc"))
            extensions.add(new String("ifc"));

        if (_allFormats.contains("3dxml"))
            extensions.add(new String("3dxml"));

        if (_allFormats.contains("rhino"))
            extensions.add(new String("3dm"));

        if (_allFormats.contains("scdoc"))
            extensions.add(new String("scdoc"));

        if (_allFormats.contains("acis"))
            extensions.add(new String("sat, sab"));

        if (_allFormats.contains("solidedge"))
            extensions.add(new String("par, asm"));

        if (_allFormats.contains("plmxml"))
            extensions.add(new String("xml, plmxml"));

        if (_allFormats.contains("dbs"))
            extensions.add(new String("dbs"));

        if (_allFormats.contains("stl"))
            extensions.add(new String("stl"));

        return extensions.toArray(new String[0]);
    }


    /**
     * Returns localized labels in the same order as getExtensions; if only xt and step are
     * available, index 0 is the Parasolid label and index 1 the STEP label.
     */
    public String[] getDescriptions()
    {
        this.getSupportedFileTypes();

        Vector<String> descriptions = new Vector<String>();

        if (_allFormats.contains("xt"))
            descriptions.add(XT_FILES_LABEL);

        if (_allFormats.contains("iges"))
            descriptions.add(IGES_FILES_LABEL);

        if (_allFormats.contains("step"))
            descriptions.add(STEP_FILES_LABEL);

        if (_allFormats.contains("catiav4"))
            descriptions.add(CATIAV4_FILES_LABEL);

        if (_allFormats.contains("catiav5"))
            descriptions.add(CATIAV5_FILES_LABEL);

        if (_allFormats.contains("solidworks"))
            descriptions.add(SOLIDWORKS_FILES_LABEL);

        if (_allFormats.contains("proe"))
            descriptions.add(PROE_FILES_LABEL);

        if (_allFormats.contains("nx"))
            descriptions.add(NX_FILES_LABEL);

        if (_allFormats.contains("inventor"))
            descriptions.add(INVENTOR_FILES_LABEL);

        if (_allFormats.contains("vda"))
            descriptions.add(VDA_FILES_LABEL);

        if (_allFormats.contains("cgr"))
            descriptions.add(CGR_FILES_LABEL);

        if (_allFormats.contains("u3d"))
            descriptions.add(U3D_FILES_LABEL);

        if (_allFormats.contains("ifc"))
            descriptions.add(IFC_FILES_LABEL);

        if (_allFormats.contains("3dxml"))
            descriptions.add(THREEDXML_FILES_LABEL);

        if (_allFormats.contains("rhino"))
            descriptions.add(RHINO_FILES_LABEL);

        if (_allFormats.contains("scdoc"))
            descriptions.add(SPACECLAIM_FILES_LABEL);

        if (_allFormats.contains("acis"))
            descriptions.add(ACIS_FILES_LABEL);

        if (_allFormats.contains("solidedge"))
            descriptions.add(SOLID_EDGE_FILES_LABEL);

        if (_allFormats.contains("plmxml"))
            descriptions.add(PLMXML_FILES_LABEL);

        // The dbs format is labelled with the pro-STAR surface mesh text.
        if (_allFormats.contains("dbs"))
            descriptions.add(PROSTAR_FILES_LABEL);

        if (_allFormats.contains("stl"))
            descriptions.add(STL_FILES_LABEL);

        return descriptions.toArray(new String[0]);
    }


    /**
     * Fixed list that neither loads the supported formats nor depends on the flags; each call
     * returns a new vector.
     */
    public Vector<String> getExtensionsTessellationOnly()
    {
        Vector<String> extensions = new Vector<String>();
        
        extensions.add(new String("dbs"));
        extensions.add(new String("stl"));
        extensions.add(new String("cgr"));

        return extensions;
    }
}
