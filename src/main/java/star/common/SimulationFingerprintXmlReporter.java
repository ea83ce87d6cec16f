/*
 * Builds an XML summary of a simulation and writes it to a file. A public report call may first
 * record a replay line in the simulation journal. writeReport then creates a fresh DOM document in
 * the shared field, asks each create...Node method for one section, and serializes the tree with
 * two-space indentation. The node-building methods all use that field, so they only work after
 * writeReport has set it. addChildrenNode and summarizeProperties walk the simulation's object
 * tree recursively and turn bean properties into elements whose names pass through trimForXml.
 */
package star.common;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournal;
import star.base.neo.NeoMessageProcessor;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.StringHelper;
import star.base.neo.SummaryReportFilter;
import star.base.neo.SummaryReportLocalizedVariables;

public class SimulationFingerprintXmlReporter extends SummaryReportLocalizedVariables {
	/**
	 * The DOM tree being built. Each writeReport call replaces it, and every node-building method
	 * reads it.
	 */
	private Document document;

	/**
	 * Turns arbitrary text into an element name, since XML names may not start with a digit. It
	 * drops whitespace and every character outside letters, digits and underscore, then spells out
	 * a leading digit. Example: "3D Mesh" becomes "3DMesh", then "ThreeDMesh"; "Summary Report"
	 * becomes "SummaryReport".
	 */
	private String trimForXml(String string)
	{
		String s = string.replaceAll("\\s+", "");  // remove whitespace
		s = s.replaceAll("\\W+", "");  // remove non-Word characters
		
		// Text made only of dropped characters ends up empty and is returned as is. Callers either
		// skip it or let createElement fail.
		if (s != null && s.length() > 0) {
			// convert first character from digit to word
			try {
				// Parsing just the first character throws NumberFormatException for anything but a
				// digit, which leaves s unchanged.
				Integer val = Integer.valueOf(s.substring(0, 1));
				
				String firstLetter = "";
				switch (val) {
				case 0:
					firstLetter = "Zero";
					break;
				case 1:
					firstLetter = "One";
					break;
				case 2:
					firstLetter = "Two";
					break;
				case 3:
					firstLetter = "Three";
					break;
				case 4:
					firstLetter = "Four";
					break;
				case 5:
					firstLetter = "Five";
					break;
				case 6:
					firstLetter = "Six";
					break;
				case 7:
					firstLetter = "Seven";
					break;
				case 8:
					firstLetter = "Eight";
					break;
				case 9:
					firstLetter = "Nine";
					break;
				default:
					firstLetter = "";
				}

				s = firstLetter + s.substring(1);
				
			} catch (NumberFormatException e) {
				// this is ok. it's not a digit
			}
		}	

		return s;
	}
	
	/**
	 * The text the message processor produces for the property is used as both value and
	 * presentation value.
	 */
	private Element createNodeProperty(String nodeName, NeoProperty np) {
		NeoMessageProcessor processor = new NeoMessageProcessor(np);
		String nodeValue = processor.getInfoMessage().trim();
		return createNodeProperty(nodeName, nodeValue);	
	}
	
	private Element createNodeProperty(String nodeName, double value) {
		return createNodeProperty(nodeName, new Double(value).toString());
	}	
	
	private Element createNodeProperty(String nodeName, int value) {
		return createNodeProperty(nodeName, new Integer(value).toString());
	}
	
	/**
	 * The raw name doubles as the presentation name, and the value doubles as the presentation
	 * value.
	 */
	private Element createNodeProperty(String nodeName, String nodeValue) {
		return createNodeProperty(nodeName, nodeName, nodeValue, nodeValue);
	}

