// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime, not served by the
// registry): the component handed to bindings for custom binding adapters. The app's bindings
// declare no instance adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
