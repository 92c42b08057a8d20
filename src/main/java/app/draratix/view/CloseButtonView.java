/*
 * Builds the video controller's close button. It sets a fixed id, a tag equal to the class's
 * simple name, 8dp padding per side and the close drawable. A translucent dark-gray oval is placed
 * behind the drawable when requested.
 */
package app.draratix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.compat.CompatUtils;
import com.draratix.android.R;

@TargetApi(16)
public final class CloseButtonView extends AppCompatImageView {
    public CloseButtonView(Context context, boolean showBackground, int mask) {
        // Passes a null AttributeSet, so no XML attributes apply.
        super(context, null);
        // Default-argument mask: bit 2 means the background flag was not passed.
        if ((mask & 2) != 0) {
            showBackground = false;
        }
        setId(R.id.draratix_video_controller_close_button);
        setTag(CloseButtonView.class.getSimpleName());
        setPadding(CompatUtils.dipToPixels(8, context), CompatUtils.dipToPixels(8, context), CompatUtils.dipToPixels(8, context), CompatUtils.dipToPixels(8, context));
        setScaleType(ScaleType.CENTER_INSIDE);
        // Lets the view resize to keep the drawable's aspect ratio.
        setAdjustViewBounds(true);
        setImageResource(R.drawable.draratix_close_button);
        // Arguments (ctx, true, 0) add the oval, while (ctx, true, 2) reset the flag and leave no
        // background.
        if (showBackground) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.DKGRAY);
            // Alpha 180 out of 255 leaves the oval about 71% opaque.
            gradientDrawable.setAlpha(180);
            setBackground(gradientDrawable);
        }
    }
}
