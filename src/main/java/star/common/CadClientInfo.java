/*
 * Builds a table of CAD clients and answers which client reads a given file extension. The
 * no-argument constructor probes a directory per client under the CAD client home, found from the
 * star.home system property, and adds a hard-coded record for each one present. The other
 * constructor fills records from a property tree instead. Lookups scan the records in the order
 * they were added, so the first match wins and result lists follow that order, while ".prt" files
 * are settled before any record is consulted by reading the file's first characters.
 */
package star.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;

public class CadClientInfo {


	/**
	 * Filled once by a constructor; the order of entries decides which record answers first in
	 * getNativeCad and the order of every returned list.
	 */
	private Vector<CadClientInfoRecord> records = null;
	private final String recordsTag = "records";

	/**
	 * Each entry under the "records" key becomes one record, but such records get empty format
	 * lists, so getAllFormats and getNativeFormats gain nothing from them.
	 */
	CadClientInfo( NeoProperty props ) {
		records = new Vector<CadClientInfoRecord>();
		Vector<NeoProperty> recordProps = props.getVector( recordsTag );
		for( NeoProperty p : recordProps ) {
			CadClientInfoRecord cadClientInfoRecord = new CadClientInfoRecord( p );
			records.add( cadClientInfoRecord );
		}
	}
	
	
	/**
	 * Probes the file system afresh on each call, since detection happens in the constructor.
	 */
	@SuppressWarnings( "unused" )
	public static CadClientInfo getInfo() {
		return new CadClientInfo();
	}


	/**
	 * The checks run in a fixed order (CATIA, Inventor, NX, Creo), which becomes the order of
	 * records and so of lookup results; a client whose directory is absent contributes no record
	 * at all.
	 */
	CadClientInfo() {
		records = new Vector<CadClientInfoRecord>();

		if( isStarCat5Installed() ) {
			String cat = "CATIA";
			String[] catVersions = new String[] { "R29", "R30", "R31" };
			String[] catNativeExts = new String[] { "CATProduct", "CATPart", "CATAnalysis" };
			String[] catOthExts = new String[] { "stp", "step", "igs", "iges", "model" };
			String[] catNF = new String[] { "catiav5", "catiav4" };
			String[] catFmts = new String[] { "catiav5", "catiav4", "step", "iges" };

			CadClientInfoRecord cjdr = new CadClientInfoRecord( cat, catVersions, catNativeExts, catOthExts, catNF, catFmts );
			records.add( cjdr );
		}

		if( isStarInventorInstalled() ) {
			String iv = "Inventor";
			String[] nativeExtensions = new String[] { "iam", "ipt" };
			String[] ivOthExts = new String[] { "CATProduct", "CATPart", "model", "igs", "iges", "stp", "step", "jt", "prt", "asm", "x_b", "x_t", "3dm", "sat" };
			String[] ivNF = new String[] { "inventor" };
			String[] ivFmts = new String[] { "inventor", "catiav5", "catiav4", "step", "iges", "jt", "proe", "xt", "rhino", "sat" };
			String[] ivVs = new String[] { "IV2019", "IV2020", "IV2021", "IV2022" };

			CadClientInfoRecord cjdr = new CadClientInfoRecord( iv, ivVs, nativeExtensions, ivOthExts, ivNF, ivFmts );
			records.add( cjdr );
		}

		if( isStarNxInstalled() ) {
			String nx = "NX";
			String[] nx120 = new String[] { "NX120", "NX1847", "NX1872", "NX1899", "NX1926", "NX1953", "NX1980", "NX2007", "NX2206" };
			String[] nxNE = new String[] { "prt" };
			String[] nxOthExt = new String[] { "asm", "igs", "iges", "stp", "step", "jt", "CATProduct", "CATPart", "model", "x_b", "x_t", "SLDPRT", "SLDASM" };
			String[] nxfmts = new String[] { "nx" };
			String[] ugFmts = new String[] { "nx", "catiav5", "catiav4", "step", "iges", "jt", "proe", "xt", "sat", "solidworks" };

			CadClientInfoRecord cjdr = new CadClientInfoRecord( nx, nx120, nxNE, nxOthExt, nxfmts, ugFmts );
			records.add( cjdr );
		}

		if( isStarCreoInstalled() ) {
			String creo = "Creo";
			String[] cr70 = new String[] { "Creo4", "Creo5", "Creo6", "Creo7", "Creo8" };
			String[] crNE = new String[] { "asm", "prt" };
			String[] crExt = new String[] { "sat", "sab", "igs", "iges", "stp", "step", "jt", "x_b", "x_t", "ipt", "iam", "SLDPRT", "SLDASM" };
			String[] crfmts = new String[] { "proe" };
			String[] crFmts = new String[] { "nx", "step", "iges", "jt", "proe", "xt", "sat", "solidworks", "inventor" };

			CadClientInfoRecord cjdr = new CadClientInfoRecord( creo, cr70, crNE, crExt, crfmts, crFmts );
			records.add( cjdr );
		}
	}


