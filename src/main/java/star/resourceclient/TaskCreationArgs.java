/*
 * Holds the settings needed to start a task: command executable, application, command options,
 * JSON application arguments, working directory, output path, repository path, an integer id and a
 * launch flag. Objects can only be made through the nested Builder, because the constructor and
 * setters are private. Callers chain Builder calls and then call build, which copies each value
 * onto a new object. Values left unset keep Java defaults (null, 0, false), except command
 * options, which become an empty list.
 */
package star.resourceclient;

import java.util.List;

import javax.json.JsonObject;

/// Class to hold all the application-specific arguments for launching a **Task**.
public class TaskCreationArgs {
  private String cmdExe;
  private String application;
  private List<String> cmdOptions;
  private JsonObject appArguments;
  private String currentWorkingDir;
  private String outpath;
  private String repoPath;
  /**
   * Package-private, unlike the fields above, so this field and launch can also be read or set
   * directly by classes in the same package.
   */
  int masterId;
  boolean launch;

  private TaskCreationArgs() {
    // Prevent direct construction
  }

  public String getCmdExecutable() {
    return cmdExe;
  }

  private void setCmdExecutable(String cmdExe) {
    this.cmdExe = cmdExe;
  }

  public String getApplication() {
    return application;
  }

  private void setApplication(String application) {
    this.application = application;
  }

  public List<String> getCmdOptions() {
    return cmdOptions;
  }

  private void setCmdOptions(List<String> cmdOptions) {
    // A null list is replaced by an immutable empty list, so getCmdOptions on a built object never
    // returns null; a non-null list is stored by reference, so later changes to it show through.
    this.cmdOptions = cmdOptions == null ? List.of() : cmdOptions;
  }

  public JsonObject getAppArguments() {
    return appArguments;
  }

  private void setAppArguments(JsonObject appArguments) {
    this.appArguments = appArguments;
  }

  public String getCurrentWorkingDir() {
    return currentWorkingDir;
  }

  private void setCurrentWorkingDir(String currentWorkingDir) {
    this.currentWorkingDir = currentWorkingDir;
  }

  public String getOutpath() {
    return outpath;
  }

  private void setOutpath(String outpath) {
    this.outpath = outpath;
  }

  public String getRepoPath() {
    return repoPath;
  }

  private void setRepoPath(String repoPath) {
    this.repoPath = repoPath;
  }

  public int getMasterId() {
    return masterId;
  }

  private void setMasterId(int masterId) {
    this.masterId = masterId;
  }

  public boolean isLaunch() {
    return launch;
  }

  private void setLaunch(boolean launch) {
    this.launch = launch;
  }

  /// **TaskCreationArgs** builder class.
  public static class Builder {
    private String cmdExe;
    private String application;
    private List<String> cmdOptions;
    private JsonObject appArguments;
    private String currentWorkingDir;
    private String outpath;
    private String repoPath;
    int masterId;
    boolean launch;

    /**
     * Each call makes a fresh object from the builder's current values, so one builder can produce
     * several; list and JSON references are shared between the builder and every object it built.
     */
    public TaskCreationArgs build() {
      TaskCreationArgs args = new TaskCreationArgs();
      args.setCmdExecutable(cmdExe);
      args.setApplication(application);
      args.setCmdOptions(cmdOptions);
      args.setAppArguments(appArguments);
      args.setCurrentWorkingDir(currentWorkingDir);
      args.setOutpath(outpath);
      args.setRepoPath(repoPath);
      args.setMasterId(masterId);
      args.setLaunch(launch);
      return args;
    }
    
    /**
     * Every setter stores its value and returns this for chaining; calling one twice keeps the
     * later value.
     */
    public Builder cmdExe(String cmdExe) {
      this.cmdExe = cmdExe;
      return this;
    }

    public Builder application(String application) {
      this.application = application;
      return this;
    }

    public Builder cmdOptions(List<String> cmdOptions) {
      this.cmdOptions = cmdOptions;
      return this;
    }

    public Builder appArguments(JsonObject appArguments) {
      this.appArguments = appArguments;
      return this;
    }

    public Builder currentWorkingDir(String currentWorkingDir) {
      this.currentWorkingDir = currentWorkingDir;
      return this;
    }

    public Builder outpath(String outpath) {
      this.outpath = outpath;
      return this;
    }

    public Builder repoPath(String repoPath) {
      this.repoPath = repoPath;
      return this;
    }

    public Builder masterId(int masterId) {
      this.masterId = masterId;
      return this;
    }

    public Builder launch(boolean launch) {
      this.launch = launch;
      return this;
    }
  }
}
