/* Stand-in for the (not served) jcvideoplayer library (fm.jiecao): a plain view holding the
 * start button; setUp keeps the url, no video is played. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends FrameLayout {
    public ImageView startButton;
    private String url;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    public boolean setUp(String url, Object... objects) {
        this.url = url;
        return true;
    }

    /**
     * Does nothing here; the library releases the playing video.
     */
    public static void releaseAllVideos() {
    }
}