	/**
	 * The body is empty, so the calls below produce no output.
	 */
	private static void debugPrintln( String s ) {
	}


	/**
	 * Only a "-R8" at the very end is removed, e.g. "/apps/STAR-CAD-R8" becomes "/apps/STAR-CAD";
	 * one in the middle stays.
	 */
	private static String removeTrailingR8( String i ) {
		Pattern pattern = Pattern.compile("-R8$");
		Matcher matcher = pattern.matcher(i);
		return matcher.replaceAll("");
	}


	/**
	 * Works on the parent of star.home: every "STAR-CCM+" is replaced, then the suffix is
	 * stripped, e.g. "/apps/STAR-CCM+-R8/star" gives "/apps/STAR-CAD-R8", then "/apps/STAR-CAD",
	 * then "/apps/STAR-CAD/config.xml".
	 */
	private static File getReleaseConfigFile( File starHomeFile ) {
		String cadClientsInstall = starHomeFile.getParentFile().getAbsolutePath().replace( "STAR-CCM+", "STAR-CAD" );
		debugPrintln( "getReleaseConfigFile: cadClientsInstall=" + cadClientsInstall );
		cadClientsInstall = removeTrailingR8( cadClientsInstall );
		debugPrintln( "getReleaseConfigFile: cadClientsInstall - R8=" + cadClientsInstall );
		String configPath = cadClientsInstall + File.separator + "config.xml";
		debugPrintln( "getReleaseConfigFile: configPath=" + configPath );
		return new File( configPath );
	}


	/**
	 * Same rewrite as the release layout, but applied to star.home itself rather than its parent.
	 */
	private static File getStarTestConfigFile( File starHomeFile ) {
		String cadClientsInstall = starHomeFile.getAbsolutePath().replace( "STAR-CCM+", "STAR-CAD" );
		cadClientsInstall = removeTrailingR8( cadClientsInstall );
		String configPath = cadClientsInstall + File.separator + "config.xml";
		return new File( configPath );
	}


	/**
	 * Looks for config.xml beside star.home, with no renaming.
	 */
	private static File getDevelopmentConfigFile( File starHomeFile ) {
		return new File( starHomeFile.getParent() + File.separator + "config.xml" );
	}


	/**
	 * star.home must be set, since File rejects a null path. All three layouts are tested and each
	 * existing one overwrites the result, so development beats test beats release; if none exists
	 * the result is empty.
	 */
	public static String getCadClientHome() {
		String starHome = System.getProperty( "star.home" );
		File starHomeFile = new File( starHome );
		debugPrintln( "getCadClientHome: star.home=" + starHome );
		String rval = "";

		File releaseConfigFile = getReleaseConfigFile( starHomeFile );
		if( releaseConfigFile.exists() ) {
			debugPrintln( "Release" );
			rval = releaseConfigFile.getParentFile().getAbsolutePath();
		}

		File starTestConfigFile = getStarTestConfigFile( starHomeFile );
		if( starTestConfigFile.exists() ) {
			debugPrintln( "StarTest" );
			rval = starTestConfigFile.getParentFile().getAbsolutePath();
		}

		File developmentConfigFile = getDevelopmentConfigFile( starHomeFile );
		if( developmentConfigFile.exists() ) {
			debugPrintln( "Development" );
			rval = developmentConfigFile.getParentFile().getAbsolutePath();
		}

		debugPrintln( "getCadClientHome: returning: " + rval );
		return rval;
	}


