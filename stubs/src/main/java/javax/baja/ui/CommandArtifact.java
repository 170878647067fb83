// Stand-in for the framework type javax.baja.ui.CommandArtifact: what a command did, for undo.
package javax.baja.ui;

public interface CommandArtifact {
  default void undo() throws Exception {}
  default void redo() throws Exception {}
}
