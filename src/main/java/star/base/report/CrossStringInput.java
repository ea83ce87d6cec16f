/*
 * Property value that holds a selected cross tag and, optionally, the provider it came from.
 * applyTo pushes the selection into a provider, and equality and toString use only the tag.
 */
package star.base.report;

import star.base.neo.NeoInput;

public class CrossStringInput extends NeoInput
{
  private CrossTagProvider _crossTagProvider = null;
  private String _selectedCrossTag = null;

  public CrossStringInput()
  {
  }

  public CrossStringInput(CrossTagProvider tagProvider)
  {
    _crossTagProvider = tagProvider;
    // Takes a snapshot of the provider's current tag at construction; later changes to the
    // provider are not reflected.
    _selectedCrossTag = tagProvider.getCrossTag(); 
  }

  public CrossStringInput(String selected)
  {
    _selectedCrossTag = selected;
  }

  public CrossTagProvider getCrossTagProvider()
  {
    return _crossTagProvider;
  }

  public void applyTo(CrossTagProvider tagProvider)
  {
    _crossTagProvider = tagProvider;
    // A null provider is stored, but the write is skipped.
    if(_crossTagProvider != null)
      _crossTagProvider.setCrossTag(_selectedCrossTag);
  }
  
  public boolean equals(Object other)
  {
    if(this==other)
      return true;
    if(other==null || other.getClass()!=CrossStringInput.class)
      return false;

    // Only the tags are compared, so two inputs built from different providers with the same tag
    // are equal.
    return _selectedCrossTag.equals(((CrossStringInput)other)._selectedCrossTag);
  }
  
  public String toString()
  {
    return _selectedCrossTag.toString();
  }
}
