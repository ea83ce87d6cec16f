/*
 * Stand-in for com.teamdev.jxbrowser.engine.UserDataDirectoryAlreadyInUseException of the
 * commercial embedded browser (not served): an engine asked for a user data directory that
 * another running engine holds.
 */
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;

public class UserDataDirectoryAlreadyInUseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserDataDirectoryAlreadyInUseException(Path dir) {
        super("The user data directory is already in use: " + dir);
    }
}
