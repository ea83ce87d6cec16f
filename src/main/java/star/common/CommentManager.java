/*
 * Manages the comments attached to client-server objects and answers lookups through a lazily
 * built map from each attached object to its comment. The map is built on first use from the
 * managed objects. It is dropped whenever the Objects property changes, so the next lookup
 * rebuilds it. Writes are sent to the server as commands and recorded in the journal; they do not
 * touch the map directly.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.base.neo.AssociationBase;
import star.base.neo.AssociationManagerBase;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBeanProperty;

public class CommentManager extends AssociationManagerBase<Comment> {

  private static final String MAX_COMMENT_LENGTH_KEY = "MaxCommentLength";  
  private static final String OBJECTS_KEY = "Objects";
  private static final String COMMENT_KEY = "Comment";
  private static final String CLIENT_SERVER_OBJECT_KEY = "ClientServerObject";
  private static final String SET_COMMENT_CMD = "CommentManager.SetComment";
  private static final String SET_COMMENTS_CMD = "CommentManager.SetComments";

  /**
   * Looks up the manager registered with the root object that owns cso.
   */
  public static CommentManager findFor(ClientServerObject cso) {
    final RootObject rootObject = ApplicationManager.getSingleton().getRootObject(cso);

    return rootObject.getManagerManager().get(CommentManager.class);
  }

  /**
   * Guards the building and clearing of commentsByCso. The field is volatile, so a cleared value
   * is seen by other threads.
   */
  private final Object COMMENTS_BY_CSO_LOCK = new Object();
  private volatile Map<ClientServerObject, Comment> commentsByCso;

  public CommentManager(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return Comment.class;
  }

  @StarBeanProperty(
    display = "Max Comment Length",
    hint = "The maximum number of characters allowed for comment text")
  public int getMaxCommentLength() {
    return getInt(MAX_COMMENT_LENGTH_KEY);
  }

  private Map<ClientServerObject, Comment> getCommentsByCso() {
    synchronized (COMMENTS_BY_CSO_LOCK) {
      if (commentsByCso == null) {
        // Collectors.toMap throws IllegalStateException if two comments are attached to the same
        // object, so each object can carry at most one comment.
        commentsByCso = getObjects().stream()
          .collect(Collectors.toMap(AssociationBase::getAttachTo, Function.identity()));
      }
      return commentsByCso;
    }
  }

  @Override
  protected void firePropertyChange(String property) {
    // Any change to the managed list clears the cached map before listeners are notified, so a
    // listener that looks up comments sees the new state.
    if (OBJECTS_KEY.equals(property)) {
      synchronized (COMMENTS_BY_CSO_LOCK) {
        commentsByCso = null;
      }
    }
    super.firePropertyChange(property);
  }

  public Comment getCommentFor(ClientServerObject cso) {
    Objects.requireNonNull(cso, "cso may not be null");

    return getCommentsByCso().get(cso);
  }

  public Stream<Comment> getCommentsFor(Collection<? extends ClientServerObject> csos) {
    Objects.requireNonNull(csos, "objects may not be null");
    // Empty input returns an empty stream at once. Otherwise repeats are removed and objects
    // without a comment are dropped; for example, [a, a, b] with only a commented yields one
    // comment.
    if (csos.isEmpty()) {
      return Stream.empty();
    }
    return csos.stream()
      .distinct()
      .map(this::getCommentFor)
      .filter(Objects::nonNull);
  }

  /**
   * Returns the input objects that have a comment, keeping input order and any repeats; for
   * example, [a, b, a] with only a commented gives [a, a].
   */
  public Collection<ClientServerObject> hasComment(Collection<? extends ClientServerObject> csos) {
    final Collection<ClientServerObject> result = new ArrayList<>(csos);
    result.retainAll(getCommentsByCso().keySet());
    return result;
  }

  public void setCommentFor(ClientServerObject object, String text) {
    final NeoProperty args = new NeoProperty();
    args.put(CLIENT_SERVER_OBJECT_KEY, object);
    args.put(COMMENT_KEY, text);

    execute(SET_COMMENT_CMD, args);
    methodToJournal("setCommentFor", object, new NeoStringArg(text));
  }

  public void setCommentsFor(Collection<? extends ClientServerObject> objects, String text) {
    final NeoProperty args = new NeoProperty();
    // The server command receives the objects as keys, while the journal records them as an object
    // list.
    args.put(OBJECTS_KEY, NeoCommandHelper.getObjectsAsKeys(objects));
    args.put(COMMENT_KEY, text);

    execute(SET_COMMENTS_CMD, args);
    methodToJournal("setCommentsFor",
      new NeoJournalObjectListArg(ClientServerObject.class, new ArrayList<>(objects)),
      new NeoStringArg(text));
  }
}