	/**
	 * Re-resolves the home on every call, so one construction probes the three config files four
	 * times. With an empty home the path becomes the client name after a bare separator. A plain
	 * file with the client's name does not count.
	 */
	private boolean cadClientDirectoryExists( String client ) {
		String cadClientBaseDir = getCadClientHome();
		String cadClientThisDir = cadClientBaseDir + File.separatorChar + client;
		File cadClientThisFile = new File( cadClientThisDir );
		return cadClientThisFile.exists() && cadClientThisFile.isDirectory();
	}


	private boolean isStarCat5Installed() {
		return cadClientDirectoryExists( "STAR-CAT5" );
	}


	private boolean isStarInventorInstalled() {
		return cadClientDirectoryExists( "STAR-Inventor" );
	}


	private boolean isStarNxInstalled() {
		return cadClientDirectoryExists( "STAR-NX" );
	}


	private boolean isStarCreoInstalled() {
		return cadClientDirectoryExists( "STAR-Creo" );
	}


	/**
	 * Reads up to nBytes characters, not raw bytes, decoded with the default charset; a short file
	 * leaves the remaining slots as '\0', so a later equality test fails. Any exception yields an
	 * empty string.
	 */
	private String readBytes( File f, int nBytes ) {
		char[] charArray = new char[ nBytes ];
		try {
			BufferedReader bufferedReader = new BufferedReader( new FileReader( f ) );
			bufferedReader.read( charArray, 0, nBytes );
			bufferedReader.close();
		} catch(Exception e) {
			return new String();
		}
		return new String( charArray );
	}


	/**
	 * True only when the first five characters are exactly "#UGC:"; getNativeCad uses this to tell
	 * Creo part files from NX ones.
	 */
	public boolean isPtc( File f ) {
		String signature = "#UGC:";
		return readBytes( f, signature.length() ).equals( signature );
	}


	/**
	 * All files must map to one CAD or the result is empty, as is an empty array. An unmapped file
	 * is skipped only while nothing has matched yet: [a.txt, b.CATPart] gives "CATIA", but
	 * [b.CATPart, a.txt] gives "".
	 */
	public String getNativeCad( File[] files ) {
		String rval = "";
		for( File f : files ) {
			String ext = NeoFileUtils.getExtension( f );
			if( rval.isEmpty() ) {
				rval = getNativeCad( ext, f );
			} else {
				String thisCad = getNativeCad( ext, f );
				if( !thisCad.equals( rval ) ) {
					return "";
				}
			}
		}
		return rval;
	}


	/**
	 * ".prt" is decided by file content before the records, so it returns "Creo" or "NX" even when
	 * that client has no record. Other extensions go to the first record listing them as native,
	 * ignoring case, else "".
	 */
	private String getNativeCad( String ext, File f ) {
		String prt = "prt";
		if( ext.equalsIgnoreCase( prt ) ) {
			if( isPtc( f ) ) {
				return "Creo";
			} else {
				return "NX";
			}
		}

		for( CadClientInfoRecord r : records ) {
			if( r.hasNativeExtension( ext ) == true ) {
				return r.getCad();
			}
		}
		return new String();
	}


	/**
	 * Collects every record listing the extension as non-native; with all four clients present,
	 * "stp" yields CATIA, Inventor, NX, Creo.
	 */
	public Vector<String> getOtherCads( String ext ) {
		Vector<String> rval = new Vector<String>();

		for( CadClientInfoRecord r : records ) {
			if( r.hasOtherExtension( ext ) == true ) {
				rval.add( r.getCad() );
			}
		}
		return rval;
	}


