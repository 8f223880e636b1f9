/*
 * Stand-in for the support library's DialogFragment: the framework's DialogFragment, shown with
 * the FragmentManager that AppCompatActivity's stand-in hands out.
 */
package android.support.v4.app;

/**
 * Unlike the support library's, this extends the framework's DialogFragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
