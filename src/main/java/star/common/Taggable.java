package star.common;

/**
 * A mixin Interface used to show that an object has a TagGroup.
 */
public interface Taggable {

      /**
       * @return The group of tags associated with the object.
       */
      public TagGroup getTagGroup();
}