	/**
	 * Builds <Name PresentationName=.. PresentationValue=..>value</Name>, and only the element
	 * name is trimmed. If any step throws, for example createElement rejecting an empty name, a
	 * bare element named ErrorNode is returned instead, so one bad property never aborts the
	 * report.
	 */
	private Element createNodeProperty(String nodeName, String presentationName,
			String nodeValue, String presentationValue) {
		try {
			Text text = document.createTextNode(nodeValue);
			Element e = document.createElement(trimForXml(nodeName));
			e.appendChild(text);
			e.setAttribute("PresentationName", presentationName);
			e.setAttribute("PresentationValue", presentationValue);
			return e;
		} catch (Throwable t) {
			// any failure is reported as an error node
		}
		return document.createElement("ErrorNode");
	}

	/**
	 * Generates a summary report for sim2 (the current simulation) which will reside in
	 * a temporary file. indentation = "yes"
	 * 
	 * @param sim2
	 *            Simulation for which to generate a report.
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 */
	public File report(Simulation sim2) throws IOException,
			ParserConfigurationException, TransformerException {
		// The temporary file is deleted when the JVM exits, so callers must read or copy it before
		// then. This overload records nothing in the journal.
		File f = File.createTempFile("report", ".xml");
		writeReport(sim2, f);
		f.deleteOnExit();

		return f;
	}

	/**
	 * Make a report of this file.
	 *
	 * @param sim2
	 *            Simulation for which to generate a report.
	 * @param f
	 *            File into which the report will be written.
	 * @throws ParserConfigurationException 
	 * @throws TransformerException 
	 * @throws IOException 
	 */
	public File report(Simulation sim2, File f) throws IOException, ParserConfigurationException,
	TransformerException {

		// Journaling comes before writing, so the command is recorded even if the write then
		// fails.
		journal(sim2, f);

		return writeReport(sim2, f);
	}

	/**
	 * Generate a report in XML format for sim2 and write the report to the specified
	 * file.
	 */
	public void report(Simulation sim2, String path) {
		// Every exception, including XML and I/O failures, goes to the error manager instead of
		// being thrown to the caller.
		try {
			File f = new File(path);
			journal(sim2, f);
			writeReport(sim2, f);
		} catch (Exception e) {
			NeoErrorManager.getSingleton().notify(e);
		}
	}

	/**
	 * Journal command for a simulation summary report.<br>
	 * Scripting Usage:<br>
	 * <br>
	 * new star.common.SimulationFingerprintXmlReporter().report(simulation,
	 * NeoPathArg(String(<filepath>)));<br>
	 * 
	 * where <filepath> is the location of the summary file.
	 * 
	 * @param sim2
	 *            Simulation for which to generate a report.
	 * @param f
	 *            Path where the XML report is to be generated.
	 */
	private void journal(Simulation sim2, File f) {
		// A replay line is built only while the journal is recording, using the journal forms of
		// the simulation and of the path.
		if (NeoJournal.getJournal(sim2).isRecording()) {
			String s = "new star.common.SimulationFingerprintXmlReporter().report("
					+ sim2.asJournal()
					+ ", "
					+ new NeoPathArg(f.toString()).asJournal() + ");";
			NeoJournal.getJournal(sim2).add(s);
		}
	}

	/**
	 * Make a report of this file.
	 *
	 * @param sim2
	 *            Simulation for which to generate a report.
	 * @param f
	 *            File into which the report will be written.
	 * @throws ParserConfigurationException 
	 * @throws TransformerException 
	 * @throws IOException 
	 */
	private File writeReport(Simulation sim2, File f) throws IOException, ParserConfigurationException,
    TransformerException {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = factory.newDocumentBuilder();  
		// A new empty document per report, so repeated calls on one instance never append to an
		// earlier tree.
		document = db.newDocument();
		
		String _starTitle = NeoFileUtils.getNameMinusExtension((new File(sim2
				.getSessionPath())).getName());
		
		Element _starSummaryReport  = document.createElement(trimForXml("Summary Report"));

		// Sections are built first and then appended in this fixed order, which is the order they
		// appear in the file.
		Element _sessionSummaryNode = createSessionSummaryNode(sim2);
		Element _softwareSummaryNode = createSoftwareSummaryNode(sim2);
		Element _licenseSummaryNode = createLicenseSummaryNode(sim2);
		Element _hardwareSummaryNode = createHardwareSummaryNode(sim2);
		Element _simulationPropertiesNode  = createSimulationPropertiesNode(sim2);
		Element _solutionNode  = createSolutionNode(sim2);
				
		_starSummaryReport.setAttribute(NAME, _starTitle);
		_starSummaryReport.appendChild(_sessionSummaryNode);
		_starSummaryReport.appendChild(_softwareSummaryNode);
		_starSummaryReport.appendChild(_licenseSummaryNode);
		_starSummaryReport.appendChild(_hardwareSummaryNode);
		_starSummaryReport.appendChild(_simulationPropertiesNode);
		_starSummaryReport.appendChild(_solutionNode);
		
		document.appendChild(_starSummaryReport);
		
		//write the content into xml file
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// This output key is read by the JDK's built-in Xalan-based transformer and sets two
		// spaces per nesting level. INDENT alone does not fix the width.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
				Integer.toString(2));

