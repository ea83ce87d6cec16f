/*
 * Stand-in for com.teamdev.jxbrowser.engine.EngineOptions of the commercial embedded browser (not
 * served): the options an engine starts with, made by its builder.
 */
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class EngineOptions {

    private final RenderingMode renderingMode;
    private final String licenseKey;
    private final Path chromiumDir;
    private final Path userDataDir;
    private final boolean incognito;
    private final List<String> switches;

    private EngineOptions(Builder b) {
        renderingMode = b.renderingMode;
        licenseKey = b.licenseKey;
        chromiumDir = b.chromiumDir;
        userDataDir = b.userDataDir;
        incognito = b.incognito;
        switches = List.copyOf(b.switches);
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public String licenseKey() {
        return licenseKey;
    }

    /** The user data directory, null for an incognito engine or when none was given. */
    public Path userDataDir() {
        return incognito ? null : userDataDir;
    }

    public static final class Builder {

        private final RenderingMode renderingMode;
        private String licenseKey;
        private Path chromiumDir;
        private Path userDataDir;
        private boolean incognito;
        private final List<String> switches = new ArrayList<>();

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder licenseKey(String key) {
            this.licenseKey = key;
            return this;
        }

        public Builder chromiumDir(Path dir) {
            this.chromiumDir = dir;
            return this;
        }

        public Builder addSwitch(String commandLineSwitch) {
            switches.add(commandLineSwitch);
            return this;
        }

        public Builder userDataDir(Path dir) {
            this.userDataDir = dir;
            return this;
        }

        /** Keeps nothing on disk: no user data directory is used. */
        public Builder enableIncognito() {
            this.incognito = true;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
