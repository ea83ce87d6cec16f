/*
 * Declares string tag names shared within the package for messages, notifications, commands,
 * queues, acknowledgements and severity. As interface fields they are implicitly static and final.
 */
package star.base.neo;

interface ServerCommand
{
    String MESSAGE_TAG                = "message";
    String NOTIFY_DELETED_TAG         = "notifyDeleted";
    String FIRE_PROPERTY_CHANGE_TAG   = "firePropertyChange";
    String NOTIFY_OBJECTS_CHANGED_TAG = "notifyObjectsChanged";
    String COMMAND                    = "command";
    String QUEUE_TAG                  = "queue";
    String ACK_TAG                    = "ack";
    String SEVERITY_TAG               = "severity";
}