		DOMSource source = new DOMSource(document);
		FileOutputStream fileOutputStream = new FileOutputStream(f);

		StreamResult result = new StreamResult(fileOutputStream);

		// The stream is closed in finally, so a failed transform does not leave the file open. The
		// partly written file stays on disk.
		try {
			transformer.transform(source, result);
		} finally {
			fileOutputStream.close();
		}
		
		return f;
	}

	protected Element createSessionSummaryNode(Simulation sim2) {

		int nrp = sim2.getPartitionConfigManager().getNumberOfRestoredPartitions();

		String nrpString =String.valueOf(nrp);

		// A restored-partition count of zero is shown as text formatted from UNSUPPORTED_FORM with
		// the session path, in place of the number.
		if  ( nrp == 0 )   {

			nrpString = String.format(UNSUPPORTED_FORM, sim2.getSessionPath());

		}
		
		Element ssNode  = document.createElement(trimForXml("Session Summary"));
		Element dateNode = createNodeProperty("Date", DateFormat.getDateTimeInstance().format(new Date()));
		Element simNode = createNodeProperty("Simulation", sim2.getSessionPath());
		// Size in mebibytes with two significant digits: a 5,242,880-byte file gives "5.0 MB". A
		// missing file has length 0 and gives "0.0 MB".
		Element fileNode  = createNodeProperty("Filesize", String.format("%.2g MB", new File(sim2
				.getSessionPath()).length() / 1048576.0));
		Element partitionNode = createNodeProperty("Number of Partitions", String.valueOf(sim2.getNumberOfWorkers()));
		Element restoredPartitionNode = createNodeProperty("Number of Restored Partitions", nrpString);
		ssNode.appendChild(dateNode);
		ssNode.appendChild(simNode);
		ssNode.appendChild(fileNode);
		ssNode.appendChild(partitionNode);
		ssNode.appendChild(restoredPartitionNode);
		return ssNode;
	}

	protected Element createSoftwareSummaryNode(Simulation sim2) {
		Element ssNode = document.createElement(trimForXml("Software Summary"));
		Element versionNode = createNodeProperty("Version", sim2.getStarVersion());
		ssNode.appendChild(versionNode);
		// The MPI version appears only for parallel runs.
		if (sim2.isParallel()) {
			Element mpiNode = createNodeProperty("Mpi Version", sim2.getMpiVersion());
			ssNode.appendChild(mpiNode);
		}
		return ssNode;
	}

	protected Element createLicenseSummaryNode(Simulation sim2) {
		Element lsNode  = document.createElement(trimForXml("License Summary"));
		Element licenseNode  = createNodeProperty("License", sim2.getLicenseVendorInfo());
		lsNode.appendChild(licenseNode);
		Element lmProjectNode = createNodeProperty("LM_PROJECT", sim2.getLmProject());
		lsNode.appendChild(lmProjectNode);
		return lsNode;
	}

	protected Element createHardwareSummaryNode(Simulation sim2) {
	Element hNode = document.createElement(trimForXml("Hardware Summary"));
    Element hostsNode = createNodeProperty("Hosts", sim2.getHosts());
    hNode.appendChild(hostsNode);
		return hNode;
	}

	protected Element createSimulationPropertiesNode(Simulation sim2) {
		Element simPropNode = document.createElement(trimForXml("Simulation"));
		Element name = createNodeProperty("Name",sim2.getPresentationName());
		Element collaboration  = createNodeProperty("Collaboration",String.valueOf(sim2.isCollaborationEnabled()));
		simPropNode.appendChild(name );
		simPropNode.appendChild(collaboration ); 

		Collection<Object> children = sim2.getChildren();
		// Each child is wrapped in a one-element collection so that addChildrenNode's filter, type
		// dispatch and per-child exception handling apply to it as to any nested object.
		for (Object o : children ) {
			Vector<Object> v = new Vector<Object>();
			v.add(o);
			addChildrenNode(v,simPropNode); 
		}
		return simPropNode;
	}

	protected Element createSolutionNode(Simulation sim2) {
		// Solution is already a valid XML name, so it skips trimForXml.
		Element solutionNode = document.createElement("Solution");
		Element cpuTimeNode = createNodeProperty("Cpu Time", sim2.getSimulationIterator().getCpuTime());
		Element elapsedTimeNode = createNodeProperty("Elapsed Time", sim2.getSimulationIterator()
				.getElapsedTime());
		// Time level and solution time are written only when the current time level is above zero.
		// They are appended before CPU time, elapsed time and iterations, so element order differs
		// from creation order.
		if (sim2.getSimulationIterator().getCurrentTimeLevel() > 0) {
			Element timeLevelNode = createNodeProperty("Time Level", sim2.getSimulationIterator().getCurrentTimeLevel());
			Element solutionTimeNode = createNodeProperty("Solution Time",sim2.getSolution().getPhysicalTime());
			solutionNode.appendChild(timeLevelNode);
			solutionNode.appendChild(solutionTimeNode);
		}

		Element iterationNode = createNodeProperty("Iterations", sim2.getSimulationIterator().getCurrentIteration());
		solutionNode.appendChild(cpuTimeNode);
		solutionNode.appendChild(elapsedTimeNode);
		solutionNode.appendChild(iterationNode);

		return solutionNode;
	}


	/**
	 * Recursively mirrors an object tree. Filtered-out objects are skipped. Client-server objects
	 * become elements carrying their bean properties and, if not empty, their own children.
	 * Objects reaching the later branches become grouping elements with fixed names, and objects
	 * of any other type are ignored.
	 */
	protected void addChildrenNode(Collection<Object> c, Element node) {

		for (Object o : c) {
			try {
				if ( ! includeObject(o)  ) {
					continue;
				}

				if (o instanceof ClientServerObject) {
					ClientServerObject cso = ((ClientServerObject) o); 
					// Class.toString gives "class " plus the full name, so dropping 11 characters
					// removes "class star." for a class in a star package. For example, class
					// star.common.Foo becomes "common.Foo", which trimForXml turns into
					// "commonFoo".
					String cname = cso.getClass().toString();
					cname  = cname.substring(11);
					String elementName = trimForXml(cname);
					// A name with nothing left after trimming cannot be an element name, so that
					// object and its subtree are skipped.
					if (elementName ==  null || elementName.length() == 0 ) {
						continue;
					}

					Element childNode = document.createElement(elementName);
					node.appendChild(childNode);
					childNode.setAttribute("PresentationName", cso.getPresentationName());

					// Empty objects still get their properties but are not descended into.
					if (cso.isEmpty()) {
						// already empty...just stub it in
						summarizeProperties(cso, childNode);
					}
					else {
						summarizeProperties(cso, childNode);
						addChildrenNode(cso.getChildren(),childNode);
					}
				} 
				else if (o instanceof SimulationTools) {
					SimulationTools cso = ((SimulationTools) o); 
					Element childNode = document.createElement(trimForXml("Simulation Tools"));
					node.appendChild(childNode);
					addChildrenNode(cso.getChildren(),childNode);
				}

				else 	if (o instanceof SimulationGeometry) {
					SimulationGeometry cso = ((SimulationGeometry) o); 
					Element childNode = document.createElement(trimForXml("Geometry"));
					node.appendChild(childNode);	
					addChildrenNode(cso.getChildren(),childNode);
				}
			} catch (Throwable t) {
				// a failing child is left out of the report
			}
		}
	}


	/**
	 * For each bean property, reads the value reflectively and, if present and not excluded, adds
	 * one element. Its text is the enumerated option symbol when there is one, otherwise the
	 * presentation text. Its PresentationValue attribute is the text from the property editor or
	 * from toString.
	 */
	public void summarizeProperties(ClientServerObject cso, Element node) {
		PropertyDescriptor[] props = cso.getBeanPropertyDescriptors();
		Method m;
		if (props.length == 0) 
			return;

		for (int i = 0; i != props.length; i++)
		{
			String name  = props[i].getName();
			String presentationName  = props[i].getDisplayName();

			m = props[i].getReadMethod();

			Object o;
			try {
				// A getter that throws or is inaccessible yields null, which drops just this
				// property.
				o = m.invoke(cso);
			}
			catch (IllegalAccessException ex) {
				o = null;
			}
			catch (InvocationTargetException ex) {
				o = null;
			}
			if ( o != null  && includeProperty(cso,o) ) {
				Class<?> editorClass = props[i].getPropertyEditorClass();
				String presentationValueAsText  ; 
				// A declared editor is built through its no-argument constructor and supplies the
				// display text. Any failure there writes the literal text "error".
				if (editorClass != null) {
					PropertyEditor editor;
					try {
						editor = 
							(PropertyEditor) editorClass.getConstructor().newInstance();
						editor.setValue(o);
						presentationValueAsText = editor.getAsText();
					} catch (Exception e) {
						presentationValueAsText = "error";
					} 
				}
				else {
					presentationValueAsText = o.toString();
				}

				Object enumeratedValueObject   ;  
				// Enumerated inputs expose a separate symbol through getEnumeratedOptionSymbol,
				// called reflectively. If that lookup or call fails, the presentation text is used
				// for both value and attribute.
				if (StringHelper.getJustClassName(o).equals("EnumeratedOptionInput") ) {
					Class clz = o.getClass();
					Method m2;
					try {
						m2 = clz.getMethod("getEnumeratedOptionSymbol");
						enumeratedValueObject = m2.invoke(o );

					} catch (NoSuchMethodException ex) {
						enumeratedValueObject = null;
					} catch (IllegalAccessException ex) {
						enumeratedValueObject = null;
					} catch (InvocationTargetException ex) {
						enumeratedValueObject = null;
					}
				}
				else {
					enumeratedValueObject = null;
				}

				String valueAsText;

				if (enumeratedValueObject == null) {
					valueAsText = presentationValueAsText;
				}
				else {
					valueAsText = (String) enumeratedValueObject;
				}

				// An editor may return null text, and such properties are left out.
				if (presentationValueAsText  != null) {

					node.appendChild(createNodeProperty(name, presentationName, valueAsText, presentationValueAsText));
				}
			}
		}
	}




	/**
	 * An object that acts as a report filter decides about itself. All other objects are included.
	 */
	private boolean includeObject(Object o) {
		if (o instanceof SummaryReportFilter) {
			SummaryReportFilter sr = (SummaryReportFilter) o;
			return (! sr.excludeFromSummaryReport(o) );
		}

		return true;
	}
	/**
	 * Here the property value is the filter and is asked about the owning object, so a value can
	 * hide itself from the report depending on its owner.
	 */
	private boolean includeProperty(Object o,Object m) {
		if (m instanceof SummaryReportFilter) {
			SummaryReportFilter sr = (SummaryReportFilter) m;
			return (! sr.excludeFromSummaryReport(o) );
		}

		return true;
	}

}
