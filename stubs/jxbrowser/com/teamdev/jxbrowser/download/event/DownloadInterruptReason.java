/*
 * Stand-in for com.teamdev.jxbrowser.download.event.DownloadInterruptReason of the commercial
 * embedded browser (not served): why a download stopped. The stand-in reads local files only, so
 * the one reason is a file that could not be read or written.
 */
package com.teamdev.jxbrowser.download.event;

public enum DownloadInterruptReason {
    FILE_FAILED;

    /** The description of this value; its full name is type name and value name. */
    public ValueDescriptor getValueDescriptor() {
        return new ValueDescriptor(getDeclaringClass().getSimpleName() + "." + name());
    }

    public record ValueDescriptor(String fullName) {
        public String getFullName() {
            return fullName;
        }
    }
}
