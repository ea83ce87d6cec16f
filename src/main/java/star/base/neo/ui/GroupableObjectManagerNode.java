/*
 * Presents a groupable object manager as a node, and when the manager is exactly a
 * ClientServerObjectGroup it also mirrors the group's presentation name and rebuilds its property
 * sheet from its children. getGroupOptions introspects the managed objects to offer grouping by
 * category, by class and by bean property. Each option groups by calling back into the manager's
 * groupObjectsBy. Paste moves dropped objects into this node's group through the groups manager.
 * Child keys are ordered by the comparator of the nearest non-group owner.
 */
package star.base.neo.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.ClientServerObjectGroupManager;
import star.base.neo.ClientServerObjectGroupManager.GroupingCategory;
import star.base.neo.ClientServerObjectGroupManager.GroupingCategoryProvider;
import star.base.neo.ClientServerObjectGroupManager.GroupingMethod;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.GroupableObjectManager;
import star.coremodule.StarBeanNode;
import star.coremodule.StarIntrospector;
import star.coremodule.actions.GroupCreateAction;
import star.coremodule.actions.GroupObjectsAction;
import star.coremodule.actions.GroupObjectsAction.GroupBy;
import star.coremodule.actions.GroupObjectsAction.GroupByCategory;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.UnGroupObjectsAction;
import star.coremodule.beaninfo.StarBeanInfo;
import star.coremodule.ui.outlineeditor.ProxyNodeWithChildren;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class GroupableObjectManagerNode extends ClientServerObjectManagerNode {

	/**
	 * Set once in the constructor; the exact-class test against ClientServerObjectGroup decides
	 * whether this node acts as a group node, so subclasses of the group class are treated like
	 * plain managers.
	 */
	private GroupableObjectManager<?> _groupObjectManager = null;
	private NodeAdapter _pcl;
	private NameChangeListener _nameChangeListener;


	public GroupableObjectManagerNode(GroupableObjectManager<?> v) throws IntrospectionException {
		super(v);
		_groupObjectManager = v;
		if (_groupObjectManager.getClass() == ClientServerObjectGroup.class) {
			// Either child change discards the whole sheet and rebuilds it, then re-adds the proxy
			// sets; firing old and new property sets lets open property views refresh.
			_pcl = new NodeAdapter() {
				public void childrenAdded(NodeMemberEvent ev) {
					PropertySet[] old = getPropertySets();
					setSheet(createSheet());
					createProxyProperties();
					firePropertySetsChange(old, getPropertySets());
				}

				public void childrenRemoved(NodeMemberEvent ev) {

					PropertySet[] old = getPropertySets();
					setSheet(createSheet());
					createProxyProperties();
					firePropertySetsChange(old, getPropertySets());
				}

			};
			// WeakListeners holds _pcl only weakly, so the _pcl field is what keeps the listener
			// alive for the node's lifetime.
			addNodeListener(WeakListeners.create(NodeListener.class, _pcl, this));
			createProxyProperties();
			
			_nameChangeListener = new NameChangeListener();
			// The manager holds this listener only weakly; the _nameChangeListener field keeps it
			// reachable.
			_groupObjectManager.addPropertyChangeListener(WeakListeners.create(
					PropertyChangeListener.class, _nameChangeListener, _groupObjectManager));
		}
	}

	@Override
	public boolean canRename() {
		return _groupObjectManager.getClass() == ClientServerObjectGroup.class;
	}
	
	@Override
	public void setName(String n) { 
		if (_groupObjectManager instanceof ClientServerObjectGroup)
			((ClientServerObjectGroup)_groupObjectManager).setPresentationName(n); 
	}
	
	/**
	 * Passing null for both old and new property sets asks views to re-read every property set.
	 */
	private void superSetName(String n){
		if (_groupObjectManager instanceof ClientServerObjectGroup) {
			super.setName(n);
			setDisplayName(n);
			firePropertySetsChange(null, null);
		}
	}
	
	private class NameChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("PresentationName".equals(evt.getPropertyName()) && _groupObjectManager instanceof ClientServerObjectGroup)
				superSetName(((ClientServerObjectGroup)_groupObjectManager).getPresentationName());
		}
		
	}

	public GroupableObjectManager<?> getGroupObjectManager() {
		return _groupObjectManager;
	}

	/**
	 * Climbs through nested groups to the first manager that is not a group. Example: group G2
	 * inside group G1 inside manager M goes G2, then G2's groups manager, then G1, then G1's
	 * groups manager, then M, and returns M. A non-group manager is returned unchanged.
	 */
	public GroupableObjectManager<?> getGroupOwner() {
		GroupableObjectManager<?> gom = _groupObjectManager;
		// a group's parent is its groups manager, whose parent is the next level up
		while (gom != null && gom.getClass() == ClientServerObjectGroup.class) {
			ClientServerObjectGroupManager gm = (ClientServerObjectGroupManager) gom.getParent();
			gom = (GroupableObjectManager<?>) gm.getParent();
		}
		return gom;
	}
	
	/**
	 * Subclasses can return false to leave the group-by action out of the menu.
	 */
	protected boolean enableGroupBy() { return true; }

	@Override
	protected SystemAction[] createActions() {
		// The null entries become menu separators in the NetBeans action array.
		List<SystemAction> actionList = new ArrayList<>();
		actionList.add(getEditAction());
		actionList.add(null);
		actionList.add(SystemAction.get(GroupCreateAction.class));
		if (enableGroupBy())
			actionList.add(SystemAction.get(GroupObjectsAction.class));
		actionList.add(SystemAction.get(UnGroupObjectsAction.class));
		actionList.add(null);
		if (canRename())
			actionList.add(SystemAction.get(RenameObjectAction.class));
		actionList.add(SystemAction.get(RefreshAction.class));
		return actionList.toArray(new SystemAction[actionList.size()]);
	}

	/**
	 * Builds one ProxyNodeWithChildren over all child nodes and puts its property sets into this
	 * node's sheet; a set with the same name replaces the earlier one. With no children, nothing
	 * is added.
	 */
	protected void createProxyProperties() {

		Sheet sheet = getSheet();
		Children kids = getChildren();
		// getNodes(true) asks the children to compute every node before returning.
		Node[] nodes = kids != null ? kids.getNodes(true) : null;
		if (nodes != null && nodes.length != 0) {

			List<PropertySet[]> originalPropertySets = new ArrayList<>(nodes.length);
			for (int i = 0; i < nodes.length; i++) {

				PropertySet[] p = nodes[i].getPropertySets();
				originalPropertySets.add(p);

			}

			ProxyNodeWithChildren proxyNodeWithChildren = new ProxyNodeWithChildren(nodes);
			// The served proxy node computes its property sets from its nodes when it builds its sheet.
			PropertySet[] computedSet = proxyNodeWithChildren.getPropertySets();

			for (int i = 0; i < computedSet.length; i++)
				sheet.put((Sheet.Set) computedSet[i]);
		}

	}

	/**
	 * For a group node, flattens nested group nodes into their own editable nodes. Example:
	 * children A and subgroup S holding B and C give [A, B, C]. A non-group manager, or a group
	 * whose children are null, yields just this node.
	 */
	public Node[] getEditableNodes() {
		if (_groupObjectManager instanceof ClientServerObjectGroup) {
			Children kids = getChildren();
			Node[] nodes = (kids != null) ? kids.getNodes(true) : null;
			if (nodes != null) {

				Vector<Node> vn = new Vector<>();

				for (int i = 0; i < nodes.length; i++) {
					if (nodes[i] instanceof GroupableObjectManagerNode) {
						Node[] kidNodes = ((GroupableObjectManagerNode) nodes[i]).getEditableNodes();
						for (int j = 0; j < kidNodes.length; j++) {
							vn.add(kidNodes[j]);
						}
					} else {
						vn.add(nodes[i]);
					}
				}

				nodes = new Node[vn.size()];
				return vn.toArray(nodes);
			} else {
				return new Node[] { this };
			}
		} else {
			return new Node[] { this };
		}
	}
	
	/**
	 * Sorts ascending by the descriptor's "Order" value and puts descriptors without one last.
	 * Example: orders 3, none, 1 sort as 1, 3, none.
	 */
	private static class PropertyComparator implements Comparator<PropertyDescriptor> {

		@Override
		public int compare(PropertyDescriptor pd1, PropertyDescriptor pd2) {
			Integer i1 = (Integer) pd1.getValue("Order");
			Integer i2 = (Integer) pd2.getValue("Order");
			if (i1 == null)
				return (i2 == null) ? 0 : 1;
			else if (i2 == null) return -1;
			return  i1 - i2;
		}
		
	}

	/**
	 * The result lists category options in first-seen order, then the class option, then property
	 * options sorted by "Order", then the owner-specific options. Each object class is
	 * introspected only once, and properties are de-duplicated by name across classes.
	 */
	public GroupBy[] getGroupOptions() {
		HashSet<Class> classes = new HashSet<>();
		HashSet<String> props = new HashSet<>();
		HashMap<String, GroupByCategoryOption> categories = new HashMap<>();
		ArrayList<PropertyDescriptor> propsUnsorted = new ArrayList<>();
		ArrayList<GroupBy> options = new ArrayList<>();
		int nBeanClasses = 0;
		for (Object o : _groupObjectManager.getObjects()) {
			if (!classes.contains(o.getClass())) {
				classes.add(o.getClass());

				try {
					BeanInfo bi = StarIntrospector.getBeanInfo(o.getClass());
					for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
						if (!props.contains(pd.getName()) && !pd.isHidden() && allowsGrouping(pd)) {
							props.add(pd.getName());
							propsUnsorted.add(pd);
						}
					}
					if (bi instanceof StarBeanInfo)
						nBeanClasses++;
				} catch (IntrospectionException e) {
				}
			}
			if (o instanceof GroupingCategoryProvider) {
				GroupingCategory[] cats = ((GroupingCategoryProvider) o).groupingCategories();
				for (GroupingCategory c : cats) {
					// Categories with the same name from different objects merge into one option
					// holding the union of their methods.
					GroupByCategoryOption co = categories.get(c.getName());
					if (co == null) {
						co = new GroupByCategoryOption(c.getName(), c.groupingMethods());
						categories.put(c.getName(), co);
						options.add(co);
					} else
						co.addMethods(c.groupingMethods());
				}
			}
		}
		// The class option and the specific options are taken from the owner's node when that node
		// is groupable, so nested groups offer the same choices as their owner.
		StarBeanNode parentNode = StarBeanNode.getNode(getRootProcessNode(), getGroupOwner());
		
		GroupableObjectManagerNode groupableParentNode = this;
		if (parentNode instanceof GroupableObjectManagerNode)
			groupableParentNode = (GroupableObjectManagerNode) parentNode;
		
		if (groupableParentNode.allowGroupByClass())
			options.add(new GroupByClassOption());
		Collections.sort(propsUnsorted, new PropertyComparator());
		for (PropertyDescriptor pd : propsUnsorted)
			options.add(new GroupByPropertyOption(pd.getName(), pd.getDisplayName()));
		List<GroupBy> s = groupableParentNode.getGroupOptionsSpecific();
		if (s != null)
			options.addAll(s);
		GroupBy[] nt = new GroupBy[options.size()];
		return options.toArray(nt);
	}

	/**
	 * A missing "AllowGrouping" value allows grouping; any value other than Boolean.TRUE, even the
	 * string "true", forbids it.
	 */
	private boolean allowsGrouping(PropertyDescriptor pd) {
		Object allowGrouping = pd.getValue("AllowGrouping");
		return allowGrouping == null || Boolean.TRUE.equals(allowGrouping);
	}

	protected boolean allowGroupByClass() {
		return true;
	}

	/**
	 * Returning null adds nothing; subclasses supply extra options here.
	 */
	protected List<GroupBy> getGroupOptionsSpecific() {
		return null;
	}

	@StarField("Type") private static final String CLASS_TYPE = Localizer.getField("CLASS_TYPE");
	@StarField("%1$s: %2$s") private static final String NAME_VALUE_FMT = Localizer.getField("NAME_VALUE_FMT");

	/**
	 * Groups objects by their bean display name, giving labels in the form "Type: <display name>";
	 * if introspection fails the label is null.
	 */
	public class GroupByClassOption extends GroupBy implements GroupingMethod
	{

		@Override
		public String getName() {
			return CLASS_TYPE;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void performGrouping(GroupableObjectManager m) {
			m.groupObjectsBy(this);
		}

		@Override
		public String group(ClientServerObject o)
		{
			String s = null;
			try{
				BeanInfo bi = StarIntrospector.getBeanInfo(o.getClass());
				s = String.format(NAME_VALUE_FMT, CLASS_TYPE, bi.getBeanDescriptor().getDisplayName());
			} catch (Exception e){};
			return s;
		}

	}

	/**
	 * Groups objects by the string form of one bean property, found through that property's read
	 * method.
	 */
	public class GroupByPropertyOption extends GroupBy implements GroupingMethod {

		private String _property;
		private String _label;
		@SuppressWarnings("rawtypes")
		private HashMap<Class, Method> _methodMap;

		public GroupByPropertyOption(String property, String label) {
			_property = property;
			_label = label;
		}

		@Override
		public String getName() {
			return _label;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void performGrouping(GroupableObjectManager m) {
			if (_methodMap == null)
				_methodMap = new HashMap<>();
			m.groupObjectsBy(this);
		}

		@SuppressWarnings("rawtypes")
		@Override
		public String group(ClientServerObject o)
		{
			String s = null;
			try{
				Method m = _methodMap.get(o.getClass());
				if (m == null)
				{
					BeanInfo bi = StarIntrospector.getBeanInfo(o.getClass());
					for (PropertyDescriptor pd : bi.getPropertyDescriptors())
					{
						if (_property.equals(pd.getName())) {
							m = pd.getReadMethod();
							// Only classes that have the property are cached; other classes are
							// introspected again on every call.
							_methodMap.put(o.getClass(), m);
							break;
						}
					}
				}
				if (m != null)
				{
					// A null property value throws here and is caught, returning null; an empty
					// string or "[]", which is how an empty collection prints, also yields null.
					String val = m.invoke(o).toString();
					if (val != null && val.length() > 0 && !val.equals("[]"))
						s = String.format(NAME_VALUE_FMT, _label, val);
				}
			} catch (Exception e){};
			return s;
		}
	}

	public class GroupByCategoryOption extends GroupByCategory {

		private String _name;
		/**
		 * A TreeMap keeps method names unique and returns them in name order.
		 */
		private TreeMap<String, GroupBy> _methods = new TreeMap<>();

		public GroupByCategoryOption(String name, String[] methods) {
			_name = name;
			addMethods(methods);
		}

		@Override
		public String getCategory() {
			return _name;
		}

		@Override
		public GroupBy[] getGroupByMethods() {
			GroupBy[] a = new GroupBy[_methods.size()];
			return _methods.values().toArray(a);
		}

		public void addMethods(String[] methods) {
			for (int i = 0; i < methods.length; i++) {
				if (!_methods.containsKey(methods[i]))
					_methods.put(methods[i], new GroupByMethod(methods[i]));
			}
		}

		public class GroupByMethod extends GroupBy implements GroupingMethod{
			private String _name;

			public GroupByMethod(String name)
			{
				_name = name;
			}
			@Override
			public String getName() {
				return _name;
			}
			
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public void performGrouping(GroupableObjectManager m)
			{
				m.groupObjectsBy(this);
			}

			/**
			 * Delegates to the object's own category of the same name and to that category's
			 * method with this name; returns null if the object provides no matching category.
			 */
			@Override
			public String group(ClientServerObject o)
			{
				if (o instanceof GroupingCategoryProvider)
				{
					GroupingCategory[] cats = ((GroupingCategoryProvider) o).groupingCategories();
					for (GroupingCategory c : cats) {
						if (GroupByCategoryOption.this.getCategory().equals(c.getName())) {
							GroupingMethod m = c.getMethod(_name);
							return m.group(o);
						}
					}
				}
				return null;
			}

		}

	}

	@Override
	protected boolean canPaste(ClientServerObject o) {
		// The object must be connected, must not be this manager, and must be a direct child of
		// the owner. Pasting onto a non-group manager also requires the object to already sit in
		// one of its groups.
		return (o != null && o != _groupObjectManager && o.isConnected() 
				&& o.getParent().equals(getGroupOwner()) && (_groupObjectManager instanceof ClientServerObjectGroup || inGroup(o)!=null));
	}
	
	/**
	 * Linear search through the groups manager; the first group whose objects contain o wins.
	 */
	public ClientServerObjectManager<ClientServerObject> inGroup(ClientServerObject o) {
		ClientServerObjectGroupManager groupsManager = _groupObjectManager.getGroupsManager();
		Collection<ClientServerObjectManager<ClientServerObject>> groups = groupsManager.getObjects();

		for (ClientServerObjectManager<ClientServerObject> g : groups) {
			if (g.getObjects().contains(o))
				return g;
		}
		return null;
	}
	
	/**
	 * Multi-object transfers and single-object transfers are checked independently, so a
	 * transferable supporting both flavors can add two paste types. Only the single-object case
	 * records its source, so a pasted group can release its members afterwards.
	 */
	@Override
	protected void createPasteTypes(Transferable t, java.util.List<PasteType> l) {
		try {
			if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
				final List<ClientServerObject> pasteData = new ArrayList<ClientServerObject>();
				MultiTransferObject mto =
					(MultiTransferObject) t.getTransferData(ExTransferable.multiFlavor);

				int count = mto.getCount();

				for (int c = 0; c < count; c++) {
					Transferable tc = mto.getTransferableAt(c);
					if (tc.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
						ClientServerObject data = (ClientServerObject) tc.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
						pasteData.addAll(getDataToPaste(data));
					}
				}

				if (!pasteData.isEmpty()) {
					l.add(new MultipleObjectPasteType(pasteData));
				}
			}
			if (t.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
				final ClientServerObject data = (ClientServerObject) t.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
				final Collection<ClientServerObject> pasteData = getDataToPaste(data);
				if (!pasteData.isEmpty()) {
					l.add(new MultipleObjectPasteType(pasteData, data));
				}

			}
		} catch (UnsupportedFlavorException | IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A dropped groupable manager expands to those of its members that pass canPaste; any other
	 * object is kept only if it passes canPaste itself.
	 */
	private Collection<ClientServerObject> getDataToPaste(ClientServerObject data) {
		List<ClientServerObject> pasteObjects = new ArrayList<>();
		if (data instanceof GroupableObjectManager<?>) {
			for (Object obj : ((GroupableObjectManager<?>) data).getObjects()) {
				if (obj instanceof ClientServerObject) {
					ClientServerObject pasteObject = (ClientServerObject) obj;
					if (canPaste(pasteObject))
						pasteObjects.add(pasteObject);
				}
			}
		} else {
			if (canPaste(data))
				pasteObjects.add(data);
		}
		return pasteObjects;
	}

	@StarField("Move to Group") private static final String MULTIPLE_COPY_LABEL = Localizer.getField("MULTIPLE_COPY_LABEL");
	
	private class MultipleObjectPasteType extends PasteType {

		private final Collection<ClientServerObject> _objects;
		@SuppressWarnings("rawtypes")
		private ClientServerObject _originalTransferableObject;

		public MultipleObjectPasteType(Collection<ClientServerObject> data) {
			_objects = data;
			_originalTransferableObject = null;
		}
		
		@SuppressWarnings("rawtypes")
		public MultipleObjectPasteType(Collection<ClientServerObject> data, ClientServerObject originalTranferableObject) {
			_objects = data;
			_originalTransferableObject = originalTranferableObject;
		}

		@Override
		public String getName() {
			return MULTIPLE_COPY_LABEL;
		}

		@Override
		public Transferable paste() throws IOException {
			// A non-group target passes an empty group name.
			String name = "";
			if (_groupObjectManager instanceof ClientServerObjectGroup)
				name = _groupObjectManager.getPresentationName();
			_groupObjectManager.getGroupsManager().groupObjects(name, _objects);
			// When the source was itself a groupable manager, its groups manager releases its
			// grouped objects after the move.
			if (_originalTransferableObject instanceof GroupableObjectManager)
				((GroupableObjectManager<?>)_originalTransferableObject).getGroupsManager().releaseGroupObjects();
			// Selection is deferred to the event thread so it runs after the paste has finished.
			EdtUtils.invokeLater(() -> getRootObjectView().selectNode(GroupableObjectManagerNode.this));
			// Returning null leaves the clipboard as it was.
			return null;
		}

	}
	
	@Override
	protected Collection<Object> getChildrenKeys() {
		GroupableObjectManager<?> owner = getGroupOwner();
		// Uses the owner's comparator, so every nested group sorts its children the same way as
		// its owner; a null comparator keeps the manager's order.
		Comparator<Object> comparator = owner.getChildrenComparator();
		Collection<Object> keys = _groupObjectManager.getChildren();
		if (comparator!=null) {
			// Sorting a separate array leaves the manager's own collection in its order.
			Object[] oa = keys.toArray();
			Arrays.sort(oa, comparator);
			keys = Arrays.asList(oa);
		}
		return keys;
	}
}
