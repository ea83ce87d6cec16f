/*
 * Provides a search box that narrows a tree selector by either a literal, case-insensitive name
 * fragment or a regular expression. The panel owns two filters, and install() adds both to a
 * FilterPipeline. Choosing a mode from the field's find popup menu enables one filter and disables
 * the other. Typed text reaches the enabled filter through the field's action listener after the
 * instant-search delay. In regex mode, a document listener marks invalid patterns with an error
 * colour and a tooltip as the user types.
 */
package star.coremodule.ui.treeselector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXSearchField;
import org.jdesktop.swingx.prompt.PromptSupport;

import star.coremodule.ui.treeselector.filters.AbstractSelectorFilter;
import star.coremodule.ui.treeselector.filters.FilterControl;
import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class SearchPanel
  extends JXPanel
  implements FilterControl
{
  @StarField ("Name")
  public static final String STR_NAME = Localizer.getField ("STR_NAME");

  @StarField ("Regex")
  public static final String STR_REGEX = Localizer.getField ("STR_REGEX");

  @StarField ("Search by %1$s")
  private static final String FMT_SEARCH_BY = Localizer.getField ("FMT_SEARCH_BY");

  /**
   * Milliseconds the field waits after input before firing its search action, passed to
   * setInstantSearchDelay.
   */
  private static final int SEARCH_DELAY_MS = 20;

  private SearchField _searchField;
  private NameSearchFilter _nameSearchFilter;
  private RegexSearchFilter _regexSearchFilter;

  public enum SearchType
  {
    NameFragment,
    Regex;
  }

  public SearchPanel(SelectorUtils.SearchableNamesProvider snp)
  {
    super(new BorderLayout());
    _nameSearchFilter = new NameSearchFilter(snp);
    _regexSearchFilter = new RegexSearchFilter(snp);
    makePanel();
  }

  private void makePanel()
  {
    _searchField = new SearchField();
    add(_searchField, BorderLayout.CENTER);
  }

  @Override
  public void install(FilterPipeline fp)
  {
    // Both filters are added even though only one is enabled at a time, so a later mode switch
    // only toggles their enabled flags and leaves the pipeline untouched.
    fp.addFilters(Arrays.asList(new SelectorFilter[] { _nameSearchFilter, _regexSearchFilter }));
  }

  /**
   * A class to encapsulate the appearance and behavior of the search widget
   */
  private class SearchField
    extends JXSearchField
  {
    private JPopupMenu _popupMenu;
    private String _mode;
    private RegexSyntaxChecker _regexChecker;

    
    /**
     * The outer constructor creates the filters before makePanel runs, and _regexChecker is
     * created before setToNameMode because that method detaches it from the document.
     */
    public SearchField()
    {
      super(String.format(FMT_SEARCH_BY, STR_NAME));
      
      _regexChecker = new RegexSyntaxChecker();
      
      // Keeps the current minimum height but stops the field from being squeezed narrower than 150
      // pixels.
      this.setMinimumSize(new Dimension(150, getMinimumSize().height));
      createPopupMenu();
      setFocusBehavior(PromptSupport.FocusBehavior.SHOW_PROMPT);
      setInstantSearchDelay(SEARCH_DELAY_MS);
      addActionListener(new SearchOperation());
      setFindAction(new FindAction());
      setToNameMode();
    }
    
    
    /**
     * These hold the field's own colours, captured the first time regex mode or a regex error
     * overrides them. Null means nothing has been captured, and then name mode has nothing to
     * restore.
     */
    private Color _normalBackground = null;
    private Color _normalPromptBackground = null;
    private Color _normalPromptForeground = null;
    private Color _errorPromptForeground = UIManager.getColor("nb.errorForeground");
    private Color _regexPromptBackground = UIManager.getColor("List.hoverBackground");

    /**
     * Detaching the regex checker first means edits in name mode are no longer checked as
     * patterns. The method then restores any captured colours and clears the text and selection.
     */
    private void setToNameMode()
    {
      getDocument().removeDocumentListener(_regexChecker);
      _mode = STR_NAME;
      _regexSearchFilter.setEnabled(false);
      _nameSearchFilter.setEnabled(true);
      
      this.setSearchMode(SearchMode.INSTANT);
      
      if (_normalPromptBackground != null) this.setPromptBackround(_normalPromptBackground);
      if (_normalBackground != null ) this.setBackground(_normalBackground);
      if (_normalPromptForeground != null)
      {
        setForeground(_normalPromptForeground);
      }
      
      this.setPrompt(String.format(FMT_SEARCH_BY, STR_NAME));
      this.setText("");
      this.select(0,0);
    }
    
    /**
     * Saves the normal backgrounds before the first override, then shades the field with the list
     * hover colour. Removing the checker before adding it means repeated switches to regex mode
     * never register it twice.
     */
    private void setToRegexMode()
    {
      _mode = STR_REGEX;
      _regexSearchFilter.setEnabled(true);
      _nameSearchFilter.setEnabled(false);
      
      this.setPrompt(String.format(FMT_SEARCH_BY, STR_REGEX));

      if (_normalPromptBackground == null)
      {
        _normalPromptBackground = getPromptBackground();
      }
      
      if (_normalBackground == null)
      {
        _normalBackground = getBackground();
      }
      
      this.setPromptBackround(_regexPromptBackground);
      this.setBackground(_regexPromptBackground);
      this.setText("");
      this.select(0, 0);
      
      getDocument().removeDocumentListener(_regexChecker);
      getDocument().addDocumentListener(_regexChecker);
    }

    private void createPopupMenu()
    {
      _popupMenu = new JPopupMenu();
      JMenuItem nameMenuItem = _popupMenu.add(String.format(FMT_SEARCH_BY, STR_NAME));
      nameMenuItem.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          setToNameMode();
        }
      });
      
      JMenuItem regexMenuItem = _popupMenu.add(String.format(FMT_SEARCH_BY, STR_REGEX));
      regexMenuItem.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          setToRegexMode();
        }
      });
      
      setFindPopupMenu(_popupMenu);
      
    }
    
    /**
     * If the field already has focus and is in regular (non-instant) mode, this posts an action
     * event so the search runs at once. Focus is requested in every case.
     */
    private class FindAction implements ActionListener
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (SearchField.this.isFocusOwner() && SearchField.this.isRegularSearchMode())
        {
          SearchField.this.postActionEvent();
        }
        SearchField.this.requestFocus();
      }
    }

    private class SearchOperation
      implements ActionListener
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Name mode passes the text straight through because the name filter compiles it as a
        // literal. In regex mode the text is compiled here first, so an incomplete pattern such as
        // "a(" leaves the previous filter in place and never reaches RegexSearchFilter.setFilter.
        String txt = getText();
        if (_mode.equals(STR_NAME))
        {
          _nameSearchFilter.setFilter(txt);
        }
        else
        {
          try
          {
            Pattern.compile(txt);
            _regexSearchFilter.setFilter(txt);
          }
          catch (PatternSyntaxException e1)
          {
            // just don't change the search pattern. There's no good feedback
            // in this view to show that there's an error
          }
        }
      }
    }
    
    /**
     * Recompiles the whole document text as a regex on every insert, remove or attribute change. A
     * valid pattern clears the tooltip and restores the saved foreground. An invalid one shows the
     * parser's message as the tooltip and switches to the error foreground, saving the normal
     * foreground the first time.
     */
    private class RegexSyntaxChecker
    implements DocumentListener
    {
      private void update(DocumentEvent e)
      {
        try
        {
          String txt = e.getDocument().getText(0, e.getDocument().getLength());
          Pattern.compile(txt);
          SearchField.this.setToolTipText("");
          if (_normalPromptForeground != null) SearchField.this.setForeground(_normalPromptForeground );
        }
        catch (BadLocationException ex)
        {
          // Reading from 0 for getLength() characters stays inside the event's document, so the
          // checked exception is rethrown unchecked rather than handled.
          throw new RuntimeException(ex);
        }
        catch (PatternSyntaxException pse)
        {
          SearchField.this.setToolTipText(pse.getMessage());
          if (_normalPromptForeground == null)
          {
            _normalPromptForeground = SearchField.this.getForeground();
          }
          
          SearchField.this.setForeground(_errorPromptForeground);
        }
      }
      
      @Override
      public void insertUpdate(DocumentEvent e)
      {
        update(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e)
      {
        update(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e)
      {
        update(e);
      }
    }
  }

  /**
   * Holds the matching shared by both modes; subclasses only decide how text becomes
   * _searchPattern. Each filter starts disabled until a mode switch enables it.
   */
  private abstract class SearchFilter
    extends AbstractSelectorFilter<Object>
  {
    private SelectorUtils.SearchableNamesProvider _snp;
    protected Pattern _searchPattern = null;

    public SearchFilter(SelectorUtils.SearchableNamesProvider snp, String name)
    {
      super(name, true);
      _snp = snp;
      setEnabled(false);
      setUserFilter(true);
    }
    
    public abstract void setFilter(String regex) throws PatternSyntaxException;

    @Override
    protected boolean doFilterImpl(Object obj)
    {
      // A missing or empty pattern lets every object through, which is how a cleared search box
      // shows everything.
      if (_searchPattern == null || _searchPattern.pattern().length() == 0)
      {
        return true;
      }

      // find() matches anywhere in a string, so an object passes if any one of its searchable
      // strings contains the pattern. For example, name pattern "ab" keeps an object whose strings
      // are {"xyz", "xABc"}.
      String[] searchStrings = _snp.getStringsForNameFilter(obj);

      for (String s : searchStrings)
      {
        if (_searchPattern.matcher(s).find())
        {
          return true;
        }
      }

      return false;
    }
  }

  private class RegexSearchFilter
    extends SearchFilter
  {
    public RegexSearchFilter(SelectorUtils.SearchableNamesProvider snp)
    {
      super(snp, "Regex search");
    }

    @Override
    public void setFilter(String regex) throws PatternSyntaxException
    {
      // Whether compilation succeeds or fails, the finally block invalidates cached results and
      // fires a general change. On failure the pattern is cleared first, so the filter passes
      // everything when the exception is rethrown.
      try
      {
        _searchPattern = Pattern.compile(regex, 0);
      }
      catch (PatternSyntaxException pse)
      {
        _searchPattern = null;
        throw pse;
      }
      finally
      {
        invalidateCachedResults();
        fireFilterChanged();
      }
    }
  }

  private class NameSearchFilter
    extends SearchFilter
  {
    public NameSearchFilter(SelectorUtils.SearchableNamesProvider snp)
    {
      super(snp, "Name search");
    }

    @Override
    public void setFilter(String regex) throws PatternSyntaxException
    {
      // For a LITERAL pattern, pattern() returns the original text. Before any search this is
      // empty, so the first non-empty search counts as a constraint.
      String oldFilter = (_searchPattern != null ? _searchPattern.pattern() : "");
      try
      {
        // LITERAL makes regex metacharacters plain text, and CASE_INSENSITIVE lets "AB" match
        // "xabc".
        _searchPattern = Pattern.compile(regex, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
        invalidateCachedResults();

        // Containment is checked case-sensitively. Going from "ab" to "abc" fires a constraint,
        // deleting back to "ab" fires a relaxation, and changing "ab" to "AB" falls through to a
        // full change.
        if (regex.contains(oldFilter))
        {
          // If the old filter was all in the new one, 
          // then we've only removed results from the table.
          fireFilterConstrained();
        }
        else if (oldFilter.contains(regex))
        {
          // If the new filter is all in the old one,
          // then we've only added results to the table.
          fireFilterRelaxed();
        }
        else
        {
          // Neither one is a subset of the other, so invalidate everything.
          this.fireFilterChanged();
        }
      }
      catch (PatternSyntaxException pse)
      {
        throw new RuntimeException(pse);
      }
    }
  }
}
