/*
 * Carries a selected tag string, optionally with the TagProvider it came from, and applyTo writes
 * that tag back to a provider.
 */
package star.common;

import star.base.neo.NeoInput;

public class StringInput extends NeoInput {
    public StringInput() { }
    public StringInput(TagProvider tp) {
      _tagProvider = tp;
      _selectedTag = tp.getTag();
    }
    public StringInput(String selected) {
      _selectedTag = selected;
    }
    public TagProvider getTagProvider() { return _tagProvider; }

    public void applyTo(TagProvider t) {
      // The provider is stored even when it is null, and then no tag is written.
      _tagProvider = t;
      if (_tagProvider != null)
        _tagProvider.setTag(_selectedTag);
    }

    public boolean equals(Object other) {
      boolean result;
      // Equality needs the exact StringInput class and compares only the selected tag, so two
      // inputs with different providers but the same tag are equal.
      if (this == other)
        result = true;
      else if (other == null || other.getClass() != StringInput.class)
        result = false;
      else
        result = _selectedTag.equals(((StringInput) other)._selectedTag);

      return result;
    }
    public String toString() {
      return _selectedTag.toString();
    }

    private TagProvider _tagProvider = null;
    private String _selectedTag = null;
}
