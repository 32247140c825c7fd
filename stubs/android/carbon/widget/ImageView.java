/*
 * Stand-in for the Carbon library's ImageView, which no registry here serves: the platform's own,
 * with Carbon's tint setters mapped onto the image tint.
 */
package carbon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTint(int color) {
        setImageTintList(ColorStateList.valueOf(color));
    }

    /** null clears the tint, so the drawable shows its own colours. */
    public void setTintList(ColorStateList list) {
        setImageTintList(list);
    }
}
