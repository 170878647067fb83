// Stand-in for the framework type javax.baja.ui.list.DefaultListModel.
package javax.baja.ui.list;

public class DefaultListModel extends ListModel {
}
