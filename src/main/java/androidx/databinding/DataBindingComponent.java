package androidx.databinding;

/** Hand-written in place of the generated interface; the app's binding adapters are all static. */
public interface DataBindingComponent {
}
