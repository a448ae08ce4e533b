// Stand-in for androidx.databinding.BaseObservable (data binding runtime, not served by the
// registry): the property-change notices that the bindings send. No part of the app listens for
// them, so there is no listener list to tell.
package androidx.databinding;

public class BaseObservable {

    /** Tells listeners that the property [fieldId] changed. */
    public void notifyPropertyChanged(int fieldId) {
    }
}