	/**
	 * Union of all records' formats, duplicates dropped, in first-seen order.
	 */
	public Vector<String> getAllFormats() {
		Vector<String> rval = new Vector<String>();
		for( CadClientInfoRecord r : records ) {
			for( String f : r.getFormats() ) {
				if( rval.contains(  f ) == false ) {
					rval.add( f );
				}
			}
		}
		return rval;
	}


	/**
	 * Same union as getAllFormats, taken over native formats only.
	 */
	public Vector<String> getNativeFormats() {
		Vector<String> rval = new Vector<String>();
		for( CadClientInfoRecord r : records ) {
			for( String f : r.getNativeFormats() ) {
				if( rval.contains(  f ) == false ) {
					rval.add( f );
				}
			}
		}
		return rval;
	}


	/**
	 * Matches on extension alone, native or other, without reading any file; ".prt" is true only
	 * if some record lists it.
	 */
	public boolean canImport( String ext ) {
		for( CadClientInfoRecord r : records ) {
			if( r.hasNativeExtension( ext ) == true ) {
				return true;
			} else if( r.hasOtherExtension( ext ) == true ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * One CAD client: its name, versions, extensions it opens natively or otherwise, and the
	 * formats it handles.
	 */
	private class CadClientInfoRecord {
		private String cad;
		private Vector<String> versions;
		private Vector<String> nativeExtensions;
		private Vector<String> otherExtensions;
		private Vector<String> nativeFormats;
		private Vector<String> formats;

		/**
		 * Keys read from the property tree; formats have no key and stay empty in property-built
		 * records.
		 */
		private final String cadTag = "cad";
		private final String versionsTag = "versions";
		private final String nativeExtensionsTag = "nativeExtensions";
		private final String otherExtensionsTag = "otherExtensions";

		CadClientInfoRecord( NeoProperty p ) {
			cad = p.getString( cadTag );
			versions = p.getVector( versionsTag );
			nativeExtensions = p.getVector( nativeExtensionsTag );
			otherExtensions = p.getVector( otherExtensionsTag );
			nativeFormats = new Vector<String>();
			formats = new Vector<String>();
		}


		/**
		 * Copies each array into a new Vector, so later changes to the caller's arrays do not
		 * reach the record.
		 */
		CadClientInfoRecord( String cad, 
							 String[] versions, 
							 String[] nativeExtensions, 
							 String[] otherExtensions, 
							 String[] nativeFormats, 
							 String[] formats ) {
			this.cad = cad;
			this.versions = new Vector<String>();
			this.nativeExtensions = new Vector<String>();
			this.otherExtensions = new Vector<String>();
			this.nativeFormats = new Vector<String>();
			this.formats = new Vector<String>();
			this.versions.addAll( Arrays.asList( versions ) );
			this.nativeExtensions.addAll( Arrays.asList( nativeExtensions ) );
			this.otherExtensions.addAll( Arrays.asList( otherExtensions ) );
			this.nativeFormats.addAll( Arrays.asList( nativeFormats ) );
			this.formats.addAll( Arrays.asList( formats ) );
		}


		public String getCad() {
			return cad;
		}


		/**
		 * Case-insensitive, so "catpart" matches "CATPart".
		 */
		private boolean hasNativeExtension( String ext ) {
			for( String e : nativeExtensions ) {
				if( e.equalsIgnoreCase( ext ) ) {
					return true;
				}
			}
			return false;
		}


		private boolean hasOtherExtension( String ext ) {
			for( String e : otherExtensions ) {
				if( e.equalsIgnoreCase( ext ) ) {
					return true;
				}
			}
			return false;
		}


		/**
		 * Returns the record's own Vector, so a caller adding to it changes the record.
		 */
		public Vector<String> getNativeFormats() {
			return nativeFormats;
		}


		public Vector<String> getFormats() {
			return formats;
		}	
	}
}
