package star.coremodule.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.ProvidesIcon;

/**
 * Encapsulates responsibility for combining a bunch of different
 * icons into a composite icon.
 */
public class IconStrip extends ImageIcon{
    /**map of icon providers*/
    protected TreeMap<ProvidesIcon,ImageIcon> _iconCache = new TreeMap<ProvidesIcon,ImageIcon>(new IconProviderComparator());
    /**number of lines to draw*/
    protected int _numLines;
    public enum Orientation{HORIZONTAL, VERTICAL};
    /** orientation of the multiline icon*/
    protected Orientation _orientation;
    /** padding between lines*/
    protected int _linePadding;
    /** maximum height of image */
    private int _maxStripHeight;
    /** maximum width of strip */
    private int _maxStripWidth;
    /** keeps track of what icons need updated*/
    protected Vector<ProvidesIcon> _objectsWhoseIconsNeedUpdated = new Vector<ProvidesIcon>();
    /** property change helper */
    private PropertyChangeSupport _propSupport = new PropertyChangeSupport(this);
    /** icon changed listener */
    private IconChangedListener _iconChangedListener = new IconChangedListener();
    /** overlap between primary icon and remainder of strip */
    private int _overlap;
    /** property fired when the overall icons change */
    public static final String PROP_ICONS = "PROP_ICONS";
    
    public IconStrip(Image primaryIconImage){
        // Defaults are 16 px tall, 64 px wide, 2 lines with 2 px padding, horizontal, no overlap.
        // Each badge is then at most (16 - 2) / 2 = 7 px tall.
        this(primaryIconImage, 16, 64, 2, 2, Orientation.HORIZONTAL, 0);
    }
    
    /**
     * Constructor
     * @param primaryIconImage  the base icon
     * @param maxStripHeight  how tall to make the icon
     * @param maxStripWidth  how wide to make the icon
     * @param numLines  the number of lines to build
     * @param linePadding  how much spacing to leave between the lines
     * @param orientation  horizontal or vertical
     * @param overlap  overlap between the primary icon and the rest of the strip
     */
    public IconStrip(Image primaryIconImage, int maxStripHeight, int maxStripWidth,
                     int numLines, int linePadding, Orientation orientation, int overlap){
        super(primaryIconImage);
        _numLines = numLines;
        _linePadding = linePadding;
        _maxStripHeight = maxStripHeight;
        _maxStripWidth = maxStripWidth;
        _orientation = orientation;
        _overlap = overlap;
    }
    
    /**
     * How tall should this icon be, on the aggregate
     * @return the maximum height an icon can be
     */
    private int getMaxIconHeight(){
        // Height left per line after padding, using integer division. numLines must be at least 1;
        // zero throws ArithmeticException.
        return (_maxStripHeight - _linePadding*(_numLines-1))/_numLines;
    }
    
    /** add property change listener */
    public void addPropertyChangeListener(PropertyChangeListener listener){
        _propSupport.addPropertyChangeListener(listener);
    }
    
