// Stand-in for androidx.fragment's Fragment (androidx is not served here): the framework's
// android.app.Fragment does the work, so an activity's FragmentManager hosts it and runs its
// lifecycle.
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
}
