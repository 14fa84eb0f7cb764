// Stand-in for EBookDroid's (emdev) ActionController, the binder of UI actions to the component that owns them.
// The project only declares a field of this type (TOCActivity) and calls none of its members.
package org.emdev.ui.actions;

public class ActionController<ManagedComponent> {
}
