// Stand-in for androidx.databinding.InverseBindingListener (data binding runtime, not served by
// the registry): told when a two-way bound view's value changed, so the binding writes it back.
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