    /** remove property change listener */
    public void removePropertyChangeListener(PropertyChangeListener listener){
        _propSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Set the primary icon to a new value -- the base icon is the biggest and most important one
     * @param img  the new image to set the primary icon to
     */
    public void setPrimaryIcon(Image img){
        // Cached badges are not rebuilt; only the primary image changes.
        super.setImage(img);
    }
    
    /**
     * Gets the base image used by this generator
     * @return the base image used by this generator
     */
    public ImageIcon getPrimaryIcon(){
        // A new wrapper on each call. getIconWidth and getIconHeight take the primary size from
        // it.
        return new ImageIcon(super.getImage());
    }
    
    /**
     * clears out the set of icon providers
     */
    public void clearIconProviders(){
        // Each key must be a ClientServerObject or the cast throws ClassCastException. Listeners
        // are detached before the cache is cleared, so the providers stop triggering rebuilds
        // here.
        Iterator<ProvidesIcon> it = _iconCache.keySet().iterator();
        while(it.hasNext()){
            ProvidesIcon pi = it.next();
            ClientServerObject.class.cast(pi).removePropertyChangeListener(_iconChangedListener);
            _objectsWhoseIconsNeedUpdated.remove(pi);
        }
        _iconCache.clear();
    }

    /**
     * Sets the strip height of the icon
     * @param stripHeight  the new strip height
     */
    public void setStripHeight(int stripHeight){
        _maxStripHeight = stripHeight;
        // Badge height depends on the strip height, so every badge is rebuilt immediately.
        invalidate();
    }
    
    /** gets the overlap between contiguous portions of the strip */
    public int getOverlap(){
        return _overlap;
    }
    
    /** sets the overlap between contiguous portions of the strip */
    public void setOverlap(int overlap){
        _overlap = overlap;
        invalidate();
    }
    
    /**
     * Builds a single icon that is nice and happy to fit in our scheme
     */
    protected ImageIcon buildIcon(ProvidesIcon pi){
        ImageIcon rawIcon = pi.getIcon();
        // Capped at 1 so icons are only shrunk, never enlarged. With the default 7 px limit a
        // 16x16 icon gets scale 0.4375 and a 7x7 target.
        double scale = Math.min(1, (double)getMaxIconHeight()/rawIcon.getIconHeight());
        int scaledWidth = (int)(scale * rawIcon.getIconWidth());
        int scaledHeight = (int)(scale * rawIcon.getIconHeight());
        
        // Copies the raw icon onto a transparent ARGB canvas of its own size, so the halving steps
        // start from a buffered image.
        BufferedImage bi = new BufferedImage(rawIcon.getIconWidth(), rawIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D gg = bi.createGraphics();
        gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        gg.drawImage( rawIcon.getImage( ), 0, 0, rawIcon.getIconWidth(), rawIcon.getIconHeight(),new Color(0, 0, 0, 0), null);
        gg.dispose();
        
        // Resize the icon in half sized iterations for best looking result.
        // Note: we deal with power of 2 images.
        int currentWidth = bi.getWidth();
        int currentHeight = bi.getHeight();
        int endWidth = scaledWidth;
        int endHeight = scaledHeight;
        int deltaW = currentWidth - endWidth;
        int nextPow2 = currentWidth >> 1;
        // Halves width and height while the target is less than half the current width, then makes
        // one resize to the exact size. For 16 to 7: 16 halves to 8 (9 > 8), then 1 <= 4 stops the
        // halving and 8 is resized to 7.
        while(currentWidth > 1){
            if(deltaW > nextPow2){
                BufferedImage tmpImage = new BufferedImage(currentWidth >> 1, currentHeight >> 1,BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = (Graphics2D)tmpImage.getGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.drawImage(bi, 0, 0, tmpImage.getWidth(),tmpImage.getHeight(), null);
                g.dispose();
                bi = tmpImage;
                currentWidth = bi.getWidth();
                currentHeight = bi.getHeight();
                deltaW = currentWidth - endWidth;
                nextPow2 = currentWidth >> 1;
            }
            else{
                // We made our best effort in getting a nice icon	now resize to proper size.
                if(currentWidth != endWidth){
                    BufferedImage tmpImage = new BufferedImage(endWidth,endHeight,BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = (Graphics2D)tmpImage.getGraphics();
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.drawImage(bi, 0, 0, tmpImage.getWidth(),tmpImage.getHeight(), null);
                    g.dispose();
                    bi = tmpImage;
                }
                break;
            }
        }
        ImageIcon sizedIcon = new ImageIcon(bi);
        return sizedIcon;
    }
    
     /**
     * Adds an object to the set of icon providers.
     * @param pi the object providing an icon
     */
    public <T extends NamedObject & ProvidesIcon> void registerIconProvider(T pi){
        // Providers equal by the comparator count as duplicates and are ignored. invalidateIcon
        // replaces the null placeholder at once.
        if(!_iconCache.containsKey(pi)){
            _iconCache.put(pi, null);
            pi.addPropertyChangeListener(_iconChangedListener);
            invalidateIcon(pi);
        }
    }
    
     /**
     * Removes an object as an icon provider.
     * @param pi the object that is providing an icon
     */
    public <T extends NamedObject & ProvidesIcon> void unregisterIconProvider(T pi ){
        // Also drops any pending rebuild, so the provider does not reappear in the cache.
        if(_iconCache.containsKey(pi)){
            _iconCache.remove(pi);
            pi.removePropertyChangeListener(_iconChangedListener);
            _objectsWhoseIconsNeedUpdated.remove(pi);
        }
    }

    /**
     * Calculates the icon with of the strip of icons.
     * @return the width of the aggregate strip of icons.
     */
    public int getIconWidth(){
        // Vertical strips grow downward, so width is the wider of primary and badges. Horizontally
        // they sit side by side, capped at the maximum strip width; a 16 px primary plus a column
        // of 7 px badges gives 23.
        if(_orientation == Orientation.VERTICAL){
             return Math.max(getBadgesDimensions().width, getPrimaryIcon().getIconWidth());
        }
        return Math.min(getPrimaryIcon().getIconWidth() + getBadgesDimensions().width,_maxStripWidth);
    }
    
     /**
     * Calculates the icon height of the strip of icons.
     * @return the height of the aggregate strip of icons.
     */
    public int getIconHeight(){
        //if orientation is VERTICAL, base the height on the combined icons
        if(_orientation == Orientation.VERTICAL){
             // Vertically the primary and badges stack, capped at the maximum strip height.
             return Math.min(getPrimaryIcon().getIconHeight() + Math.max(0, getBadgesDimensions().height), _maxStripHeight);
        }
        //if orientation is horizontal, the height is the larger of the primary icon's and the badges' height
        return Math.max(getPrimaryIcon().getIconHeight(),getBadgesDimensions().height);
    }
    
     /**
     * Calculates the dimensions of the strip of icons.
     * @return the dimensions of the aggregate strip of icons.
     */
    private Dimension getBadgesDimensions(){
        // Badges are grouped in cache order into columns of _numLines entries. Two 7x7 badges on 2
        // lines with 2 px padding form one column 7 wide and 7 + 2 + 7 = 16 tall. With an empty
        // cache the width is -overlap and the height stays Integer.MIN_VALUE.
        int width = 0;
        int height = Integer.MIN_VALUE;
        int colWidth, colHeight, i=0;
        for(Iterator<ImageIcon> it = _iconCache.values().iterator(); it.hasNext();){
            //start calculating a column's dimension
            colWidth = Integer.MIN_VALUE; colHeight = 0;
            //iterate until the maximum numver of entries in a column is reached as
            //long as there are more icons available
            for(int j=0; j<_numLines && it.hasNext(); j++){
                ImageIcon thisIcon = it.next();
                //in a vertical orientation the icon's width and height swap roles
                int thisWidth = _orientation == Orientation.VERTICAL ? thisIcon.getIconHeight() : thisIcon.getIconWidth();
                int thisHeight = _orientation == Orientation.VERTICAL ? thisIcon.getIconWidth() : thisIcon.getIconHeight();
                //if this icon is wider than the other icons in the column, take it to be
                //the width of the column
                if(thisWidth > colWidth){
                    colWidth = thisWidth;
                }
                //add the icon's height to the column height
                colHeight += thisHeight;
                //if there is space left, then add a padding
                if(j+1 < _numLines)
                    colHeight += _linePadding;
            }
            //the total dimensions of the strip is the maximum column height, and the sum
            //of column widths
            if(colHeight > height)
                height = colHeight;
            width += colWidth;
            //if a next column exists, then add another column's worth of padding
            if(it.hasNext())
                width += _linePadding;
            i++;
        }
        // Overlap is subtracted once, since the badges start that far inside the primary icon.
        return new Dimension(width-_overlap, height);
    }
    
    /**
     * mark all icons as requiring an update
     */
    public void invalidate(){
        for(Iterator<ProvidesIcon> it = _iconCache.keySet().iterator(); it.hasNext(); ){
            _objectsWhoseIconsNeedUpdated.add(it.next());
        }
        // Rebuilds happen right away, not when the strip is next painted.
        updateIconCache();
    }

    /**
     * mark the given icon as needing an update
     * @param iconProvider  the icon to mark-for-update
     */
    public void invalidateIcon(ProvidesIcon iconProvider){
        // A provider queued here is put into the cache even if it was never registered.
        _objectsWhoseIconsNeedUpdated.add(iconProvider);
        updateIconCache();
    }
    
    /**
     * Recreates any icons that were marked for update
     */
    protected void updateIconCache(){
        while(!_objectsWhoseIconsNeedUpdated.isEmpty()){
            // Removing and putting the entry again stores the freshly built icon under the
            // provider.
            ProvidesIcon pi = _objectsWhoseIconsNeedUpdated.remove(_objectsWhoseIconsNeedUpdated.size()-1);
            _iconCache.remove(pi);
            _iconCache.put(pi, buildIcon(pi));//make sure that this is still in our icon list.
        }
    }
    
    /**
     * gets an image for this strip of icons, which can be persisted.
     * @param truncate whether or not to truncate the badges that won't fit.
     * @return a buffered image of this strip
     */
    public BufferedImage getImage(boolean truncate){
        updateIconCache();
        // Sized to the whole strip, primary icon included.
        BufferedImage bi = new BufferedImage(getIconWidth(), getIconHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        paintIcon(null, g, 0, 0, truncate);
        g.dispose();
        return bi;
    }
    
    /**
     * Return the composition of the strip of icons as a buffered image.
     * @return the composition of the strip of icons as a buffered image.
     */
    public BufferedImage getImage(){
        return getImage(true);
    }
    
    /**
     * paints the primary icon followed by the strip of badges
     * @param c the component on which the icon is painted
     * @param g the graphics context
     * @param x the x-coord to paint the icon
     * @param y the y-coord to paint the icon
     * @param truncate whether or not to truncate the parts of the strip that won't fit.
     */
    public synchronized void paintIcon(Component c, Graphics g, int x, int y, boolean truncate ){
        // super paints only the primary image; the badges are drawn after it.
        super.paintIcon(c, g, x, y);
        if(_iconCache.size()==0){
            return;
        }
        updateIconCache();
        if(_orientation == Orientation.HORIZONTAL){
            int[] xPos = new int[_numLines];
            for( int i=0; i < _numLines; i++ )
                xPos[i] = super.getIconWidth() - _overlap;
            for(Iterator<ImageIcon> it2 = _iconCache.values().iterator(); it2.hasNext();){
                int yPos = 0;
                // Each pass places one badge per row, so cache order fills the rows in turn. Rows
                // are spaced by the maximum badge height plus padding, not by each badge's own
                // height.
                for( int i=0; i < _numLines && it2.hasNext(); i++ ){
                    ImageIcon thisIcon = it2.next( );
                    //if we are not allowed to go past the end of the current draw area, then break out of the loop
                    if( truncate && xPos[i] + thisIcon.getIconWidth() > _maxStripWidth )
                        break;
                    thisIcon.paintIcon( c, g, x + xPos[i], y + yPos );
                    xPos[i] += thisIcon.getIconWidth( );
                    yPos += getMaxIconHeight( ) + _linePadding;
                }
            }
        }
        else{
            // Column count is size / numLines rounded half up, at least 1: 3 badges on 2 lines give
            // 2 columns, 1 badge gives 1.
            int numCols = Math.max(1, (int)((double)_iconCache.values().size()/_numLines+0.5));
            int[] yPos = new int[numCols];
            for( int i=0; i < numCols; i++ )
                yPos[i] = 0;
            for(Iterator<ImageIcon> it2 = _iconCache.values().iterator(); it2.hasNext();){
                int xPos = super.getIconWidth() - _overlap;
                for( int i=0; i < numCols && it2.hasNext(); i++ ){
                    ImageIcon thisIcon = it2.next( );
                    //if we are not allowed to go past the end of the current draw area, then break out of the loop
                    if( truncate && yPos[i] + thisIcon.getIconHeight() > _maxStripHeight )
                        break;
                    thisIcon.paintIcon( c, g, x + xPos, y + yPos[i] );
                    xPos += thisIcon.getIconWidth( );
                    yPos[i] += getMaxIconHeight() + _linePadding;
                }
            }
        }
    }
    
    /**
     * calls paintIcon(c, g, x, y, true)
     * @param c the component on which the icon is painted
     * @param g the graphics context
     * @param x the x-coord to paint the icon
     * @param y the y-coord to paint the icon
     */
    public synchronized void paintIcon(Component c, Graphics g, int x, int y){
        paintIcon(c, g, x, y, true);
    }
    
    /** property listener on the providers */
    class IconChangedListener implements PropertyChangeListener{
        public void propertyChange(PropertyChangeEvent evt){
            // Only CustomIcon changes rebuild a badge and notify listeners.
            if("CustomIcon".equals(evt.getPropertyName()) && evt.getSource() instanceof ProvidesIcon){
                invalidateIcon((ProvidesIcon)evt.getSource());
                // Old and new values differ, so PropertyChangeSupport never drops the event as
                // unchanged.
                _propSupport.firePropertyChange(PROP_ICONS, true, false);
            }
        }
    }
    /**
     * A class to sort a set of icons
     */
    private class IconProviderComparator implements Comparator<ProvidesIcon>{
        public IconProviderComparator(){
        }
        public boolean equals(Object obj){
            return obj instanceof IconProviderComparator ? true : false;
        }
        public int compare(ProvidesIcon o1, ProvidesIcon o2){
            // ClientServerObjects are ordered by their object key text, so two providers with the
            // same key text share one cache entry.
            if(o1 instanceof ClientServerObject && o2 instanceof ClientServerObject)
                return ((ClientServerObject)o1).getObjectKey().toString().compareTo(((ClientServerObject)o2).getObjectKey().toString());
            else if(o1 instanceof Object && o2 instanceof Object)
                return o1.hashCode() - o2.hashCode();
            else return 0;
        }
    }
}
