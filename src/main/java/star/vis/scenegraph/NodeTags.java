/*
 * Holds a single shared tree of node tags: Groups hold SubGroups, which hold numbered Identifiers,
 * and each tag packs its three ids into one number.
 */
package star.vis.scenegraph;

/**
 * A class to manage the pool of node tags.
 */
public class NodeTags {

  private static NodeTags _tags;

  /**
   * Protected so that getInstance is the usual way to get the pool, while subclasses can still be
   * made.
   */
  protected NodeTags() {}

  /**
   * Creates the instance lazily on the first call and returns the same one afterwards.
   */
  public static NodeTags getInstance() {
    if ( _tags == null ) {
      _tags = new NodeTags();
    }
    return _tags;
  }

  public class Tag {
    final Group _group;
    final SubGroup _subGroup;
    final int _id;

    public Tag(Group group, SubGroup subGroup, int id) {
      _group = group;
      _subGroup = subGroup;
      _id = id;
    }

    /**
     * Packs group, subgroup and id into bit ranges starting at 24, 16 and 0, computed as an int
     * and then widened. For example, group 1, subgroup 2 and id 5 give 16777216 + 131072 + 5 =
     * 16908293.
     */
    public long getValue() {
      return _group._id << 24 | _subGroup._id << 16 | _id;
    }
  }

  public class Group {
    final short _id;

    public Group(short id) {
      _id = id;
    }
  }

  public class SubGroup {
    final Group _group;
    final short _id;

    public SubGroup(Group g, short id) {
      _group = g;
      _id = id;
    }
  }

  /**
   * Takes its group from the subgroup, so an identifier always belongs to its own subgroup's
   * group.
   */
  public class Identifier extends Tag {
    final SubGroup _subGroup;

    public Identifier(SubGroup sg, int id) {
      super(sg._group, sg, id);
      _subGroup = sg;
    }

  }

  ///////////////////////////////////////////////
  // Begin list of Group, SubGroups, and Identifiers
  ///////////////////////////////////////////////
  public final _Topology Topology = new _Topology((short) 0);

  /**
   * Group 0; its Dimension subgroup 0 holds identifiers 0 to 3, so Three packs to the value 3.
   */
  public class _Topology extends Group {

    public final _Dimension Dimension = new _Dimension(this, (short) 0);

    public class _Dimension extends SubGroup {

      public final Identifier Zero = new Identifier(this, 0);
      public final Identifier One = new Identifier(this, 1);
      public final Identifier Two = new Identifier(this, 2);
      public final Identifier Three = new Identifier(this, 3);

      public _Dimension(Group g, short s) {
        super(g, s);
      }
    }

    public _Topology(short g) {
      super(g);
    }

  }
}
