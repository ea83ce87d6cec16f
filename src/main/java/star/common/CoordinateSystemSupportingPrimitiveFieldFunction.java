/*
 * Wraps a root field function together with a coordinate system, both read from the client-server
 * object under the keys "RootFunction" and "CoordinateSystem". The name delegates to the root. The
 * journal form differs from the converting variant: it calls the parent with the root and the
 * coordinate system as arguments, and getTypeCast wraps the result.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
* A field function class that supports being specified in a coordinate system
* 
*/
@StarBean(display="Field Function", hint = "Field function which can be expressed in a different coordinate system.")
public class CoordinateSystemSupportingPrimitiveFieldFunction  extends CoordinateSystemSupportingFieldFunction {
	/**
	 * Constructor.
	 * @param key Client-server object key.
	 */
	public CoordinateSystemSupportingPrimitiveFieldFunction(ClientServerObjectKey key) {
	   super(key);
	}
	
	 @Override
	 public String getRootFunctionName() {
	   return getRootFunction().getFunctionName();
	 }
	  
	 @Override
	 public FieldFunction getRootFunction() {
	   return (FieldFunction) getClientServerObject("RootFunction");
	 }

	 @Override
	 public CoordinateSystem getCoordinateSystem() {
	   return (CoordinateSystem) getClientServerObject("CoordinateSystem");
	 }

	 @Override
	 public String asJournal() {
	     // Example: parent "p", root "r" and coordinate system "c" give
	     // getTypeCast("p.getFunctionInCoordinateSystem(r, c)").
	     return getTypeCast(
	       getParent().asJournalSymbol() + 
	       ".getFunctionInCoordinateSystem(" + 
	       getRootFunction().asJournalSymbol() + 
	       ", " + getCoordinateSystem().asJournalSymbol() + ")");
	 }
}
