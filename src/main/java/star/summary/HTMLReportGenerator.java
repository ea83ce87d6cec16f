/*
 * Writes an HTML report of the simulation summary at a destination file by first building a
 * sibling resources folder named after that file, with images, reports and styles subfolders. The
 * summary fills the image and report subfolders and records each file in a resource registry keyed
 * by summary object. The inherited source document is then built from the summary and those
 * registries, and run through a transform from HTMLTransformBuilder that is given lookup indexes,
 * the copied style sheet and the logo. Failures are logged, not thrown, so callers get no signal
 * that output was not produced.
 */
package star.summary;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.summary.transform.HTMLTransformBuilder;

public class HTMLReportGenerator extends ReportGenerator {

   @StarField("Error executing transform")
   private static final String TRANSFORM_EXECUTION_ERROR = Localizer.getField("TRANSFORM_EXECUTION_ERROR");

   private static final String STYLES_SOURCE_PATH             = "/star/summary/styles/html";
   private static final String IMAGES_DESTINATION_FOLDER_NAME = "images";
   private static final String REPORTS_DESTINATION_FOLDER_NAME = "reports";
   private static final String STYLES_DESTINATION_FOLDER_NAME = "styles";
   
   private static final String DEFAULT_STYLES_FILE_NAME = "default.css";
   private static final String DEFAULT_STYLES_SOURCE_PATH = STYLES_SOURCE_PATH + "/" + DEFAULT_STYLES_FILE_NAME;

   private static final Logger MESSAGE_LOGGER = Logger.getLogger(HTMLReportGenerator.class.getName());

   public HTMLReportGenerator(SimulationSummary summary) {
      super(summary);
   }

   /**
    * The resources folder sits beside the destination and takes its name without the extension, so
    * "out/run.html" uses "out/run". An existing folder is deleted, but none is created here; the
    * mkdirs calls of the subfolder methods create it.
    */
   private File prepareResourcesFolder(File fileDest) {
      File fldrParent = fileDest.getParentFile();
      File fldrResources = new File(fldrParent, NeoFileUtils.getNameMinusExtension(fileDest));
      if (fldrResources.exists()) {
         NeoFileUtils.deleteFiles(fldrResources);
      }
      return fldrResources;
   }

   /**
    * Only the folder's contents are deleted before mkdirs, so the images folder itself is reused
    * while files from an earlier run are removed.
    */
   private File prepareImagesFolder(File fldrResources) {
      File fldrImages = new File(fldrResources, IMAGES_DESTINATION_FOLDER_NAME);
      if (fldrImages.exists()) {
         NeoFileUtils.deleteFiles(fldrImages.listFiles());
      }
      fldrImages.mkdirs();
      return fldrImages;
   }

   private File prepareStylesFolder(File fldrResources) {
      File fldrStyles = new File(fldrResources, STYLES_DESTINATION_FOLDER_NAME);
      if (fldrStyles.exists()) {
         NeoFileUtils.deleteFiles(fldrStyles.listFiles());
      }
      fldrStyles.mkdirs();
      return fldrStyles;
   }

   /**
    * Unlike the images and styles folders, the reports folder itself is also deleted after its
    * contents and then recreated.
    */
   private File prepareReportsFolder(File fldrResources) {
      File fldrReports = new File(fldrResources, REPORTS_DESTINATION_FOLDER_NAME);
      if (fldrReports.exists()) {
         NeoFileUtils.deleteFiles(fldrReports.listFiles());
         fldrReports.delete();
      }
      fldrReports.mkdirs();
      return fldrReports;
   }

