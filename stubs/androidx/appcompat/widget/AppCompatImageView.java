// Stand-in for androidx.appcompat's AppCompatImageView (androidx is not served here): the
// framework's ImageView does the work; no tinting support.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