   /**
    * The registries must be created and filled before createTransformSource runs, because that
    * method writes every registry created so far into the source document. Registry URIs are made
    * relative to the destination's parent folder, which is the same base passed to the transform
    * builder.
    */
   @Override
   void generateOutput(File fileDest) {
      File fldrParent = fileDest.getParentFile();
      try {
         URI uriBase = fldrParent.toURI();
         URI uriDcmt = fileDest.toURI();
         SimulationSummary summary = getSimulationSummary();

         // The images folder must exist before createLogoImage writes into it.
         File fldrResources = prepareResourcesFolder(fileDest);

         File fldrImages = prepareImagesFolder(fldrResources);
         File fldrReports = prepareReportsFolder(fldrResources);
         File logoFile = createLogoImage(fldrImages);

         File fldrStyles = prepareStylesFolder(fldrResources);

         // Each registry is stored under its descriptor, which becomes the element name holding
         // its entries in the source document and the path used by the index below.
         ResourceRegistry rgstyImages = createResourceRegistry(IMAGE_REGISTRY_TAGNAME, uriBase);
         ResourceRegistry rgstyReports = createResourceRegistry("ReportContent", uriBase);

         summary.createImageResourceFiles(fldrImages, rgstyImages);
         summary.createReportResourceFiles(fldrReports, rgstyReports);

         File fileDfltStyles = new File(fldrStyles, DEFAULT_STYLES_FILE_NAME);
         writeStyleSheets(fldrStyles);

         Source source = createTransformSource();

         HTMLTransformBuilder builder = new HTMLTransformBuilder(summary, uriBase, uriDcmt);
         builder.defineIndex("locate-target-node", getObjectModelPath() + "/RootObject//*", "@objectKey");
         builder.defineIndex("lookup-registry-member", getDefaultTargetObjectsPath() + "/TargetObject", "@objectKey");

         // An index for a registry is defined only when the summary added at least one resource to
         // it, so an empty registry contributes no lookup index.
         if (!rgstyImages.isEmpty()) {
            String indexName = "lookup-summary-image";
            String elmtPath = getRegistryMemberPath(rgstyImages);
            String memberKey = rgstyImages.getInstanceSpecifier();
            builder.defineIndex(indexName, elmtPath, memberKey);
         }
         if (!rgstyReports.isEmpty()) {
            String indexName = "lookup-summary-report";
            String elmtPath = getRegistryMemberPath(rgstyReports);
            String memberKey = rgstyReports.getInstanceSpecifier();
            builder.defineIndex(indexName, elmtPath, memberKey);
         }

         builder.addStyleSheet(fileDfltStyles.toURI());
         builder.setLogoURI(logoFile.toURI());

         Transformer transformer = builder.buildTransform();
         // FileOutputStream truncates any existing content, so a report from an earlier run is
         // overwritten.
         fileDest.createNewFile();
         try (OutputStream os = new BufferedOutputStream(new FileOutputStream(fileDest))) {
            Result result = new StreamResult(os);
            transformer.transform(source, result);

         }
         catch (TransformerException | IOException failure) {
            MESSAGE_LOGGER.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, TRANSFORM_EXECUTION_ERROR, failure);
         }
      }
      catch (TransformerConfigurationException | ParserConfigurationException | IOException failure) {
         MESSAGE_LOGGER.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, TRANSFORM_EXECUTION_ERROR, failure);
      }
   }

   /**
    * Decodes the logo and encodes it again under the same file name, using the source file's
    * extension as the ImageIO format name, so "logo.png" is written as "png".
    */
   private File createLogoImage(File destFolder) throws IOException {
      File logoSourceFile = getDefaultLogoFile();
      BufferedImage image = ImageIO.read(logoSourceFile);
      File logoDestFile = new File(destFolder, logoSourceFile.getName());
		String imageTypeDscpt = NeoFileUtils.getExtension(logoSourceFile);
		ImageIO.write(image, imageTypeDscpt, logoDestFile);
      return logoDestFile;
   }

   /**
    * The resource path is absolute, so it is resolved from the classpath root rather than from
    * this class's package. REPLACE_EXISTING lets a rerun overwrite an earlier copy.
    */
   private void writeStyleSheets(File destFolder) throws IOException {
      URL urlStyles = getClass().getResource(DEFAULT_STYLES_SOURCE_PATH);
      File fileStyles = new File(destFolder, DEFAULT_STYLES_FILE_NAME);
      Path pathStyles = fileStyles.toPath();
      try (InputStream is = urlStyles.openStream()) {
         Files.copy(is, pathStyles, StandardCopyOption.REPLACE_EXISTING);
      }
   }
}
